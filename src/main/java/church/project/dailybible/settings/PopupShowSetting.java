/*
 * A dialog anchored to the bottom of the screen with a seek bar for choosing the verse text size.
 * When created, it reads the current size from its delegate. While the user drags, it only updates
 * its own label, and it hands the final size to the delegate once the finger lifts. The seek bar
 * holds the size minus 10, so progress 0 to 40 maps to sizes 10 to 50.
 */
package church.project.dailybible.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import church.project.dailybible.R;

public class PopupShowSetting extends Dialog implements OnSeekBarChangeListener {

    /**
     * Used only to read the caller's bar height, so the dialog can be placed above that bar.
     */
    private ViewGroup layoutController;
    TextView txtTextSize;
    PopupSettingDelegate delegate;
    SeekBar sbTextSize;
    Context context;

    public PopupShowSetting(Context context, ViewGroup layoutController, PopupSettingDelegate delegate) {
        super(context);
        this.context = context;
        this.layoutController = layoutController;
        this.delegate = delegate;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_show_setting);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        int height = layoutController.getLayoutParams().height;
        // Bottom gravity makes y an upward offset: a 120 px controller bar gives y = 170, which
        // leaves a 50 px gap above the bar.
        lp.y = height + 50;
        // Clears dimming so the text behind the dialog stays fully visible while its size is being
        // changed.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(lp);
        int textSize = delegate.getSettingTextSize();
        txtTextSize = (TextView) findViewById(R.id.txtTextSize);
        txtTextSize.setText(textSize + "");
        sbTextSize = (SeekBar) findViewById(R.id.sbTextSize);
        sbTextSize.setOnSeekBarChangeListener(this);
        sbTextSize.setMax(40);
        // The listener is attached first, so this call also fires onProgressChanged, which fills
        // the label. A stored size of 20 becomes progress 10.
        sbTextSize.setProgress(textSize - 10);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every change, including programmatic ones, but never calls the delegate, so the
        // caller redraws only once per drag.
        txtTextSize.setText((sbTextSize.getProgress() + 10) + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        txtTextSize.setText((sbTextSize.getProgress() + 10) + "");
        // The only place a new size leaves the dialog. Progress 14 sends 24.
        delegate.refreshTextAfterChangeTextSize(sbTextSize.getProgress() + 10);
    }

    /**
     * Implemented by whoever opens the popup: it supplies the starting size and applies the size
     * the user picked.
     */
    public interface PopupSettingDelegate {
        int getSettingTextSize();

        void refreshTextAfterChangeTextSize(int textSize);

    }
}
