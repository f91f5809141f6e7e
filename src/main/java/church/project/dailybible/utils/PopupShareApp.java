/*
 * Shows a share dialog with a custom bold title, a Share button that calls Utilities.shareMyApp
 * and a Later button that cancels. An optional checkbox in the inflated layout saves a 1 or 0 flag
 * under the share key on every click. show() must run before onClick, since it assigns the
 * checkbox field that onClick reads.
 */
package church.project.dailybible.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import church.project.dailybible.R;
import church.project.dailybible.settings.SystemSetting;

// Popup chia sẻ ứng dụng đến mọi người

public class PopupShareApp implements View.OnClickListener {
	private Context context;
	private int layoutId;
	
	private CheckBox cbShowShareDialog;
	
	public PopupShareApp(Context c, int layoutId)
	{
		this.context = c;
		this.layoutId = layoutId;
	}

	public void show(boolean isShowCheckBox)
	{
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		cbShowShareDialog = (CheckBox) view.findViewById(R.id.cbShowShareDialog);
        
        cbShowShareDialog.setOnClickListener(this);
        
        if(isShowCheckBox)
        {
        	cbShowShareDialog.setVisibility(View.VISIBLE);
        }else{
        	cbShowShareDialog.setVisibility(View.GONE);
        }
        
        // A TextView built in code serves as the dialog title, carrying its own background,
        // padding, centring and 22sp text.
        TextView title = new TextView(context);
        title.setText("Chia sẻ");
        title.setTypeface(Typeface.DEFAULT_BOLD); 
        title.setBackgroundResource(R.drawable.gradient_bg_hover);
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(22);
        
		new AlertDialog.Builder(context)
		.setCustomTitle(title)
		.setView(view)
		.setNegativeButton("Để sau", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
			    dialog.cancel();
			  }
			})
		.setPositiveButton("Chia sẻ", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utilities.shareMyApp(context);
			}
		})
		.show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cbShowShareDialog:
			// The CheckBox toggles before this runs, so the stored flag always matches the state
			// the user just picked.
			if(cbShowShareDialog.isChecked())
			{
				AppStartUtils.saveShowDialogFlag(context, SystemSetting.KEY_REFERENCE_APP_SHARE_FLAG, 1);
				
			}else{
				AppStartUtils.saveShowDialogFlag(context, SystemSetting.KEY_REFERENCE_APP_SHARE_FLAG, 0);
			}
			break;
		}
		
	}

}
