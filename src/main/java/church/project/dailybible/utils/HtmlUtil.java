/*
 * Converts an HTML string to a styled Spanned, choosing the Html.fromHtml overload the running
 * Android version supports.
 */
package church.project.dailybible.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtil {

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(final String html) {
        // From API 24 the legacy mode keeps the older block spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
