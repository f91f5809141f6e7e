/*
 * Lists the lectures, each row with a day icon, the lecture name and its three-year Bible reading
 * in bold. getView reuses recycled rows through a LectureViewHolder kept in the row tag.
 * reloadNewData swaps the whole data set and refreshes the list.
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
import church.project.dailybible.model.Lecture;
import church.project.dailybible.utils.HtmlUtil;
import church.project.dailybible.viewholder.LectureViewHolder;

import java.util.ArrayList;

public class LectureArrayAdapter extends ArrayAdapter<Lecture> {

    Context context;
    int layoutResourceId;
    ArrayList<Lecture> lectures;

    public LectureArrayAdapter(Context context, int layoutResourceId, ArrayList<Lecture> lectures) {
        super(context, layoutResourceId, lectures);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.lectures = lectures;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        LectureViewHolder holder = null;

        if (row == null) {
            holder = new LectureViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResourceId, null);

            holder.imgLectureDay = (ImageView) row.findViewById(R.id.imgLectureDay);
            holder.txtLectureTitle = (TextView) row.findViewById(R.id.txtLectureTitle);
            holder.txtLectureDay = (TextView) row.findViewById(R.id.txtLectureDay);
            // The icon array is loaded once per inflated row and kept in the holder, so a reused
            // row does not fetch it again.
            holder.arrDayIcons = context.getResources().obtainTypedArray(R.array.array_day_icons);
            row.setTag(holder);
        } else {
            holder = (LectureViewHolder) row.getTag();
        }

        // The icon is picked by row position, not by lecture, so the array needs an entry for
        // every position; row 3 shows the fourth icon.
        holder.imgLectureDay.setImageDrawable(holder.arrDayIcons.getDrawable(position));
        holder.txtLectureTitle.setText(lectures.get(position).getName());
        holder.txtLectureDay.setText(HtmlUtil.fromHtml("Đọc Kinh Thánh 3 năm: <b>" + lectures.get(position).getReadBible() + "</b>"));
        return row;
    }

    public void reloadNewData(ArrayList<Lecture> newLectures){
        // clear and addAll act on the adapter's own item list, and notifyDataSetChanged redraws
        // the rows; the field is then pointed at newLectures because getView reads row data from
        // it.
        clear();
        addAll(newLectures);
        notifyDataSetChanged();
        this.lectures = newLectures;
    }

}
