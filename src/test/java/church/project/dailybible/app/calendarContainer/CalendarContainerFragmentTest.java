/*
 * Drives the calendar screen through the real main activity under Robolectric, using the content
 * and data folder that the harness prepares. Each test starts on the reading screen and opens the
 * calendar with its button. It then reads views back by id: the month header, the day list and, on
 * the pager's second page, the grid of day buttons that marks days read. The month arrows are
 * checked both when the target quarter's details file exists and after it has been deleted.
 * Leaving through the drawer and coming back must keep the month that was shown.
 */
package church.project.dailybible.app.calendarContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import church.project.dailybible.R;
import church.project.dailybible.app.calendar.CalendarFragment;
import church.project.dailybible.app.lecture.LectureFragment;
import church.project.dailybible.app.main.MainActivity;
import church.project.dailybible.model.Lecture;
import church.project.dailybible.settings.AppSetting;
import church.project.dailybible.stubs.AppHarness;
import church.project.dailybible.stubs.ContentServer;
import church.project.dailybible.utils.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.LocalDate;

/** The month list and the reading tracker, from the reading screen's calendar button. */
@RunWith(RobolectricTestRunner.class)
public class CalendarContainerFragmentTest {

    /**
     * Source of the served lectures; tests compare what the screen shows with the lecture it
     * returns for a date.
     */
    private ContentServer server;
    private MainActivity main;
    /**
     * Fixed when the test object is built, so expectations follow the real clock; the day choices
     * below are written to hold on any day of any month.
     */
    private final LocalDate today = LocalDate.now();

    /**
     * Runs before each test: the harness prepares the server and data, then the main activity is
     * started and kept in main.
     */
    @Before
    public void setUp() throws Exception {
        server = AppHarness.setUp();
        main = AppHarness.startToMain().get();
    }

    /**
     * Clicks the calendar button, then waits until the day list view can be found, because the
     * screen switch is not complete right after the click.
     */
    private void openCalendar() {
        main.findViewById(R.id.btnCalendar).performClick();
        AppHarness.idleUntil(() -> main.findViewById(R.id.lvLecture) != null);
    }

    private ListView dayList() {
        return (ListView) main.findViewById(R.id.lvLecture);
    }

    private String header() {
        return ((TextView) main.findViewById(R.id.txtMonthName)).getText().toString();
    }

    /**
     * Moves the pager to index 1, the second page, where the tracker grid is. It calls idleUntil
     * with an already true condition before the grid's outer layout is looked up.
     */
    private LinearLayout tracker() {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        AppHarness.idleUntil(() -> true);
        return (LinearLayout) main.findViewById(R.id.layoutCalendar);
    }

    /**
     * Finds a day's button in a grid of rows of BUTTON_NUMBER_IN_ROW buttons and returns its
     * background colour. The label check makes a wrong row or column fail here. For example, with
     * 7 per row, day 10 is row (10-1)/7 = 1, column (10-1)%7 = 2.
     */
    private static int colorOfDay(LinearLayout tracker, int day) {
        LinearLayout row = (LinearLayout) tracker.getChildAt((day - 1) / AppSetting.BUTTON_NUMBER_IN_ROW);
        View button = row.getChildAt((day - 1) % AppSetting.BUTTON_NUMBER_IN_ROW);
        assertEquals(String.valueOf(day), ((TextView) button).getText().toString());
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    @Test
    public void listsTheDaysOfTheMonth() throws Exception {
        openCalendar();

        // The header is a fixed prefix followed by month/year, and the list has one entry per day;
        // entry 0 is day 1 with its ISO date and the server's name for it.
        assertEquals("Tháng " + today.getMonthValue() + "/" + today.getYear(), header());
        assertEquals(today.lengthOfMonth(), dayList().getAdapter().getCount());
        Lecture first = (Lecture) dayList().getAdapter().getItem(0);
        assertEquals(today.withDayOfMonth(1).toString(), first.getDay());
        assertEquals(server.lecture(today.withDayOfMonth(1)).getString("name"), first.getName());
        // The pager has two pages, the second being the tracker that tracker() opens.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void monthArrowsMoveWhenTheMonthHasDataAndTellWhenItHasNone() {
        openCalendar();
        LocalDate previous = today.minusMonths(1);
        main.findViewById(R.id.btnPreviousMonth).performClick();
        assertEquals("Tháng " + previous.getMonthValue() + "/" + previous.getYear(), header());
        assertEquals(previous.lengthOfMonth(), dayList().getAdapter().getCount());

        // The quarter of the month before that is not on file.
        LocalDate missing = previous.minusMonths(1);
        // The details file name follows the data folder's pattern: prefix, quarter of the month,
        // year, suffix. Deleting it leaves the month two back with nothing to load.
        new File(AppHarness.dataFolder(), "svtk-quy-" + Utilities.getQuarterFromMonth(missing.getMonthValue()) + "-" + missing.getYear() + "-details.txt").delete();
        main.findViewById(R.id.btnPreviousMonth).performClick();

        // An arrow into a month without data shows this alert instead of moving, so the header
        // must still read previous.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Không tìm thấy dữ liệu Tháng " + missing.getMonthValue() + "/" + missing.getYear() + ". Vui lòng chờ cập nhật.",
                shadowOf(dialog).getMessage().toString());
        assertEquals("Tháng " + previous.getMonthValue() + "/" + previous.getYear(), header());

        // Back from the About screen (drawer entry 5), the header is made again at the shown month.
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        ((RecyclerView) main.findViewById(R.id.RecyclerView)).findViewHolderForAdapterPosition(6).itemView.performClick();
        // Adapter position 6 is drawer entry 5 because row 0 is the header. The About screen has
        // no month header, so waiting for it to vanish shows the calendar was replaced.
        AppHarness.idleUntil(() -> main.findViewById(R.id.txtMonthName) == null);
        // Back returns to the calendar, whose header must be rebuilt at previous, not at the
        // current month.
        main.onBackPressed();
        AppHarness.idleUntil(() -> main.findViewById(R.id.txtMonthName) != null);
        assertEquals("Tháng " + previous.getMonthValue() + "/" + previous.getYear(), header());
    }

    @Test
    public void tappingADayGoesBackToTheReadingScreenAtThatDay() throws Exception {
        openCalendar();
        // Day 5, or day 6 when today is the 5th, so the picked day never equals today and the
        // title check proves the jump happened.
        LocalDate day = today.withDayOfMonth(today.getDayOfMonth() == 5 ? 6 : 5);

        // List positions start at 0 for day 1, so day d sits at position d - 1.
        shadowOf(dayList()).performItemClick(day.getDayOfMonth() - 1);
        AppHarness.idleUntil(() -> main.findViewById(R.id.txtTitle) != null);

        // The content frame must now hold the reading screen, showing the title the server has for
        // the picked day.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LectureFragment);
        assertEquals(server.lecture(day).getString("title"), ((TextView) main.findViewById(R.id.txtTitle)).getText().toString());

        // Drawer entry 0 puts a new reading screen on, and a day picked after it opens there too.
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        ((RecyclerView) main.findViewById(R.id.RecyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // After drawer entry 0, at adapter position 1, the calendar is opened again from the new
        // reading screen to check that a picked day still reaches it.
        AppHarness.idleUntil(() -> true);
        openCalendar();
        shadowOf(dayList()).performItemClick(day.getDayOfMonth() - 1);
        AppHarness.idleUntil(() -> main.findViewById(R.id.txtTitle) != null);
        assertEquals(server.lecture(day).getString("title"), ((TextView) main.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void theTrackerMarksTheDaysReadAndFollowsTheArrows() {
        // Ticks today as read on the reading screen first, so the tracker must show today in the
        // read colour.
        main.findViewById(R.id.cbReadLecture).performClick();
        openCalendar();

        LinearLayout tracker = tracker();
        // Row count is the number of days divided by the buttons per row, rounded up by adding
        // BUTTON_NUMBER_IN_ROW - 1 first; for example, 31 days at 7 per row gives (31+6)/7 = 5
        // rows.
        assertEquals((today.lengthOfMonth() + AppSetting.BUTTON_NUMBER_IN_ROW - 1) / AppSetting.BUTTON_NUMBER_IN_ROW, tracker.getChildCount());
        assertEquals(CalendarFragment.COLOR_DAY_READ, colorOfDay(tracker, today.getDayOfMonth()));
        // Day 1, or day 2 when today is the 1st, gives a day other than today that stays unread.
        int otherDay = today.getDayOfMonth() == 1 ? 2 : 1;
        assertEquals(CalendarFragment.COLOR_DAY_UNREAD, colorOfDay(tracker, otherDay));

        // The same layout object is read after the click, so the grid is expected to be refilled
        // in place for the next month.
        main.findViewById(R.id.btnNextMonth).performClick();
        LocalDate next = today.plusMonths(1);
        // Full rows times BUTTON_NUMBER_IN_ROW, plus the buttons in the last row, must equal the
        // next month's length.
        assertEquals(next.lengthOfMonth(), (tracker.getChildCount() - 1) * AppSetting.BUTTON_NUMBER_IN_ROW
                + ((LinearLayout) tracker.getChildAt(tracker.getChildCount() - 1)).getChildCount());
        // Today's day number is capped at next month's length, so a 31st maps to a day that
        // exists. That day must be unread in the next month.
        assertEquals(CalendarFragment.COLOR_DAY_UNREAD, colorOfDay(tracker, Math.min(today.getDayOfMonth(), next.lengthOfMonth())));
    }
}
