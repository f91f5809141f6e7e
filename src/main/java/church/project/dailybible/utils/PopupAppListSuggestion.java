/*
 * Shows a dialog listing suggested apps: tapping a row opens that app's rating page, and an
 * optional checkbox saves a show preference. The class is both the list's item listener and the
 * checkbox's click listener. show() must run before either callback, because it assigns
 * cbShowAppSuggest, which onClick reads.
 */
package church.project.dailybible.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import church.project.dailybible.R;
import church.project.dailybible.adapter.AppSuggestAdapter;
import church.project.dailybible.settings.SystemSetting;

import java.util.ArrayList;

// Popup hiển thị danh sách ứng dụng đề xuất

public class PopupAppListSuggestion implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Context context;
	private int layoutId;
	/**
	 * The same list is handed to the adapter, so a row position in onItemClick indexes the
	 * matching entry.
	 */
	private ArrayList<AppSuggest> appList;
	private CheckBox cbShowAppSuggest;
	
	public PopupAppListSuggestion(Context c, int layoutId, ArrayList<AppSuggest> appList)
	{
		this.context = c;
		this.layoutId = layoutId;
		this.appList = appList;
	}

	public void show(boolean isShowCheckBox)
	{
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		ListView lvAppSuggestion = (ListView) view.findViewById(R.id.lvAppSuggestion);
        AppSuggestAdapter appSuggestAdapter = new AppSuggestAdapter(context, R.layout.list_item_app_suggest, appList);
        lvAppSuggestion.setAdapter(appSuggestAdapter);
        lvAppSuggestion.setOnItemClickListener(this);
        
        cbShowAppSuggest = (CheckBox) view.findViewById(R.id.cbShowSuggestionApp);
        cbShowAppSuggest.setOnClickListener(this);
        
        // Hiding uses GONE, so the checkbox takes no space in the dialog layout.
        if(isShowCheckBox)
        {
        	cbShowAppSuggest.setVisibility(View.VISIBLE);
        }else{
        	cbShowAppSuggest.setVisibility(View.GONE);
        }
        
		new AlertDialog.Builder(context)
		.setView(view)
		.setTitle("Giới thiệu App")
		.setNegativeButton("Đóng", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
			    dialog.cancel();
			  }
			})
		.show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without a connection an error dialog is shown instead of opening the rating page.
		if(Utilities.hasConnection(context))
		{
			AppSuggest app = appList.get(position);
	        Utilities.openAppRating(context, app.getAppPackageName());
		}else{
			Utilities.showErrorInternetConnectionDialog(context);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cbShowSuggestionApp:
			// A CheckBox toggles before its click listener runs, so isChecked is the new state:
			// checked stores 1 and unchecked stores 0 under the suggestion key.
			if(cbShowAppSuggest.isChecked())
			{
				AppStartUtils.saveShowDialogFlag(context, SystemSetting.KEY_REFERENCE_APP_SUGGEST_SHOW, 1);
				
			}else{
				AppStartUtils.saveShowDialogFlag(context, SystemSetting.KEY_REFERENCE_APP_SUGGEST_SHOW, 0);
			}
			break;
		}
		
	}

}
