/*
 * Robolectric tests of the launcher's startup flow against the stub content server from
 * AppHarness: the first download, missing permission, an unreachable server and no network, then
 * later launches with a changed version, the same version, a missing quarter, and no network with
 * or without the month on file. setUp gives each test a fresh harness. The quarter and file names
 * come from the real run date, so the exact files checked depend on when the tests run.
 */
package church.project.dailybible.app.LaunchApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import church.project.dailybible.app.main.MainActivity;
import church.project.dailybible.dataprovider.LectureProvider;
import church.project.dailybible.stubs.AppHarness;
import church.project.dailybible.stubs.ContentServer;
import church.project.dailybible.utils.FileManager;
import church.project.dailybible.utils.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class LaunchAppActivityTest {

    /**
     * The stub server from AppHarness.setUp; tests raise a quarter's version through it.
     */
    private ContentServer server;
    private Context context;
    private final LocalDate today = LocalDate.now();
    /**
     * Today's quarter, as in the data file names; May gives (5 - 1) / 3 + 1 = 2.
     */
    private final int quarter = Utilities.getQuarterFromMonth(today.getMonthValue());

    @Before
    public void setUp() throws Exception {
        server = AppHarness.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    private void goOffline() {
        // With no active network, Utilities.hasConnection returns false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Runs a full first launch so later-launch tests start with the files already downloaded.
     */
    private void firstLaunch() {
        AppHarness.waitForStartedActivity(AppHarness.launch().get());
    }

    private static void assertOpensMain(ActivityController<LaunchAppActivity> launcher) {
        Intent next = AppHarness.waitForStartedActivity(launcher.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself once it has started the main screen.
        assertTrue(launcher.get().isFinishing());
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Reads the AlertDialog's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void firstLaunchDownloadsEveryPublishedQuarterAndOpensMain() {
        ActivityController<LaunchAppActivity> launcher = AppHarness.launch();
        assertOpensMain(launcher);

        File data = AppHarness.dataFolder();
        assertTrue(new File(context.getFilesDir(), "DailyChecking.sqlite").exists());
        // From 2023 through the current year, each quarter's file pair exists exactly when the
        // server publishes that quarter.
        for (int year = 2023; year <= today.getYear(); year++) {
            for (int q = 1; q <= 4; q++) {
                boolean published = ContentServer.isPublished(q, year);
                assertEquals(published, new File(data, "svtk-quy-" + q + "-" + year + ".txt").exists());
                assertEquals(published, new File(data, "svtk-quy-" + q + "-" + year + "-details.txt").exists());
            }
        }
        // A Bible chapter file is downloaded as well.
        assertTrue(new File(data, "VI1934/PSA-23.txt").exists());
    }

    @Test
    public void firstLaunchWithTheNotificationPermissionDeniedStillOpensMain() {
        // Built directly rather than through AppHarness.launch, so the first activity it starts is
        // the permission request.
        ActivityController<LaunchAppActivity> launcher = Robolectric.buildActivity(LaunchAppActivity.class).setup();
        // The user denies: the permission dialog closes and the launcher resumes.
        shadowOf(launcher.get()).getNextStartedActivity();
        // Pausing and resuming plays the return from the closed permission dialog.
        launcher.pause().resume();

        assertOpensMain(launcher);
    }

    @Test
    public void firstLaunchThatCannotReachTheServerHidesTheIndicator() {
        System.setProperty("dailybible.stub.port", "1"); // nothing listens there
        AppHarness.launch();
        // Waits for the log line written when the download list cannot be fetched.
        AppHarness.idleUntil(() -> ShadowLog.getLogsForTag("LOG_APP").stream().anyMatch(log -> log.msg.equals("NO DOWNLOAD LIST ---")));

        // The progress dialog has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firstLaunchOfflineStaysWithToast() {
        goOffline();
        ActivityController<LaunchAppActivity> launcher = AppHarness.launch();
        // Idles once, since the condition holds at once.
        AppHarness.idleUntil(() -> true);

        assertEquals("Không tìm thấy kết nối Internet để cập nhật dữ liệu", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
        // No data folder is created while offline.
        assertFalse(AppHarness.dataFolder().exists());
    }

    @Test
    public void laterLaunchDownloadsTheCurrentQuarterAgainWhenTheServerVersionChanged() throws Exception {
        firstLaunch();
        // The first launch stored version "1"; the server now offers "2" for today's quarter.
        server.setVersion(quarter, today.getYear(), "2");

        assertOpensMain(AppHarness.launch());
        assertEquals("2", new LectureProvider(context).getVersionDataOfCurrentQuarter());
    }

    @Test
    public void laterLaunchWithTheSameVersionOpensMain() throws Exception {
        firstLaunch();
        // The timestamp is compared after the relaunch to show the file was not downloaded again.
        long downloaded = new File(AppHarness.dataFolder(), "svtk-quy-" + quarter + "-" + today.getYear() + ".txt").lastModified();

        assertOpensMain(AppHarness.launch());
        assertEquals("1", new LectureProvider(context).getVersionDataOfCurrentQuarter());
        assertEquals(downloaded, new File(AppHarness.dataFolder(), "svtk-quy-" + quarter + "-" + today.getYear() + ".txt").lastModified());
    }

    @Test
    public void laterLaunchWithoutTheCurrentQuarterAsksTheServerAndDownloadsIt() throws Exception {
        firstLaunch();
        // Only the current quarter's details file is removed; the rest of the data stays.
        new File(AppHarness.dataFolder(), "svtk-quy-" + quarter + "-" + today.getYear() + "-details.txt").delete();

        assertOpensMain(AppHarness.launch());
        // The details file is back after the relaunch, so the current month is on file.
        assertTrue(new LectureProvider(context).checkingCurrentMonthDataExisted());
    }

    @Test
    public void laterLaunchOfflineOpensMainWhenTheMonthIsOnFile() {
        firstLaunch();
        goOffline();

        assertOpensMain(AppHarness.launch());
    }

    @Test
    public void laterLaunchOfflineWithoutTheMonthShowsTheDialog() throws Exception {
        // The quarter is on file but holds none of this month's days.
        FileManager.checkAndCreateFolderInInternalStorage(context, "DAILY_BIBLE");
        // No first launch here: the folder is created by hand and gets a details file holding an
        // empty JSON object.
        Files.write(new File(AppHarness.dataFolder(), "svtk-quy-" + quarter + "-" + today.getYear() + "-details.txt").toPath(), "{}".getBytes());
        goOffline();

        ActivityController<LaunchAppActivity> launcher = AppHarness.launch();
        // Waits until any dialog has been shown.
        AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("Không tìm thấy dữ liệu. Vui lòng kết nối Internet và khởi động lại ứng dụng để cập nhật dữ liệu", dialogMessage());
        // The launcher does not move on to the main screen.
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
    }
}
