/*
 * Holds a verse row's text view and toggles its underline to mark favorite verses.
 */
package church.project.dailybible.viewholder;

import android.graphics.Paint;
import android.widget.TextView;

public class VerseViewHolder {
    public TextView tvVerseContent;

    /**
     * Changes only the underline bit and leaves the other paint flags intact; tvVerseContent must
     * be assigned before this is called.
     */
    public void setTextUnderLine(boolean isFavorite){
        if(isFavorite){
            tvVerseContent.setPaintFlags(tvVerseContent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }else{
            tvVerseContent.setPaintFlags(tvVerseContent.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
