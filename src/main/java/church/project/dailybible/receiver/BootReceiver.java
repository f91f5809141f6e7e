/*
 * Schedules the daily repeating wake-up alarm that starts NotificationService at the default time
 * from AppSetting. The current hour, minute and second are read first only so they can be logged.
 */
package church.project.dailybible.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import church.project.dailybible.services.NotificationService;
import church.project.dailybible.settings.AppSetting;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent){
        Log.d("LOG_APP", "CALL NOTIFICAION FROM RECEIVER ---");
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Moves today's calendar to the default hour, minute and second. If that time has already
        // passed today, the trigger lies in the past, so AlarmManager fires the first run at once
        // and then repeats daily.
        calendar.set(Calendar.HOUR_OF_DAY, AppSetting.DEFAULT_NOTIFICATION_HOUR);
        calendar.set(Calendar.MINUTE, AppSetting.DEFAULT_NOTIFICATION_MINUTE);
        calendar.set(Calendar.SECOND, AppSetting.DEFAULT_NOTIFICATION_SECOND);

        Log.d("LOG_APP", "CURRENT   : " + hour + ":" + minute + ":" + second);
        Log.d("LOG_APP", "SET ALARM: 6:30:0");

        Intent notificationService = new Intent(context, NotificationService.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 100 with the same service intent means a later boot replaces this alarm
            // instead of adding a second one. Android 12 and above require an explicit mutability
            // flag.
            pendingIntent = PendingIntent.getService(context, 100,notificationService, PendingIntent.FLAG_MUTABLE| PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getService(context, 100,notificationService, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
