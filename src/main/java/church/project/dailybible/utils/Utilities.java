package church.project.dailybible.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import church.project.dailybible.R;

import java.io.File;
import java.text.Normalizer;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: dates of the quarter files, network state, intents to the
 * store, e-mail and share, fragment switching and the media timer.
 */
public class Utilities {

    /**
     * Compiled once and shared. The block holds the combining accents that NFD separates from
     * letters.
     */
    private static final Pattern DIACRITICS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * Removes the accents of Vietnamese text; đ and Đ, which are not combining marks, become d
     * and D.
     */
    public static String deAccent(String str) {
        // NFD splits a letter such as "ệ" into "e" plus combining marks, which the pattern then
        // removes, so "Việt" becomes "Viet". "đ" has no decomposition, hence the explicit replace.
        String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
        return DIACRITICS.matcher(nfdNormalizedString).replaceAll("").replace('đ', 'd').replace('Đ', 'D');
    }

    // Tháng 1-3 là quý 1, 4-6 quý 2, 7-9 quý 3, 10-12 quý 4.
    public static int getQuarterFromMonth(int month) {
        // Example: month 5 gives (5 - 1) / 3 + 1 = 2.
        return (month - 1) / 3 + 1;
    }

    public static int numberOfDaysInMonth(int month, int year) {
        // GregorianCalendar months start at 0, hence month - 1. February gives 29 in 2024 and 28
        // in 2023.
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // Số có hai chữ số như khóa ngày YYYY-MM-DD: 3 -> "03".
    public static String getStringFromNumber(int number) {
        // Values of 100 or more print in full.
        return String.format("%02d", number);
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, such as in airplane mode.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean hasInternetConnection(Context context) {
        return hasConnection(context);
    }

    public static boolean checkConnection(Context context) {
        return hasConnection(context);
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            // Throws NameNotFoundException when the package is not installed, which is reported as
            // false.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showErrorInternetConnectionDialog(Context context) {
        showErrorInternetConnectionDialog(context, "Vui lòng kết nối Internet để sử dụng tính năng này.");
    }

    public static void showErrorInternetConnectionDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle("Lỗi kết nối")
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // Mở trang ứng dụng trên Play Store, hoặc trang web của store khi máy không có ứng dụng store.
    public static void openAppRating(Context context, String packageName) {
        try {
            // The market scheme needs a store app; without one, startActivity throws
            // ActivityNotFoundException.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void shareMyApp(Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser appears on every share, even when a default app is set.
        context.startActivity(Intent.createChooser(sharingIntent, "Chia sẻ ứng dụng"));
    }

    public static void sendEmail(Context context, String address, String subject) {
        // ACTION_SENDTO with a mailto URI limits the choice to e-mail apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(emailIntent, "Gửi email"));
    }

    /**
     * Puts the fragment into the main screen's container and adds the change to the back stack,
     * which MainActivity.onBackStackChanged counts.
     */
    public static void replaceFragment(Fragment fragment, Context context) {
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 8.0, getRunningServices lists only the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // Đổi mili giây ra "mm:ss", có thêm giờ "h:mm:ss" khi đủ một giờ.
    public static String milliSecondsToTimer(long milliseconds) {
        // Example: 3,725,000 ms is 1 h, 2 min and 5 s, giving "1:02:05"; 125,000 ms gives "02:05".
        long hours = milliseconds / (1000 * 60 * 60);
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;
        String timer = String.format("%02d:%02d", minutes, seconds);
        return hours > 0 ? hours + ":" + timer : timer;
    }

    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        // An unknown or zero duration gives 0 instead of dividing by zero.
        if (totalDuration <= 0) {
            return 0;
        }
        // Multiplying before dividing, in long, keeps precision; 30,000 of 120,000 gives 25.
        return (int) (currentDuration * 100 / totalDuration);
    }

    // Vị trí thanh kéo 0-100 ra mili giây của bài.
    public static int progressToTimer(int progress, int totalDuration) {
        // Widened to long before multiplying, so 100 times a long track cannot overflow int.
        // Progress 25 of 120,000 ms gives 30,000.
        return (int) ((long) progress * totalDuration / 100);
    }

    public static boolean deleteFile(String path) {
        // Returns false when the file is missing or cannot be deleted; it does not throw.
        return new File(path).delete();
    }
}
