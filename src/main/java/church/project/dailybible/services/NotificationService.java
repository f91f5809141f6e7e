/*
 * Shows at most one daily-verse notification per calendar day. A start holds a partial wake lock,
 * then PollTask works off the main thread. In that task getNotifyDay builds today's date,
 * checkNotificationExecuted compares it with a key stored in preferences, and only on a new day
 * does showNotification load that date's lecture and post its verse. When the task ends,
 * onPostExecute stops the service, and onDestroy releases the wake lock taken in handleIntent.
 */
package church.project.dailybible.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import church.project.dailybible.R;
import church.project.dailybible.app.main.MainActivity;
import church.project.dailybible.dataprovider.LectureProvider;
import church.project.dailybible.model.Lecture;
import church.project.dailybible.utils.HtmlUtil;
import church.project.dailybible.utils.ShareReferenceManager;

import java.util.Calendar;

import org.json.JSONException;

public class NotificationService extends Service {

    /**
     * Preference key holding the last day a notification was attempted. The DEFAULT value is the
     * fallback read when nothing is stored yet, and it never equals a NOTIFICATION_ day key.
     */
    public final static String KEY_REFERENCE_NOTIFICATION_EXECUTED = "KEY_REFERENCE_NOTIFICATION_EXECUTED";
    public final static String KEY_REFERENCE_NOTIFICATION_DEFAULT = "KEY_REFERENCE_NOTIFICATION_DEFAULT";
    /**
     * Intent extra names that carry the notified year, month (1 to 12) and day to MainActivity.
     */
    public final static String KEY_NOTIFICATION_DAY_NUMBER = "KEY_NOTIFICATION_DAY";
    public final static String KEY_NOTIFICATION_MONTH_NUMBER = "KEY_NOTIFICATION_MONTH";
    public final static String KEY_NOTIFICATION_YEAR_NUMBER = "KEY_NOTIFICATION_YEAR";

    /**
     * Held from the first handleIntent until onDestroy so the device stays awake while PollTask
     * reads data and posts the notification.
     */
    private PowerManager.WakeLock mWakeLock;

    private void handleIntent(Intent intent){
        Log.d("LOG_APP", "HANDLE SERVICE NOTIFICATION ---");
        PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
        // A second start before onDestroy keeps the lock already held, so onDestroy releases it.
        if (mWakeLock == null) {
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
            mWakeLock.acquire();
        }

        // A new PollTask runs for every start. The stored day key keeps repeated starts on the
        // same day from posting twice.
        new PollTask(this).execute();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Because onStartCommand below is overridden without calling super, the framework does not
        // also route starts here, so handleIntent runs once per start.
        handleIntent(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // Not sticky: if the process is killed mid-task the service is not restarted, and the next
        // daily alarm starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWakeLock.release();
    }

    private void showNotification(Context context, NotifyDay notifyDay) {
        Log.d("LOG_APP", "SHOW NOTIFICATION ---");
        try {
            // A null message means no lecture exists for that date, and nothing is posted.
            String message = getVerseForCurrentDay(context, notifyDay);
            if(message != null) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                Intent notificationIntent = new Intent(context, MainActivity.class);
                notificationIntent.putExtra(KEY_NOTIFICATION_YEAR_NUMBER, notifyDay.getYear());
                notificationIntent.putExtra(KEY_NOTIFICATION_MONTH_NUMBER, notifyDay.getMonth());
                notificationIntent.putExtra(KEY_NOTIFICATION_DAY_NUMBER, notifyDay.getDay());
                // With SINGLE_TOP and CLEAR_TOP, an existing MainActivity is brought to the front
                // and receives the date through onNewIntent instead of a second copy being
                // stacked.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Log.d("LOG_APP", "NOTIFICATION: : "
                        + notifyDay.getDay() + " - MONTH: "
                        + notifyDay.getMonth() + " - YEAR: "
                        + notifyDay.getYear());

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites
                // its date extras, so a tap opens the most recently notified day.
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(this,
                                0, notificationIntent,
                                PendingIntent.FLAG_IMMUTABLE| PendingIntent.FLAG_UPDATE_CURRENT );
                final String NOTIFY_CHANNEL_ID = "notify_001";
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText("THÔNG BÁO");
                bigTextStyle.setBigContentTitle("Today's Bible Verse");
                bigTextStyle.setSummaryText("Text in detail");

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFY_CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                R.mipmap.ic_launcher))
                        .setContentTitle("BÀI HỌC KINH THÁNH HẰNG NGÀY")
                        .setContentIntent(pendingIntent)
                        .setContentText(message)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message));
                // From Android 8 a notification needs a channel. Creating a channel that already
                // exists leaves it unchanged, so repeating this on each run is harmless, and the
                // builder's channel id is replaced by this one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    String NOTIFICATION_CHANNEL_ID = "Your_channel_id";
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel human readable title",
                            NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(notificationChannel);
                    notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                }
                // A fixed id makes each day's notification replace the previous one instead of
                // stacking.
                int notificationId = 100;
                notificationManager.notify(notificationId, notificationBuilder.build());
                Log.d("LOG_APP", "SHOW NOTIFICATION SUCCESS ---");


            } else {
                Log.d("LOG_APP", "ERROR GET NOTIFICATION ---");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the lecture by day, month and year through LectureProvider and turns its HTML verse
     * into plain text with HtmlUtil.
     */
    private String getVerseForCurrentDay(Context context, NotifyDay day) throws JSONException {
        LectureProvider lectureProvider = new LectureProvider(context);
        Lecture lecture = lectureProvider.getLectureWithDay(day.getDay(), day.getMonth(), day.getYear());
        if(lecture != null) {
            return HtmlUtil.fromHtml(lecture.getVerse()).toString();
        } else {
            return null;
        }
    }

    private boolean checkNotificationExecuted(Context context,NotifyDay notifyDay) {
        String oldNotification = ShareReferenceManager.loadStringPreferences(context, KEY_REFERENCE_NOTIFICATION_EXECUTED, KEY_REFERENCE_NOTIFICATION_DEFAULT);
        Log.d("LOG_APP", "OLD NOTIFICATION KEY: " + oldNotification);
        // Builds a per-day key; for day 7 of month 3 the key ends in _3_7, since neither part is
        // zero-padded.
        String todayNotification = "NOTIFICATION_" + notifyDay.getYear() + "_" + notifyDay.getMonth() + "_" + notifyDay.getDay();
        // The key is saved before the notification is attempted, so a later start on the same day
        // returns true even when no lecture was found or posting failed.
        if(oldNotification.equals(todayNotification)) {
            Log.d("LOG_APP", "JUST RUN NOTIFICATION ---");
            return true;
        } else {
            Log.d("LOG_APP", "NO RUN NOTIFICATION ---");
            ShareReferenceManager.saveStringPreferences(context, KEY_REFERENCE_NOTIFICATION_EXECUTED, todayNotification);
            return false;
        }
    }

    private NotifyDay getNotifyDay() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so January is stored here as 1.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        Log.d("LOG_APP", "CURRENT NOTIFICATION DAY: " + currentDay);
        NotifyDay notifyDay = new NotifyDay();
        notifyDay.setYear(currentYear);
        notifyDay.setMonth(currentMonth);
        notifyDay.setDay(currentDay);
        return notifyDay;
    }


    private int getCurrentWeekNumber() {
        return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
    }

    private int getCurrentMonthNumber() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    private int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: returning null refuses binding.
        return null;
    }

    private class PollTask extends AsyncTask<Void, Void, Void> {

        private Context mContext;

        public PollTask(Context mContext) {this.mContext = mContext;}

        @Override
        protected Void doInBackground(Void... params) {

            Log.d("LOG_APP", "DO PULL T NOTIFICATION ---");
            NotifyDay notifyDay = getNotifyDay();
            if(notifyDay == null) return null;

            if(!checkNotificationExecuted(this.mContext, notifyDay)) {
                showNotification(this.mContext,notifyDay);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread once the work is done. Stopping the service triggers
            // onDestroy, which releases the wake lock.
            NotificationService.this.stopSelf();
        }

    }
}
