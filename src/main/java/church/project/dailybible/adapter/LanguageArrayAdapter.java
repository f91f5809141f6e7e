/*
 * Binds language choices to a list while keeping ArrayAdapter's standard row rendering.
 */
package church.project.dailybible.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import church.project.dailybible.model.LanguageAppItem;

import java.util.ArrayList;

public class LanguageArrayAdapter extends ArrayAdapter<LanguageAppItem> {

    Context context;
    int layoutResourceId;
    ArrayList<LanguageAppItem> appLanguages;
    public LanguageArrayAdapter(Context context, int layoutResourceId, ArrayList<LanguageAppItem> appLanguages) {
        super(context, layoutResourceId, appLanguages);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.appLanguages = appLanguages;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Delegating to ArrayAdapter means each row is the layout resource treated as a TextView
        // that shows the item's toString().
        return super.getView(position, convertView, parent);
    }
}
