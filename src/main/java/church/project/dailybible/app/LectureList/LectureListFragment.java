/*
 * Loads the current month's lectures once in onCreate and hands that list to the adapter when the
 * view is built. Later months come from the parent container through onClickNavigateMonth, which
 * swaps the adapter's data only when the provider returns a list for that month. A tapped row
 * sends its day up to CalendarContainerFragment, so this fragment must be hosted as that
 * container's child.
 */
package church.project.dailybible.app.LectureList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import church.project.dailybible.R;
import church.project.dailybible.adapter.LectureArrayAdapter;
import church.project.dailybible.app.calendarContainer.CalendarContainerFragment;
import church.project.dailybible.dataprovider.LectureProvider;
import church.project.dailybible.model.Lecture;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

/**
 * Tab "NGÀY" of the calendar screen: the days of one month with their lecture name and 3-year
 * reading; a tapped day goes back to the reading screen through the parent container.
 */
public class LectureListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private LectureArrayAdapter lectureArrayAdapter;
    /**
     * Starts empty so the adapter always gets a non-null list, even when the provider returns null
     * or throws.
     */
    private ArrayList<Lecture> lectures = new ArrayList<>();

    public static LectureListFragment newInstance() {
        Bundle args = new Bundle();
        LectureListFragment fragment = new LectureListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar cal = Calendar.getInstance();
        try {
            // Calendar.MONTH is 0-based, so adding 1 gives the 1-12 month the provider takes;
            // March gives 2 + 1 = 3.
            ArrayList<Lecture> monthLectures = new LectureProvider(getActivity()).getLectureListInMonthWithBible(cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
            // Null means the month is not on file; the empty list stays and the list view shows no
            // rows.
            if (monthLectures != null) {
                lectures = monthLectures;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lecture_list, container, false);
        ListView lvLecture = (ListView) view.findViewById(R.id.lvLecture);
        // onCreate has already run, so this is the current month's list or the empty one.
        lectureArrayAdapter = new LectureArrayAdapter(getActivity(), R.layout.list_item_lecture, lectures);
        lvLecture.setAdapter(lectureArrayAdapter);
        lvLecture.setOnItemClickListener(this);
        return view;
    }

    /**
     * Shows the month and returns true when its quarter file holds it; otherwise keeps the shown
     * month and returns false.
     */
    public boolean onClickNavigateMonth(int month, int year) throws JSONException {
        ArrayList<Lecture> monthLectures = new LectureProvider(getActivity()).getLectureListInMonthWithBible(month, year);
        // The adapter is left untouched, so the last month shown stays on screen; a JSONException
        // goes to the caller.
        if (monthLectures == null) {
            return false;
        }
        lectureArrayAdapter.reloadNewData(monthLectures);
        return true;
    }

    /**
     * The position indexes the adapter's current data, which is the month from the last successful
     * navigation.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((CalendarContainerFragment) getParentFragment()).onClickItemLectureFromList(lectureArrayAdapter.getItem(position).getDay());
    }
}
