/*
 * Reads and writes string and int values in one private SharedPreferences file named by
 * R.string.preference_file_key, so all keys share that file.
 */
package church.project.dailybible.utils;

import android.content.Context;
import android.content.SharedPreferences;

import church.project.dailybible.R;

public class ShareReferenceManager {

    public static String loadStringPreferences(Context context, String keyShareReference, String defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Both the stored value and the default are trimmed; for example, a stored " 3 " reads
        // back as "3".
        String value = sharedPref.getString(keyShareReference, defaultValue).trim();
        return value;
    }

    public static void saveStringPreferences(Context context, String keyShareReference, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(keyShareReference, value);
        // commit writes to disk before returning, so a load made right afterwards sees the new
        // value.
        editor.commit();
    }

    public static int loadIntPreferences(Context context, String keyShareReference, int defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // getInt throws ClassCastException when the key holds a non-int, such as a value saved
        // with saveStringPreferences.
        return sharedPref.getInt(keyShareReference, defaultValue);
    }

    public static void saveIntPreferences(Context context, String keyShareReference, int value) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(keyShareReference, value);
        editor.commit();
    }
}
