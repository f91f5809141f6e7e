/*
 * Feeds the navigation drawer's RecyclerView with one header row followed by one row per
 * NavigateItem. Position 0 is the header, so every item sits one position above its list index.
 * The item count adds one, binding reads index position minus 1, and a click reports position
 * minus 1 to the MVP_Main view through onSelectDrawerItem. Each ViewHolder records in Holderid
 * which layout it was built for.
 */
package church.project.dailybible.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import church.project.dailybible.R;
import church.project.dailybible.app.main.MVP_Main;
import church.project.dailybible.model.NavigateItem;

import java.util.ArrayList;

public class NavigateRecycleViewAdapter extends RecyclerView.Adapter<NavigateRecycleViewAdapter.ViewHolder> {

    private ArrayList<NavigateItem> navigateArrayList;
    /**
     * Drawable resource id that is set on the header image.
     */
    private int profile;
    public MVP_Main.RequiredViewOps navigateView;
    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private static final int TYPE_ITEM = 1;

    public NavigateRecycleViewAdapter(ArrayList<NavigateItem> navigateArrayList, int profile, MVP_Main.RequiredViewOps navigateView){
        this.navigateArrayList = navigateArrayList;
        this.profile = profile;
        this.navigateView = navigateView;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView catalogIcon;
        TextView textView;

        ImageView profile;
        /**
         * Set to TYPE_ITEM for item rows and TYPE_HEADER for the header; onBindViewHolder branches
         * on it instead of on the view type.
         */
        int Holderid;

        public ViewHolder(View itemView, int ViewType) {
            super(itemView);
            itemView.setOnClickListener(this);

            if (ViewType == TYPE_ITEM) {
                catalogIcon = (ImageView) itemView.findViewById(R.id.ivCatalogItem);
                textView = (TextView) itemView.findViewById(R.id.txtCatalogTitle);
                Holderid = TYPE_ITEM;
            } else {
                profile = (ImageView) itemView.findViewById(R.id.circleView);
                Holderid = TYPE_HEADER;
            }
        }

        @Override
        public void onClick(View v) {
            // Subtracting one turns the adapter position into a list index, so a click on position
            // 3 selects index 2. The header at 0 gives -1 and is ignored, and so is NO_POSITION
            // (-1, giving -2) while the holder is not bound.
            if (getAdapterPosition()-1 >=0)
                navigateView.onSelectDrawerItem(getAdapterPosition()-1);
        }
    }

    @Override
    public NavigateRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_drawer, parent, false);
            return new ViewHolder(view, viewType);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_header, parent, false);
            return new ViewHolder(view, viewType);
        }
        // getItemViewType returns only TYPE_HEADER or TYPE_ITEM, so this line is reached only for
        // some other view type.
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.Holderid == TYPE_ITEM) {
            // With three items the adapter has four positions: position 1 shows item 0 and
            // position 3 shows item 2.
            holder.textView.setText(navigateArrayList.get(position-1).getName());// Setting the Text with the array of our Titles
            holder.catalogIcon.setImageDrawable(navigateArrayList.get(position-1).getIcon());// Setting the image with array of our icons
        } else {
            holder.profile.setImageResource(profile);
        }
    }

    @Override
    public int getItemCount() {
        return navigateArrayList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

}
