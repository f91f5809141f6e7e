/*
 * Draws a month as a grid of day buttons inside layoutCalendar and colours each button by whether
 * that day has a checking row. The month and year fields start at today in onCreate and are
 * replaced by onClickNavigateMonth; both paths redraw through drawCalendar. drawCalendar needs
 * layoutCalendar, so navigation works only after onCreateView has run.
 */
package church.project.dailybible.app.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import church.project.dailybible.R;
import church.project.dailybible.dataprovider.CheckingDayProvider;
import church.project.dailybible.settings.AppSetting;
import church.project.dailybible.utils.Utilities;

import java.util.Calendar;

/**
 * Tab "THEO DÕI" of the calendar screen: one button per day of the month,
 * AppSetting.BUTTON_NUMBER_IN_ROW to a row, the days marked read in table Cheking in another
 * colour.
 */
public class CalendarFragment extends Fragment {

    /**
     * Background for a day that CheckingDayProvider reports as checked; COLOR_DAY_UNREAD is used
     * for every other day.
     */
    public static final int COLOR_DAY_READ = Color.parseColor("#80CBC4");
    public static final int COLOR_DAY_UNREAD = Color.parseColor("#EEEEEE");

    private LinearLayout layoutCalendar;
    private int month;
    private int year;

    public static CalendarFragment newInstance() {
        Bundle args = new Bundle();
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar cal = Calendar.getInstance();
        // Converted from Calendar's 0-based month to 1-12, the form numberOfDaysInMonth and the
        // provider expect.
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        layoutCalendar = (LinearLayout) view.findViewById(R.id.layoutCalendar);
        drawCalendar();
        return view;
    }

    /**
     * The month is taken as 1-12 with no range check, and the grid is rebuilt at once.
     */
    public void onClickNavigateMonth(int month, int year) {
        this.month = month;
        this.year = year;
        drawCalendar();
    }

    private void drawCalendar() {
        // Clears the previous month's rows so repeated redraws do not stack grids.
        layoutCalendar.removeAllViews();
        CheckingDayProvider checkingDayProvider = new CheckingDayProvider();
        LinearLayout row = null;
        // The bound is the real length of the month; for example, February 2024 gives 29 buttons.
        for (int day = 1; day <= Utilities.numberOfDaysInMonth(month, year); day++) {
            // A row starts whenever day - 1 is a multiple of the row size. With 7 per row, days 1,
            // 8, 15, 22 and 29 open rows. Day 1 always opens one, so row is never null below.
            if ((day - 1) % AppSetting.BUTTON_NUMBER_IN_ROW == 0) {
                row = new LinearLayout(getActivity());
                // The weight sum stays at the full row count, so a short last row keeps the same
                // button width instead of stretching its few buttons.
                row.setWeightSum(AppSetting.BUTTON_NUMBER_IN_ROW);
                layoutCalendar.addView(row);
            }
            Button btnDay = new Button(getActivity());
            btnDay.setText(String.valueOf(day));
            btnDay.setTextColor(Color.BLACK);
            // Without the Button style's side padding a two-digit day fits on one line.
            btnDay.setPadding(0, btnDay.getPaddingTop(), 0, btnDay.getPaddingBottom());
            btnDay.setBackgroundColor(checkingDayProvider.checkingLectureIsChecked(day, month, year) ? COLOR_DAY_READ : COLOR_DAY_UNREAD);
            // A width of 0 with weight 1 gives each button an equal share of its row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(2, 2, 2, 2);
            row.addView(btnDay, params);
        }
    }
}
