/*
 * Drives the daily lecture screen: it keeps the selected date in a Calendar, turns it into day,
 * 1-based month and year indexes, and asks the model for that day's lecture, which it hands to the
 * view. The navigation buttons shift the calendar by one day before reloading. Check marks, text
 * size and lecture lookup all use the same indexes, so setIndexTime must run after every calendar
 * change. Sharing depends on an RSS lookup: checkShareLinkByLectureTitle starts it only for
 * today's date, and returnParseResult stores the found link and switches the view's share button.
 */
package church.project.dailybible.app.lecture;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import church.project.dailybible.utils.RSSParser;
import church.project.dailybible.utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.jsoup.Jsoup;

public class LecturePresenter implements MVP_Lecture.RequiredPresenterOps,
        MVP_Lecture.ProvidedPresenterOps, RSSParser.RssParserDelegate {

    private MVP_Lecture.RequiredViewOps mView;
    private MVP_Lecture.ProvidedModelOps mModel;

    /**
     * Set by setIndexTime from currentCalendar, with a 1-based month; until the first load all
     * three are zero.
     */
    private int indexDay, indexMonth, indexYear;
    /**
     * The selected date, created on the first load and then moved in place by navigation and list
     * selection.
     */
    private Calendar currentCalendar;

    /**
     * The last feed item found by the RSS lookup; a failed lookup leaves it unchanged.
     */
    private RSSParser.RssFeedModel rssFeedModel;


    public LecturePresenter(MVP_Lecture.RequiredViewOps mView) {
        this.mView = mView;
    }

    /**
     * Must be set before any load, text size or check-mark call, since all of them read mModel.
     */
    public void setModel(MVP_Lecture.ProvidedModelOps mModel) throws JSONException {
        this.mModel = mModel;
    }

    @Override
    public Context getAppContext() {
        return mView.getAppContext();
    }

    @Override
    public Context getActivityContext() {
        return mView.getActivityContext();
    }

    @Override
    public void getLectureFromCurrentDay() throws JSONException {
        // Created only when null, so a date already set by navigation or onClickItemFromList is
        // kept rather than reset to today.
        if (currentCalendar == null) {
            currentCalendar = Calendar.getInstance();
            Log.d("LOG_APP", "INIT CALENDAR ");
        }
        Log.d("LOG_APP", "LOAD CURRENT DAY: ");
        setIndexTime(currentCalendar);

        mView.loadLecture(mModel.getLectureWithDay(indexDay, indexMonth, indexYear));
    }

    @Override
    public void onNotificationClick(int day, int month, String year) throws JSONException {

    }

    @Override
    public void onClickNextDayButton() throws JSONException {
        onClickNavigateDayButton(true);
    }

    @Override
    public void onClickPreviousDayButton() throws JSONException {
        onClickNavigateDayButton(false);
    }

    @Override
    public void onClickMenuTextSetting() {
        mView.showPopupSettingText();
    }

    @Override
    public void onClickMenuShareLecture() {
        if (Utilities.hasConnection(getActivityContext())) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // This is the link from the latest successful feed lookup; sharing is enabled only
            // while today's lecture, the one that was looked up, is on screen.
            String shareBody = rssFeedModel.link;
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "BÀI HỌC KINH THÁNH HẰNG NGÀY");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            getActivityContext().startActivity(Intent.createChooser(sharingIntent, "Share using"));

        } else {
            Toast.makeText(getActivityContext(), "Vui lòng kết nối Internet để sử dụng tính năng này.", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public int getLectureTextSize() {
        return mModel.getLectureTextSize();
    }

    @Override
    public void onCompleteChangeTextSize(int textSize) {
        mModel.saveLectureTextSize(textSize);
    }

    @Override
    public void onChangeCheckingLecture(boolean isChecked) {
        // Records or removes the check for the selected date, so it relies on the indexes from the
        // last load.
        if (isChecked)
            mModel.insertCheckedLecture(indexDay, indexMonth, indexYear);
        else
            mModel.deleteCheckedLecture(indexDay, indexMonth, indexYear);
    }

    @Override
    public void checkShareLinkByLectureTitle(String rawTitle) {
        // Only today's lecture gets a share link; any other date, or no connection, disables the
        // button without querying the feed.
        if (checkIsCurrentDay()) {
            if (Utilities.hasInternetConnection(getActivityContext())) {
                Jsoup.parse(rawTitle).toString();
                // The result arrives later through returnParseResult, because this presenter is
                // passed in as the delegate.
                new RSSParser(this).parseToGetItemWithTitle("https://httlvn.org/feed", rawTitle);
            } else {
                mView.setEnableShareButton(false);
            }
        } else {
            mView.setEnableShareButton(false);
        }
    }

    @Override
    public void onClickItemFromList(String date) {
        Date resultDate;
        // Parses text in year-month-day form; an unparsable string is logged and leaves the
        // calendar unchanged.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            resultDate = format.parse(date);
            Log.d("LOG_APP", "CONVERT TO DAY: " + resultDate);
            // Only moves the calendar: nothing is reloaded here, and the indexes change on the
            // next load. This needs a prior load to have created currentCalendar.
            currentCalendar.setTime(resultDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    private void onClickNavigateDayButton(boolean isNext) throws JSONException {
        if (isNext) {
            // Calendar.add rolls over month and year ends, so stepping forward from the last day
            // of December gives day 1, month 1 of the next year.
            currentCalendar.add(Calendar.DATE, 1);
        } else {
            currentCalendar.add(Calendar.DATE, -1);
        }
        setIndexTime(currentCalendar);

        mView.loadLecture(mModel.getLectureWithDay(indexDay, indexMonth, indexYear));
    }

    private void setIndexTime(Calendar calendar) {
        indexDay = calendar.get(Calendar.DATE);
        // Calendar.MONTH counts from 0, so adding 1 gives a 1-based month; for example, a MONTH of
        // 0 becomes indexMonth 1.
        indexMonth = calendar.get(Calendar.MONTH) + 1;
        indexYear = calendar.get(Calendar.YEAR);
    }

    /**
     * A static helper that wraps a Date in a Calendar using the default time zone and locale.
     */
    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Compares the selected indexes with the device's date at the moment of the call, so the
     * result can change at midnight without any navigation.
     */
    private boolean checkIsCurrentDay() {
        Calendar cal = Calendar.getInstance();
        int tempDay = cal.get(Calendar.DATE);
        int tempMonth = cal.get(Calendar.MONTH) + 1;
        int tempYear = cal.get(Calendar.YEAR);

        return tempDay == indexDay && tempMonth == indexMonth && tempYear == indexYear;
    }

    /**
     * Callback from the RSS parser. A success enables sharing only if today is still the selected
     * day; any failure disables sharing and keeps the previous rssFeedModel.
     */
    @Override
    public void returnParseResult(boolean isSuccess, RSSParser.RssFeedModel feedModel) {
        if (isSuccess) {
            mView.setEnableShareButton(checkIsCurrentDay());
            rssFeedModel = feedModel;
            Log.d("LOG_APP", "FOUND LINK: " + feedModel.link);
        } else
            mView.setEnableShareButton(false);
    }
}
