/*
 * Holds app-wide constants: where data lives on external storage, the default reading and
 * notification settings, preference keys, the default Bible short name, the bundled JSON file name
 * and a per-row button count.
 */
package church.project.dailybible.settings;

import android.os.Environment;

public class AppSetting {

    public static final String ROOT_NAME = "DAILY_BIBLE";
    /**
     * This is read once, when the class loads, so a later change of storage root is not picked up.
     * ROOT_FOLDER and DATA_FOLDER begin with a slash so they can be appended straight onto it.
     */
    public static final String PATH_EXTERNAL = Environment.getExternalStorageDirectory().toString();
    public static final String ROOT_FOLDER = "/" + ROOT_NAME;
    public static final String DATA_FOLDER = "/data";

    /**
     * Lies inside the 10 to 50 range that the settings popup's seek bar can produce.
     */
    public static final int DEFAULT_VERSE_TEXT_SIZE = 20;
    public static final int DEFAULT_TEXT_COLOR = 1;
    public static final String DB_NAME = "DailyChecking.sqlite";
    /**
     * Together these give a default notification time of 06:30:00.
     */
    public static final int DEFAULT_NOTIFICATION_HOUR = 6;
    public static final int DEFAULT_NOTIFICATION_MINUTE = 30;
    public static final int DEFAULT_NOTIFICATION_SECOND = 0;

    public static final String KEY_SETTING_TEXT_SIZE = "KEY_SETTING_TEXT_SIZE";
    public static final String KEY_SETTING_TEXT_COLOR = "KEY_SETTING_TEXT_COLOR";
    public static final String EMAIL_ADDRESS = "support@app.example";

    public static final String KEY_SETTING_BOOK_ID = "KEY_SETTING_BOOK_ID";
    public static final String KEY_SETTING_LECTURE_NUMBER = "KEY_SETTING_LECTURE_NUMBER";
    public static final String KEY_SETTING_YEAR_NUMBER = "KEY_SETTING_YEAR_NUMBER";
    public static final String KEY_DATA_VERSION = "KEY_DATA_VERSION";
    public static final String KEY_DISTANCE_LECTURE_NUMBER = "KEY_DISTANCE_LECTURE_NUMBER";
    public static final String SHORT_NAME_BIBLE_DEFAULT = "VI1934";
    public static final String FILE_NAME_JSON_ALL_BOOK = "TCN-ALL-BOOK";
    public static final int BUTTON_NUMBER_IN_ROW = 7;
}
