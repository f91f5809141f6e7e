/*
 * Keeps a lecture row's title, day text, day icon view and a typed array of day icons as public
 * fields.
 */
package church.project.dailybible.viewholder;

import android.content.res.TypedArray;
import android.widget.ImageView;
import android.widget.TextView;

public class LectureViewHolder {
    public TextView txtLectureTitle;
    public TextView txtLectureDay;
    public ImageView imgLectureDay;
    public TypedArray arrDayIcons;
}
