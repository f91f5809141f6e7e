/*
 * A ScrollView that copies each of its scroll positions onto an optional second ScrollView,
 * keeping the two aligned.
 */
package church.project.dailybible.app.lecture;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private ScrollView mAlternativeScrollView;
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setAlternativeScrollView(ScrollView alternative) {
        mAlternativeScrollView = alternative;
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no partner set, it scrolls alone.
        if (mAlternativeScrollView != null) {
            mAlternativeScrollView.scrollTo(l, t);
        }
    }
}
