/*
 * Builds the navigation drawer's items from two resource arrays, pairing each title with the icon
 * at the same index. Its Context is taken from the presenter at construction, and the presenter
 * gets it from the view.
 */
package church.project.dailybible.app.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;

import church.project.dailybible.R;
import church.project.dailybible.model.NavigateItem;

import java.util.ArrayList;

public class MainModel implements MVP_Main.ProvidedModelOps {

    private MVP_Main.RequiredPresenterOps mPresenter;
    private Context activityContext;

    public MainModel(MVP_Main.RequiredPresenterOps presenter){
        this.mPresenter = presenter;
        this.activityContext = mPresenter.getActivityContext();
    }

    @Override
    public ArrayList<NavigateItem> getDataForNavigateList() {
        ArrayList<NavigateItem> array = new ArrayList<>();

        // Create a list of the recycleView Item
        String[] titles = activityContext.getResources().getStringArray(R.array.array_navigate_title);
        // Icons are read by the title indexes, so the icon array needs at least as many entries as
        // the title array. recycle releases the TypedArray after every drawable has been read.
        TypedArray icons = activityContext.getResources().obtainTypedArray(R.array.array_navigate_icons);

        for (int i = 0; i < titles.length; i++) {
            NavigateItem item = new NavigateItem();
            item.setName(titles[i]);
            item.setIcon(icons.getDrawable(i));
            array.add(item);

            Log.d("LOG_APP", "" + titles[i]);
        }
        icons.recycle();

        return array;
    }
}
