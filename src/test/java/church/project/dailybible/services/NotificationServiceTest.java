/*
 * Checks the daily notification under Robolectric. The alarm may be set from the main screen or
 * from the boot receiver; either way it must be a repeating RTC_WAKEUP alarm at 06:30 whose
 * PendingIntent starts NotificationService. A started service must post today's verse, and a tap
 * on it must open MainActivity with today's year, month and day as extras. A second run on the
 * same day must post nothing and must release its wake lock when destroyed.
 */
package church.project.dailybible.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;

import church.project.dailybible.app.main.MainActivity;
import church.project.dailybible.stubs.AppHarness;
import church.project.dailybible.stubs.ContentServer;
import church.project.dailybible.utils.HtmlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

/** The daily notification: its alarm, its one post a day and where a tap leads. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private ContentServer server;
    private Context context;

    /**
     * This must run before anything starts the app: AppHarness then sends every https request to
     * this server's port and links the device files dir.
     */
    @Before
    public void setUp() throws Exception {
        server = AppHarness.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Both ways of setting the alarm share this check. A null alarm fails here first, before any
     * field is read.
     */
    private static void assertDailyAlarmAtHalfPastSix(ShadowAlarmManager.ScheduledAlarm alarm) {
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Calendar.getInstance uses the JVM's default zone. Only hour and minute are compared, so
        // the trigger may fall today or tomorrow.
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(6, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, trigger.get(Calendar.MINUTE));
        // getSavedIntent returns the intent the PendingIntent was built from. Its component proves
        // that the alarm starts the service and not some other component.
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void theMainScreenSetsTheDailyAlarm() {
        AppHarness.startToMain();
        assertDailyAlarmAtHalfPastSix(alarms().getNextScheduledAlarm());
    }

    @Test
    public void bootSetsTheDailyAlarm() throws Exception {
        // The system hands BOOT_COMPLETED to the receivers that the manifest declares for it.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(boot, 0);
        // Exactly one receiver must match. Its class is then built by reflection from the manifest
        // name and called with the boot intent, so it needs an accessible no-argument constructor.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(context, boot);
        // No activity is started in this test, so the alarm checked here can only come from the
        // receiver.
        assertDailyAlarmAtHalfPastSix(alarms().getNextScheduledAlarm());
    }

    @Test
    public void postsTodaysVerseOnceADayAndItsTapOpensTheMainScreenAtToday() throws Exception {
        AppHarness.startToMain();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The expected verse and the expected date both come from this single value.
        LocalDate today = LocalDate.now();

        // create runs onCreate, then startCommand(0, 1) runs onStartCommand with flags 0 and start
        // id 1. The post need not happen at once, so the looper is idled until exactly one
        // notification exists, for 30 s at most.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        AppHarness.idleUntil(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The server's verse is passed through the same HtmlUtil.fromHtml and compared as a plain
        // string, so markup and spans don't affect the match.
        assertEquals(HtmlUtil.fromHtml(server.lecture(today).getString("verse")).toString(),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // A missing extra gives the default 0. No year, month (1 to 12) or day (1 to 31) is 0, so
        // a missing extra fails.
        assertEquals(today.getYear(), tap.getIntExtra(NotificationService.KEY_NOTIFICATION_YEAR_NUMBER, 0));
        assertEquals(today.getMonthValue(), tap.getIntExtra(NotificationService.KEY_NOTIFICATION_MONTH_NUMBER, 0));
        assertEquals(today.getDayOfMonth(), tap.getIntExtra(NotificationService.KEY_NOTIFICATION_DAY_NUMBER, 0));

        // The first post is cleared, so any post from the second run would show up below.
        manager.cancelAll();
        ServiceController<NotificationService> again = Robolectric.buildService(NotificationService.class).create().startCommand(0, 2);
        // This reads the wake lock created most recently, which the test treats as the second
        // run's.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // A second start while the service runs keeps one wake lock, which its end releases.
        again.startCommand(0, 3);
        // The test waits until the service stops itself, so the check below sees the finished run.
        AppHarness.idleUntil(() -> shadowOf(again.get()).isStoppedBySelf());
        // Nothing is posted on a second run on the same day.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // destroy runs onDestroy. Even after two starts, the lock must not be held afterwards.
        again.destroy();
        assertFalse(wakeLock.isHeld());
    }
}
