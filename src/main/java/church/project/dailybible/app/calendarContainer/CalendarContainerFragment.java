/*
 * Hosts a month header with previous/next buttons above a two-tab pager whose pages come from
 * CalendarContainerPagerAdapter. The month and year start from the device calendar in onCreate.
 * Each button computes the adjacent month and asks the page-0 fragment to load it. Only if that
 * succeeds is the new month stored, shown in the header and passed to the page-1 fragment;
 * otherwise a dialog reports that the month has no data. Tab taps restyle the two tab backgrounds
 * and move the pager, and swipes select the matching tab, so the adapter created in onCreate must
 * exist before the views are bound.
 */
package church.project.dailybible.app.calendarContainer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.content.res.AppCompatResources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import church.project.dailybible.R;
import church.project.dailybible.adapter.CalendarContainerPagerAdapter;
import church.project.dailybible.app.LectureList.LectureListFragment;
import church.project.dailybible.app.calendar.CalendarFragment;
import church.project.dailybible.app.main.MainActivity;

import java.util.Calendar;

import org.json.JSONException;

public class CalendarContainerFragment extends Fragment implements View.OnClickListener {
    private TextView txtMonthName;
    private ImageButton btnNextMonth;
    private ImageButton btnPreviousMonth;
    /**
     * Kept 1-based (1..12) because Calendar.MONTH is 0-based and onCreate adds 1; the wrap-around
     * logic in onClick relies on this range.
     */
    private int currentMonth;
    private int currentYear;
    /**
     * Header label "Tháng M/YYYY", replaced only when a month navigation succeeds.
     */
    private String strMonthName;

    /**
     * Built with the child fragment manager, so its pages are nested in this fragment; onClick
     * fetches pages 0 and 1 from it by registered position.
     */
    private CalendarContainerPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    TabLayout tabLayout;

    public CalendarContainerFragment() {
    }

    public static CalendarContainerFragment newInstance() {
        Bundle args = new Bundle();
        CalendarContainerFragment fragment = new CalendarContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar cal = Calendar.getInstance();
        // Example: in March Calendar.MONTH returns 2, so currentMonth becomes 3.
        currentMonth = cal.get(Calendar.MONTH) + 1;
        currentYear = cal.get(Calendar.YEAR);
        strMonthName = "Tháng " + this.currentMonth + "/" + this.currentYear;

        // Create an adapter that knows which fragment should be shown on each page
        this.mPagerAdapter = new CalendarContainerPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendar_container, container, false);

        // navigate month
        this.btnPreviousMonth = (ImageButton) rootView.findViewById(R.id.btnPreviousMonth);
        this.btnNextMonth = (ImageButton) rootView.findViewById(R.id.btnNextMonth);
        this.txtMonthName = (TextView) rootView.findViewById(R.id.txtMonthName);

        this.btnPreviousMonth.setOnClickListener(this);
        this.btnNextMonth.setOnClickListener(this);
        this.txtMonthName.setText(this.strMonthName);
        return rootView;
    }

    public void onViewCreated (View view,
                        Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // Tabs are added in this order so position 0 ("NGÀY") is the left tab and position 1 the
        // right one, matching setTabBG's left/right drawables and the pager pages.
        this.tabLayout = (TabLayout) view.findViewById(R.id.tabLayoutVerse);
        //Adding the tabs using addTab() method
        this.tabLayout.addTab(this.tabLayout.newTab().setText("NGÀY"));
        this.tabLayout.addTab(this.tabLayout.newTab().setText("THEO DÕI"));

        // Find the view pager that will allow the user to swipe between fragments
        this.mViewPager = (ViewPager) view.findViewById(R.id.pager);

        // Set the adapter onto the view pager
        this.mViewPager.setAdapter(this.mPagerAdapter);

        // A swipe selects the matching tab, which fires onTabSelected below and so restyles the
        // backgrounds as well.
        this.mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));

        // Adding the first tab selects it before the listener below exists, so the selected-left
        // look must be applied here explicitly.
        this.setTabBG(R.drawable.tab_left_select, R.drawable.tab_right_unselect);

        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //set bg
                if(tabLayout.getSelectedTabPosition() == 0){
                    setTabBG(R.drawable.tab_left_select, R.drawable.tab_right_unselect);
                }else{
                    setTabBG(R.drawable.tab_left_unselect, R.drawable.tab_right_select);
                }

                // Moves the pager when the tab was tapped; when the selection came from a swipe
                // the pager is already on that page.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The tab views are children of the TabLayout's first child, its tab strip, and the first two
     * are restyled. Setting a background drawable can replace a view's padding, so each tab's
     * relative padding is read first and restored after. Below API 17 nothing happens, since the
     * start/end padding getters need that level.
     */
    private void setTabBG(int leftRes, int rightRes){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ViewGroup tabStrip = (ViewGroup) this.tabLayout.getChildAt(0);
            View leftTab = tabStrip.getChildAt(0);
            View rightTab = tabStrip.getChildAt(1);

            // getChildAt returns null for a missing child, so each tab is checked on its own.
            if (leftTab != null) {
                int paddingStart = leftTab.getPaddingStart();
                int paddingTop = leftTab.getPaddingTop();
                int paddingEnd = leftTab.getPaddingEnd();
                int paddingBottom = leftTab.getPaddingBottom();
                ViewCompat.setBackground(leftTab, AppCompatResources.getDrawable(leftTab.getContext(), leftRes));
                ViewCompat.setPaddingRelative(leftTab, paddingStart, paddingTop, paddingEnd, paddingBottom);
            }

            if (rightTab != null) {
                int paddingStart = rightTab.getPaddingStart();
                int paddingTop = rightTab.getPaddingTop();
                int paddingEnd = rightTab.getPaddingEnd();
                int paddingBottom = rightTab.getPaddingBottom();
                ViewCompat.setBackground(rightTab, AppCompatResources.getDrawable(rightTab.getContext(), rightRes));
                ViewCompat.setPaddingRelative(rightTab, paddingStart, paddingTop, paddingEnd, paddingBottom);
            }
        }
    }

    /**
     * The host must be a MainActivity or the cast throws ClassCastException; after handing over
     * the date, a back press is sent to the activity.
     */
    public void onClickItemLectureFromList(String lectureDate) {
        MainActivity mainActivity = (MainActivity) getActivity();

        //start lecture activity
        mainActivity.onItemLectureListClick(lectureDate);
        this.getActivity().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int newMonth = this.currentMonth;
        int newYear  = this.currentYear;
        // Fetched before the switch because both buttons need it; the adapter's page 0 must be a
        // LectureListFragment.
        LectureListFragment lectureListFragment = (LectureListFragment) this.mPagerAdapter.getRegisteredFragment(0);

        // Any other view id leaves newMonth/newYear unchanged, so the current month is requested
        // again.
        switch (v.getId()) {
            case R.id.btnNextMonth:
                Log.d("LOG_APP", "CLICK NEXT MONTH ---");
                // Wraps at year end: month 12 of year Y gives month 1 of Y+1.
                if(this.currentMonth < 12){
                    newMonth = currentMonth + 1;
                }else{
                    newMonth = 1;
                    newYear = currentYear +1;
                }
                break;
            case R.id.btnPreviousMonth:
                Log.d("LOG_APP", "CLICK PREVIOUS MONTH ---");
                // Wraps at year start: month 1 of year Y gives month 12 of Y-1.
                if(this.currentMonth > 1){
                    newMonth = currentMonth - 1;
                }else{
                    newMonth = 12;
                    newYear = currentYear -1;
                }
                break;
        }
        try {
            // The label is built before the lookup so the not-found message can name the requested
            // month; the header keeps it only once the month is accepted.
            String newMonthName = "Tháng " + newMonth + "/" + newYear;
            //get data and navigate month. if success then re-navigate all fragments
            if(lectureListFragment.onClickNavigateMonth(newMonth, newYear)){
                // State, header and page 1 change only after page 0 accepts the month, so all of
                // them move together.
                this.currentMonth = newMonth;
                this.currentYear = newYear;
                this.strMonthName = newMonthName;
                this.txtMonthName.setText(this.strMonthName);

                // Page 1 must be a CalendarFragment for this cast.
                CalendarFragment calendarFragment = (CalendarFragment) this.mPagerAdapter.getRegisteredFragment(1);
                calendarFragment.onClickNavigateMonth(newMonth, newYear);
            }else{
                // The stored month stays as it was, so the next click steps from the month still
                // shown.
                showNotFoundDataDialog("Không tìm thấy dữ liệu " + newMonthName + ". Vui lòng chờ cập nhật.");
            }
        } catch (JSONException e) {
            // A JSON error from the lookup is only printed; the month and header stay unchanged.
            e.printStackTrace();
        }

    }

    private void showNotFoundDataDialog(String message){
        // Built on the host activity with the app's AppCompat alert style; its single button only
        // dismisses the dialog.
        new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle)
                .setTitle("Thông báo")
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
