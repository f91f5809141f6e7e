/*
 * Exercises the reading screen in the real main activity under Robolectric, with the harness
 * serving lectures and preparing a data folder. setUp only prepares the harness, and each test
 * calls start(), so a test can change files or intents before or after the activity comes up.
 * Helpers read views by id, turn sp sizes into pixels, build a quarter's details file name and
 * count the check database rows for a date. Tests cover the lecture text, toolbar hiding on
 * scroll, day navigation, marking read, text size, sharing, the audio popup during calls, passage
 * dialogs and notification intents.
 */
package church.project.dailybible.app.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import church.project.dailybible.R;
import church.project.dailybible.app.main.MainActivity;
import church.project.dailybible.model.VerseObj;
import church.project.dailybible.services.PhoneCallListennerService;
import church.project.dailybible.settings.PopupShowSetting;
import church.project.dailybible.stubs.AppHarness;
import church.project.dailybible.stubs.ContentServer;
import church.project.dailybible.utils.ReadBibleUtil;
import church.project.dailybible.utils.Utilities;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;

/** The reading screen and the notification's day, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LectureFragmentTest {

    private ContentServer server;
    private MainActivity main;
    private final LocalDate today = LocalDate.now();

    @Before
    public void setUp() throws Exception {
        server = AppHarness.setUp();
    }

    private void start() {
        main = AppHarness.startToMain().get();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view by id, then calls idleUntil with an already true condition before the caller
     * reads the screen.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        AppHarness.idleUntil(() -> true);
    }

    private String titleOf(LocalDate day) throws Exception {
        return server.lecture(day).getString("title");
    }

    /**
     * Converts sp to pixels with the activity's display metrics, the unit TextView.getTextSize
     * reports in; sp(20) is 20 times the scaled density.
     */
    private float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, main.getResources().getDisplayMetrics());
    }

    /**
     * Builds the data folder's name for a quarter's file: prefix, quarter of the month, year,
     * suffix. All days of one quarter map to the same file.
     */
    private File detailsFileOf(LocalDate day) {
        return new File(AppHarness.dataFolder(), "svtk-quy-" + Utilities.getQuarterFromMonth(day.getMonthValue()) + "-" + day.getYear() + "-details.txt");
    }

    /**
     * Opens the app's check database read-only in its files folder and counts rows in table
     * Cheking for the date. Year, month and day are separate columns, passed as strings. The
     * cursor and database are closed before the count is returned.
     */
    private int checkedRows(LocalDate day) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(main.getFilesDir(), "DailyChecking.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT _id FROM Cheking WHERE Year = ? AND Month = ? AND Day = ?",
                new String[]{String.valueOf(day.getYear()), String.valueOf(day.getMonthValue()), String.valueOf(day.getDayOfMonth())});
        int rows = cursor.getCount();
        cursor.close();
        db.close();
        return rows;
    }

    @Test
    public void showsTodaysLectureWithTappableReferences() throws Exception {
        start();
        JSONObject lecture = server.lecture(today);

        assertEquals(lecture.getString("title"), text(R.id.txtTitle));
        assertTrue(text(R.id.txtPassage).contains("Thi Thiên"));
        assertTrue(text(R.id.txtQuestion).length() > 0);
        assertTrue(text(R.id.txtPray).length() > 0);
        assertTrue(text(R.id.txtReadBible).startsWith("Đọc Kinh Thánh 3 năm: Thi Thiên"));
        Spanned passage = (Spanned) ((TextView) main.findViewById(R.id.txtPassage)).getText();
        assertEquals(1, passage.getSpans(0, passage.length(), ClickableSpan.class).length);
        assertEquals(sp(20), ((TextView) main.findViewById(R.id.txtContent)).getTextSize(), 0.01);
    }

    @Test
    public void scrollingDownHidesTheToolbarAndScrollingUpShowsIt() {
        start();
        View lecture = main.findViewById(R.id.scrollLecture);

        // After each scroll, the main looper is idled for a second so that delayed work runs
        // before the action bar is checked.
        lecture.scrollTo(0, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(main.getSupportActionBar().isShowing());

        lecture.scrollTo(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.getSupportActionBar().isShowing());
    }

    @Test
    public void aDayWithoutALectureShowsTheNoDataText() throws Exception {
        start();
        // The quarter on file holds only today's lecture, and tomorrow's quarter none.
        JSONObject details = new JSONObject(new String(Files.readAllBytes(detailsFileOf(today).toPath()), StandardCharsets.UTF_8));
        // Keeps only today's entry of the current quarter. The write order matters: tomorrow's
        // file gets an empty object first and today's file is written last. So when both days
        // share a quarter, today's entry survives and tomorrow still has no lecture.
        JSONObject onlyToday = new JSONObject().put(today.toString(), details.getJSONObject(today.toString()));
        Files.write(detailsFileOf(today.plusDays(1)).toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        Files.write(detailsFileOf(today).toPath(), onlyToday.toString().getBytes(StandardCharsets.UTF_8));

        click(R.id.btnNextDay);

        // A day with no lecture shows the fixed no-data title, empties the content and disables
        // the read box.
        assertEquals("Không có dữ liệu bài học cho ngày này.", text(R.id.txtTitle));
        assertEquals("", text(R.id.txtContent));
        assertFalse(main.findViewById(R.id.cbReadLecture).isEnabled());
    }

    @Test
    public void nextAndPreviousDay() throws Exception {
        start();

        click(R.id.btnNextDay);
        assertEquals(titleOf(today.plusDays(1)), text(R.id.txtTitle));

        click(R.id.btnPreviousDay);
        // Two steps back from tomorrow land on yesterday.
        click(R.id.btnPreviousDay);
        assertEquals(titleOf(today.minusDays(1)), text(R.id.txtTitle));
    }

    @Test
    public void markingADayReadIsKeptInTableChekingUntilUnmarked() {
        start();

        // A tick adds exactly one row for today. Leaving shows the box unticked on tomorrow, and
        // coming back reads the tick again from the database.
        click(R.id.cbReadLecture);
        assertEquals(1, checkedRows(today));
        click(R.id.btnNextDay);
        assertFalse(((CheckBox) main.findViewById(R.id.cbReadLecture)).isChecked());
        click(R.id.btnPreviousDay);
        assertTrue(((CheckBox) main.findViewById(R.id.cbReadLecture)).isChecked());

        // A second click on the ticked box removes today's row.
        click(R.id.cbReadLecture);
        assertEquals(0, checkedRows(today));
    }

    @Test
    public void textSizeChangedInThePopupIsAppliedAndKept() {
        start();

        click(R.id.btnTextSize);
        PopupShowSetting popup = (PopupShowSetting) ShadowDialog.getLatestDialog();
        SeekBar seekBar = (SeekBar) popup.findViewById(R.id.sbTextSize);
        // Progress 10 goes with the default 20 sp, and progress 20 with 30 sp.
        assertEquals(10, seekBar.getProgress());
        seekBar.setProgress(20);
        // The popup applies the size when the drag ends, so onStopTrackingTouch is called by hand
        // after setProgress.
        popup.onStopTrackingTouch(seekBar);
        assertEquals(sp(30), ((TextView) main.findViewById(R.id.txtContent)).getTextSize(), 0.01);

        // A new activity over the same app storage shows the title at 30 sp as well, so the size
        // is stored and not only set on the views.
        main = AppHarness.openMain(new Intent(main, MainActivity.class)).get();
        assertEquals(sp(30), ((TextView) main.findViewById(R.id.txtTitle)).getTextSize(), 0.01);
    }

    @Test
    public void shareIsEnabledForTodayWithTheFeedLinkAndDisabledOnAnotherDay() {
        start();
        click(R.id.btnPreviousDay);
        // Waiting for the FOUND LINK log shows the link lookup for yesterday has finished, so a
        // late enable would be caught by the next check.
        AppHarness.idleUntil(() -> ShadowLog.getLogsForTag("LOG_APP").stream().anyMatch(log -> log.msg.startsWith("FOUND LINK")));
        assertFalse(main.findViewById(R.id.btnShare).isEnabled());

        click(R.id.btnNextDay);
        // Back on today, the button turns on once the lookup completes.
        AppHarness.idleUntil(() -> main.findViewById(R.id.btnShare).isEnabled());

        click(R.id.btnShare);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a text share whose text is the feed address ending in today's ISO
        // date.
        assertEquals("https://wiki.dailyreading.example/bai-hoc/" + today, share.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.btnNextDay);
        // Tomorrow turns it off again.
        assertFalse(main.findViewById(R.id.btnShare).isEnabled());
    }

    @Test
    public void audioPlaysPausesForACallAndMovesToTheNextDayAtTheEnd() throws Exception {
        start();
        click(R.id.btnAudio);
        PopupShowMedia popup = (PopupShowMedia) ShadowDialog.getLatestDialog();
        // A seek before anything was played leaves the bar at the start.
        SeekBar bar = (SeekBar) popup.findViewById(R.id.songProgressBar);
        // With nothing loaded yet, ending a seek at 50 puts the bar back at 0.
        bar.setProgress(50);
        popup.onStopTrackingTouch(bar);
        assertEquals(0, bar.getProgress());

        // Play starts the shared player and asks for the call listening service, which Robolectric
        // records but does not run.
        popup.iBtnPlay.performClick();
        AppHarness.idleUntil(() -> PopupShowMedia.mp.isPlaying());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PhoneCallListennerService.class.getName(), service.getComponent().getClassName());

        // The system starts the service; the user has let the app read the phone state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Builds and starts that service by hand from the recorded intent, after granting the
        // phone state permission, so it can follow the call state.
        Robolectric.buildService(PhoneCallListennerService.class, service).create().startCommand(0, 1);
        TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses playback, and idle resumes it because the pause came from the call.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PopupShowMedia.mp.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PopupShowMedia.mp.isPlaying());

        // Sixty-one seconds of looper time run the track to its end, after which the screen shows
        // tomorrow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(titleOf(today.plusDays(1)), text(R.id.txtTitle));

        // A day changed on the bottom bar plays that day's audio.
        DataSource nextAudio = DataSource.toDataSource(server.lecture(today.plusDays(2)).getString("audio_url"));
        // From tomorrow, the next-day button moves to two days ahead, and the player must switch
        // to that day's audio url and keep playing.
        click(R.id.btnNextDay);
        AppHarness.idleUntil(() -> nextAudio.equals(shadowOf(PopupShowMedia.mp).getDataSource()) && PopupShowMedia.mp.isPlaying());

        // Audio that the user paused stays paused when a call ends.
        popup.iBtnPlay.performClick();
        // Playback was just paused with the play button, so the call's end must not resume it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PopupShowMedia.mp.isPlaying());

        // The audio stops when the reading screen goes, and Nghe docks a new popup when it is back.
        click(R.id.btnCalendar);
        // Leaving for the calendar stops playback.
        assertFalse(PopupShowMedia.mp.isPlaying());
        main.onBackPressed();
        // Back on the reading screen, the audio button makes a new popup instead of showing the
        // old one.
        click(R.id.btnAudio);
        PopupShowMedia docked = (PopupShowMedia) ShadowDialog.getLatestDialog();
        assertNotSame(popup, docked);

        // A load that fails starts nothing and loads again on the next press.
        PopupShowMedia.PopupShowMediaDelegate reading = (PopupShowMedia.PopupShowMediaDelegate) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Loading the current day's audio url will throw, so the next play press fails to load.
        ShadowMediaPlayer.addException(DataSource.toDataSource(reading.getAudioUrl()), new IOException("no network"));
        docked.iBtnPlay.performClick();
        // isFirstPlay turning true again shows the popup is back in its not-loaded state, so a
        // later press loads again.
        AppHarness.idleUntil(() -> docked.isFirstPlay);
        assertFalse(PopupShowMedia.mp.isPlaying());

        // A popup made without a bar to dock over shows at the bottom.
        PopupShowMedia undocked = new PopupShowMedia(main, reading);
        // Built only from the activity and the delegate, with no bar to dock over, the popup still
        // shows.
        undocked.show();
        assertTrue(undocked.isShowing());
    }

    @Test
    public void tappingAReferenceShowsThePassageAndItsButtonSuggestsABibleApp() {
        start();
        Spanned passage = (Spanned) ((TextView) main.findViewById(R.id.txtPassage)).getText();
        // Calls the span's onClick directly, as a tap would.
        passage.getSpans(0, passage.length(), ClickableSpan.class)[0].onClick(main.findViewById(R.id.txtPassage));

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView verses = (ListView) dialog.findViewById(R.id.lvBiblePassage);
        // The dialog title is the passage text after the fixed label prefix.
        String reference = text(R.id.txtPassage).substring("Kinh Thánh: ".length()).trim();
        assertEquals(reference, ((TextView) dialog.findViewById(R.id.txtTitlePassage)).getText().toString());
        VerseObj first = (VerseObj) verses.getAdapter().getItem(0);
        // The first verse row is flagged as the first verse, has text and draws with
        // anti-aliasing.
        assertTrue(first.isFirstVerse());
        assertTrue(first.getContent().length() > 0);
        TextView firstRow = (TextView) verses.getAdapter().getView(0, null, verses).findViewById(R.id.tvVerseContent);
        assertTrue((firstRow.getPaintFlags() & Paint.ANTI_ALIAS_FLAG) != 0);

        // The last adapter position is a footer that holds the more-reading button.
        View footer = verses.getAdapter().getView(verses.getAdapter().getCount() - 1, null, verses);
        footer.findViewById(R.id.btnMoreReading).performClick();
        AlertDialog suggestion = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(suggestion.isShowing());
        assertEquals(2, ((ListView) suggestion.findViewById(R.id.lvAppSuggestion)).getAdapter().getCount());

        // A reference whose chapter is not a number opens nothing.
        Dialog shown = ShadowDialog.getLatestDialog();
        // Markup whose chapter is not a number; tapping its span must leave the latest dialog
        // unchanged.
        SpannableString odd = ReadBibleUtil.getClickableBibleFromText("<a data-bible=\"PSA x:1\">Thi Thiên x:1</a>", main);
        odd.getSpans(0, odd.length(), ClickableSpan.class)[0].onClick(main.findViewById(R.id.txtPassage));
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTappedNotificationOpensTheReadingScreenAtItsDay() throws Exception {
        start();
        // Two days ahead, so the notification's day differs from today and from the next day
        // reached with the arrows.
        LocalDate day = today.plusDays(2);
        Intent fromNotification = new Intent(main, MainActivity.class)
                .putExtra("KEY_NOTIFICATION_YEAR", day.getYear())
                .putExtra("KEY_NOTIFICATION_MONTH", day.getMonthValue())
                .putExtra("KEY_NOTIFICATION_DAY", day.getDayOfMonth());

        // Each launch gets its own copy of the intent built above.
        ActivityController<MainActivity> controller = AppHarness.openMain(new Intent(fromNotification));
        main = controller.get();
        assertEquals(titleOf(day), text(R.id.txtTitle));

        // A screen turned off and on after moving to another day keeps that day.
        click(R.id.btnNextDay);
        // A pause and resume must not reapply the notification's day over the day moved to.
        controller.pause().resume();
        AppHarness.idleUntil(() -> true);
        assertEquals(titleOf(day.plusDays(1)), text(R.id.txtTitle));

        // A tap while the main screen is open: the system pauses it, hands it the intent and resumes it.
        controller.pause().newIntent(new Intent(fromNotification)).resume();
        AppHarness.idleUntil(() -> true);
        assertEquals(titleOf(day), text(R.id.txtTitle));

        // A cold start offline loads the reading screen before the extras are read.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, a fresh activity from the same intent still opens at that day.
        main = AppHarness.openMain(new Intent(fromNotification)).get();
        assertEquals(titleOf(day), text(R.id.txtTitle));
    }
}
