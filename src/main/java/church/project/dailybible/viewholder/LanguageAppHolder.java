/*
 * Holds one app entry's name label and icon view as public fields for reuse.
 */
package church.project.dailybible.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class LanguageAppHolder {
    public TextView txtAppName;
    public ImageView imgAppIcon;

    public LanguageAppHolder() {
    }
}
