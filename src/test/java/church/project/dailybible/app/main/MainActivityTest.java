/*
 * Checks the main activity and its drawer under Robolectric; the harness prepares the app and
 * starts it before each test. selectDrawerItem opens the drawer without animation and clicks
 * adapter position plus one, because the header takes row 0. Tests cover the drawer's contents,
 * fetching a missing or changed next quarter at launch, each drawer entry's action and the share
 * popup at start. Offline cases are made by clearing the active network.
 */
package church.project.dailybible.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import church.project.dailybible.R;
import church.project.dailybible.app.Introduce.IntroduceFragment;
import church.project.dailybible.app.language.LanguageFragment;
import church.project.dailybible.app.lecture.LectureFragment;
import church.project.dailybible.dataprovider.LectureProvider;
import church.project.dailybible.stubs.AppHarness;
import church.project.dailybible.stubs.ContentServer;
import church.project.dailybible.utils.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;

/** The main screen and the drawer's entries, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ContentServer server;
    private MainActivity main;
    private final LocalDate nextMonth = LocalDate.now().plusMonths(1);
    /**
     * Quarter of next month, whose details the launch is expected to fetch or refresh.
     */
    private final int nextQuarter = Utilities.getQuarterFromMonth(nextMonth.getMonthValue());

    @Before
    public void setUp() throws Exception {
        server = AppHarness.setUp();
        main = AppHarness.startToMain().get();
    }

    private Fragment shownFragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void selectDrawerItem(int position) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.RecyclerView);
        // Row 0 is the header.
        drawer.findViewHolderForAdapterPosition(position + 1).itemView.performClick();
        AppHarness.idleUntil(() -> true);
    }

    /**
     * Clearing the active network info is how these tests make the app see no connection.
     */
    private void goOffline() {
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Takes the next started activity, checks that it is a chooser and returns the intent it
     * wraps.
     */
    private Intent startedChooserTarget() {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void mainScreenHasTheDrawerAndTheReadingScreen() {
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.RecyclerView);
        // Seven items: the header row plus six entries, at positions 1 to 6 for entries 0 to 5.
        assertEquals(7, drawer.getAdapter().getItemCount());
        // Position 2 is entry 1, whose title is index 1 of the title array.
        TextView secondEntry = (TextView) drawer.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txtCatalogTitle);
        assertEquals(main.getResources().getStringArray(R.array.array_navigate_title)[1], secondEntry.getText().toString());
        assertTrue(shownFragment() instanceof LectureFragment);
    }

    @Test
    public void aMissingNextQuarterIsDownloaded() throws Exception {
        // Deletes next quarter's file before a new launch; the check afterwards shows that the
        // launch downloaded it again.
        new File(AppHarness.dataFolder(), "svtk-quy-" + nextQuarter + "-" + nextMonth.getYear() + "-details.txt").delete();

        main = AppHarness.openMain(new Intent(main, MainActivity.class)).get();
        assertTrue(new LectureProvider(main).checkNextQuarterDataExisted());
    }

    @Test
    public void aChangedNextQuarterIsDownloadedAgain() throws Exception {
        // Raises the server's version for next quarter, so the new launch must store version 7.
        server.setVersion(nextQuarter, nextMonth.getYear(), "7");

        main = AppHarness.openMain(new Intent(main, MainActivity.class)).get();
        assertEquals("7", new LectureProvider(main).getVersionDataOfNextQuarter());
    }

    @Test
    public void drawerEntryOneIsStillInDevelopment() {
        selectDrawerItem(1);
        assertEquals("Tính năng đang phát triển.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackWritesAnEmailNamingTheDevice() {
        selectDrawerItem(2);
        // The feedback entry opens a mailto chooser whose subject ends with the device maker and
        // model.
        Intent email = startedChooserTarget();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:contact@mail.example", email.getDataString());
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" - From " + Build.MANUFACTURER + " " + Build.MODEL));
    }

    @Test
    public void shareTheAppOnlineAndOffline() {
        selectDrawerItem(3);
        Intent share = startedChooserTarget();
        // The share text ends with the app's package id; offline, the same entry shows only a
        // toast.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=church.project.dailybible"));

        goOffline();
        selectDrawerItem(3);
        assertEquals("Vui lòng kết nối Internet để sử dụng tính năng này.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharePopupAtStartStaysAwayOnceItsBoxIsTicked() {
        // The popup shown at start is the latest alert. After its box is ticked and the app
        // relaunched, the latest alert must still be this same object, meaning no new popup
        // appeared.
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.cbShowShareDialog).performClick();
        popup.dismiss();

        main = AppHarness.openMain(new Intent(main, MainActivity.class)).get();
        assertSame(popup, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void languagesLaunchAnInstalledVersionOrOpenTheStore() {
        String english = "example.dailybible.english";
        // Registers an installed package with a launcher activity, so the first language row
        // counts as installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = english;
        shadowOf(main.getPackageManager()).installPackage(installed);
        ComponentName launcher = new ComponentName(english, english + ".MainActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        selectDrawerItem(4);
        assertTrue(shownFragment() instanceof LanguageFragment);
        ListView languages = (ListView) main.findViewById(R.id.lvLanguageList);
        assertEquals(2, languages.getAdapter().getCount());

        // An installed language starts its launcher. One not installed opens its store page, or
        // shows an error alert when offline.
        shadowOf(languages).performItemClick(0);
        assertEquals(launcher, shadowOf(main).getNextStartedActivity().getComponent());

        shadowOf(languages).performItemClick(1);
        assertEquals("market://details?id=example.dailybible.chinese", shadowOf(main).getNextStartedActivity().getDataString());

        goOffline();
        shadowOf(languages).performItemClick(1);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals("Vui lòng kết nốt internet để tải ứng dụng", shadowOf(error).getMessage().toString());
    }

    @Test
    public void aboutShowsTheIntroduction() {
        // Entry 5 replaces the content with the introduction screen.
        selectDrawerItem(5);
        assertTrue(shownFragment() instanceof IntroduceFragment);
        assertTrue(((TextView) main.findViewById(R.id.txtIntroduce)).getText().toString().contains("Ga-la-ti 2:20"));
    }
}
