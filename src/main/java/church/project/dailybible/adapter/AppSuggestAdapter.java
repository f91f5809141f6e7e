/*
 * Shows a list of suggested apps, each row with the app's name, its icon and an install label.
 * getView inflates a row only when the list has no recycled view to hand back. It caches the row's
 * three child views in a ViewHolder stored as the row's tag, and on every call fills them from the
 * AppSuggest at that position.
 */
package church.project.dailybible.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import church.project.dailybible.R;
import church.project.dailybible.utils.AppSuggest;

import java.util.ArrayList;

public class AppSuggestAdapter extends ArrayAdapter<AppSuggest> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<AppSuggest> appList;

    public AppSuggestAdapter(Context context, int layoutResourceId,
                                   ArrayList<AppSuggest> appList) {
        super(context, layoutResourceId, appList);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.appList = appList;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so the children are looked up once
        // here and later reuse of this row skips findViewById.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResourceId, null);
            holder = new ViewHolder();
            holder.tvAppName= (TextView) row.findViewById(R.id.tvAppName);
            holder.icon = (ImageView) row.findViewById(R.id.ivAppIcon);
            holder.tvInstall = (TextView) row.findViewById(R.id.tvInstall);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }
        holder.tvAppName.setText(appList.get(position).getName());
        holder.icon.setImageDrawable(appList.get(position).getIcon());
        // Visibility is set in both branches because a recycled row keeps whatever state its
        // previous item left; INVISIBLE hides the label but keeps its space, so rows stay aligned.
        if (appList.get(position).isInstalled())
            holder.tvInstall.setVisibility(View.INVISIBLE);
        else {
            holder.tvInstall.setVisibility(View.VISIBLE);
        }
        return row;
    }

    class ViewHolder {
        TextView tvAppName;
        ImageView icon;
        TextView tvInstall;
    }
}
