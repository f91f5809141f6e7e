/*
 * Reads the quarterly JSON files that DownloadData saves under DAILY_BIBLE in internal storage and
 * turns them into Lecture objects. The summary file svtk-quy-Q-YYYY.txt holds "version" and a
 * "contents" object keyed by date. The details file svtk-quy-Q-YYYY-details.txt is keyed by date
 * at its top level. Every lookup derives the quarter and year from a month, often today's month or
 * next month, and builds the file name the same way. Other methods check whether the current or
 * next quarter exists locally, read stored versions, or ask the server through ServerUtils and
 * ReadJsonUtil delegates that report back asynchronously.
 */
package church.project.dailybible.dataprovider;

import android.content.Context;
import android.util.Log;

import church.project.dailybible.model.Lecture;
import church.project.dailybible.utils.FileManager;
import church.project.dailybible.utils.ReadBibleUtil;
import church.project.dailybible.utils.ReadJsonUtil;
import church.project.dailybible.utils.ServerUtils;
import church.project.dailybible.utils.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class LectureProvider {

    //OBJECT
    private Context mContext;

    //KEY DAILY
    private static String KEY_CONTENT_ID = "content_id";
    /**
     * These are field names inside each day's object in the details file. getLectureWithDay reads
     * all of them, while the month lists use only name and read_bible.
     */
    private static String KEY_CATEGORY_ID = "category_id";
    private static String KEY_CATEGORY_NAME = "category_name";
    private static String KEY_BOOK_ID = "book_id";
    private static String KEY_BOOK_NAME = "book_name";
    private static String KEY_DATE = "date";
    private static String KEY_TITLE = "title";
    private static String KEY_PASSAGE = "passage";
    private static String KEY_AUDIO_URL= "audio_url";
    private static String KEY_NAME = "name";
    private static String KEY_QUESTION = "question";
    private static String KEY_VERSE = "verse";
    private static String KEY_CONTENT = "content";
    private static String KEY_QUESTION_ENDDING = "question_endding";
    private static String KEY_PRAY = "pray";
    private static String KEY_READ_BIBLE = "read_bible";

    public LectureProvider(Context context) {
        this.mContext = context;
    }

    /**
     * Returns one Lecture per day of the month, holding only the date key and the name. It returns
     * null when the summary file is absent or has no entry for the month's first day. It throws
     * JSONException if any later day of the month lacks an entry or a name.
     */
    public ArrayList<Lecture> getLectureListInMonth(int month, int year) throws JSONException {
        int quarter = Utilities.getQuarterFromMonth(month);
        // The folder, name and .txt extension match the summary file that DownloadData saves.
        String path = mContext.getFilesDir().toString() + "/DAILY_BIBLE" + File.separator + "svtk-quy-" + quarter + "-" + year + ".txt";
        String jsonData = FileManager.getJsonDataFromStorageWithPath(path);
        if(jsonData != null) {
            //Get Lecture from JSON
            ArrayList<Lecture> listLectureEachDay = new ArrayList<>();
            JSONObject jsonObjectOld = new JSONObject(jsonData);
            JSONObject jsonObject = jsonObjectOld.getJSONObject("contents");
            int days = Utilities.numberOfDaysInMonth(month, year);
            String stringMonth = Utilities.getStringFromNumber(month);
            // Probing the first day lets a quarter file that doesn't cover this month return null
            // instead of throwing on the first missing day.
            String keyCheckDataExisted = year + "-" + stringMonth + "-01";

            if(jsonObject.has(keyCheckDataExisted)) {
                for (int i = 1; i <= days; i++) {
                    String day = Utilities.getStringFromNumber(i);
                    // Keys have the form year-month-day, with month and day formatted by
                    // Utilities.getStringFromNumber, the same way for every method in this class.
                    String key = year + "-" + stringMonth + "-" + day;
                    JSONObject jsonObjectInDay = jsonObject.getJSONObject(key);
                    String name = jsonObjectInDay.getString(KEY_NAME);

                    Lecture lecture = new Lecture();
                    lecture.setDay(key);
                    lecture.setName(name);

                    listLectureEachDay.add(lecture);
                }
                return listLectureEachDay;
            } else {
                return null;
            }
        }

        return  null;
    }

    /**
     * Works like getLectureListInMonth but reads the details file and also sets each day's
     * read_bible text. Its null and exception cases are the same.
     */
    public ArrayList<Lecture> getLectureListInMonthWithBible(int month, int year) throws JSONException {
        int quarter = Utilities.getQuarterFromMonth(month);
        String path = mContext.getFilesDir().toString() + "/DAILY_BIBLE" + File.separator + "svtk-quy-" + quarter + "-" + year + "-details.txt";
        String jsonData = FileManager.getJsonDataFromStorageWithPath(path);

        if(jsonData != null) {
            Log.d("LOG_APP", "TRUE URL: " + path);
            //Get Lecture from JSON
            ArrayList<Lecture> listLectureEachDay = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(jsonData);
            int days = Utilities.numberOfDaysInMonth(month, year);
            String stringMonth = Utilities.getStringFromNumber(month);
            String keyCheckDataExisted = year + "-" + stringMonth + "-01";

            if(jsonObject.has(keyCheckDataExisted)) {
                for (int i = 1; i <= days; i++) {
                    String day = Utilities.getStringFromNumber(i);
                    String key = year + "-" + stringMonth + "-" + day;
                    JSONObject jsonObjectInDay = jsonObject.getJSONObject(key);
                    String name = jsonObjectInDay.getString(KEY_NAME);

                    String urlReadBible = jsonObjectInDay.getString(KEY_READ_BIBLE);
                    // Each day's read_bible value is passed through ReadBibleUtil before it is
                    // stored. A month of 31 days therefore makes 31 such calls.
                    String readBible = ReadBibleUtil.getBibleTextFromHtmlLink(urlReadBible);
                    Log.d("LOG_APP", "READ BIBLE " + key + ": " + readBible);
                    Lecture lecture = new Lecture();
                    lecture.setDay(key);
                    lecture.setName(name);
                    lecture.setReadBible(readBible);
                    listLectureEachDay.add(lecture);
                }
                return listLectureEachDay;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null only when the details file for that quarter is absent. A missing date key, or
     * any of the sixteen fields missing for that day, throws JSONException instead.
     */
    public Lecture getLectureWithDay(int day, int month, int year) throws JSONException {
        Lecture lecture = new Lecture();

        int quarter = Utilities.getQuarterFromMonth(month);
        String path = mContext.getFilesDir().toString() + "/DAILY_BIBLE" + File.separator + "svtk-quy-" + quarter + "-" + year + "-details.txt";
        String jsonData = FileManager.getJsonDataFromStorageWithPath(path);

        if(jsonData != null) {
            Log.d("LOG_APP", "TRUE URL: " + path);

            String stringDay = Utilities.getStringFromNumber(day);
            //Get Lecture from JSON
            String stringMonth = Utilities.getStringFromNumber(month);
            String key = year + "-" + stringMonth + "-" + stringDay;
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject jsonObjectInDay = jsonObject.getJSONObject(key);
            String contentId = jsonObjectInDay.getString(KEY_CONTENT_ID);
            String categoryId = jsonObjectInDay.getString(KEY_CATEGORY_ID);
            String categoryName = jsonObjectInDay.getString(KEY_CATEGORY_NAME);
            String bookId = jsonObjectInDay.getString(KEY_BOOK_ID);
            String bookName = jsonObjectInDay.getString(KEY_BOOK_NAME);
            String name = jsonObjectInDay.getString(KEY_NAME);
            String date = jsonObjectInDay.getString(KEY_DATE);
            String title = jsonObjectInDay.getString(KEY_TITLE);
            String passage = jsonObjectInDay.getString(KEY_PASSAGE);
            String audioUrl = jsonObjectInDay.getString(KEY_AUDIO_URL);
            String question = jsonObjectInDay.getString(KEY_QUESTION);
            String verse = jsonObjectInDay.getString(KEY_VERSE);
            String content = jsonObjectInDay.getString(KEY_CONTENT);
            String questionEnding = jsonObjectInDay.getString(KEY_QUESTION_ENDDING);
            String pray = jsonObjectInDay.getString(KEY_PRAY);
            String readBible = jsonObjectInDay.getString(KEY_READ_BIBLE);

            lecture.setContentId(contentId);
            lecture.setCategoryId(categoryId);
            lecture.setCategoryName(categoryName);
            lecture.setBookId(bookId);
            lecture.setBookName(bookName);
            lecture.setName(name);
            // The lecture's day comes from the entry's own date field, not from the day, month and
            // year arguments.
            lecture.setDay(date);
            lecture.setTitle(title);
            lecture.setPassage(passage);
            lecture.setAudioUrl(audioUrl);
            lecture.setVerse(verse);
            lecture.setQuestion(question);

            lecture.setContent(content);
            lecture.setQuestionEnding(questionEnding);
            lecture.setPray(pray);
            lecture.setReadBible(readBible);
            return lecture;
        } else {
            Log.d("LOG_APP", "WRONG URL: " +  path);
            return null;
        }

    }

    /**
     * Checks content, not only presence. It returns true only if the current quarter's details
     * file exists and has an object keyed by the first day of the current month.
     */
    public boolean checkingCurrentMonthDataExisted() throws JSONException {
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentYear = calendar.get(Calendar.YEAR);
        int quarter = Utilities.getQuarterFromMonth(currentMonth);
        String path = mContext.getFilesDir().toString() + "/DAILY_BIBLE" + File.separator + "svtk-quy-" + quarter + "-" + currentYear + "-details.txt";
        String jsonData = FileManager.getJsonDataFromStorageWithPath(path);
        if(jsonData != null) {
            Log.d("LOG_APP", "TRUE URL: " + path);
            JSONObject jsonObject = new JSONObject(jsonData);
            String firstDayOfCurrentMonth = Utilities.getStringFromNumber(1);
            String stringMonth = Utilities.getStringFromNumber(currentMonth);
            String keyCheckDataExisted = currentYear + "-" + stringMonth + "-" + firstDayOfCurrentMonth;
            Log.d("LOG_APP", "QUARTER DATA JSON - " + keyCheckDataExisted);
            try {
                jsonObject.getJSONObject(keyCheckDataExisted);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Tests only whether the current quarter's details file exists, without parsing it.
     */
    public boolean checkCurrentQuarterDataExisted() throws JSONException {
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentYear = calendar.get(Calendar.YEAR);

        int currentQuarter = Utilities.getQuarterFromMonth(currentMonth);
        String fileName = "svtk-quy-" + currentQuarter + "-" + currentYear + "-details.txt";

        return FileManager.checkFileInInternalStorage(mContext, "/DAILY_BIBLE", fileName);
    }

    /**
     * Reads "version" from the current quarter's summary file. It returns an empty string when the
     * file is absent and throws JSONException when the file has no version field.
     */
    public String getVersionDataOfCurrentQuarter() throws JSONException {
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentYear = calendar.get(Calendar.YEAR);

        int currentQuarter = Utilities.getQuarterFromMonth(currentMonth);
        String path = mContext.getFilesDir().toString() + "/DAILY_BIBLE" + File.separator +  "svtk-quy-" + currentQuarter + "-" + currentYear + ".txt";
        String jsonData = FileManager.getJsonDataFromStorageWithPath(path);

        String version = "";
        if(jsonData != null) {
            JSONObject jsonObject = new JSONObject(jsonData);
            version = jsonObject.getString("version");
        }

        return version;
    }

    /**
     * Asks the server for the version field of the current quarter's summary JSON. The answer
     * reaches the caller through the ReadJsonUtil delegate, and the context argument is used
     * rather than mContext. The URL is the same one DownloadData uses for this quarter's summary
     * file.
     */
    public void checkCurrentQuarterDataVersion(Context context, ReadJsonUtil.ReadJsonUtilDelegate delegate) {
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentYear = calendar.get(Calendar.YEAR);

        int currentQuarter = Utilities.getQuarterFromMonth(currentMonth);
        String urlDownload = "https://wiki.dailyreading.example/doc-sach/KTHN/svtk-quy-" + currentQuarter + "-" + currentYear + "?format=json";
        Log.d("LOG_APP", "URL CHECK CURRENT QUARTER VERSION: " + urlDownload);
        String key = "version";
        ReadJsonUtil.readStringFromUrlWithKey(context, urlDownload, key, delegate);
    }

    /**
     * Static, so no provider instance is needed. It checks the current quarter's summary file on
     * the server through CheckSizeOfJSONFileFromUrlTask, which reports to the given delegate.
     */
    public static void checkCurrentQuarterJSONExistedFromServer(ServerUtils.CheckingFileFromUrlDelegate delegate) throws IOException {
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentYear = calendar.get(Calendar.YEAR);

        int currentQuarter = Utilities.getQuarterFromMonth(currentMonth);
        String urlDownload = "https://wiki.dailyreading.example/doc-sach/KTHN/svtk-quy-" + currentQuarter + "-" + currentYear + "?format=json";
        Log.d("LOG_APP", "URL CHECK CURRENT QUARTER EXISTED IN SERVER: " + urlDownload);
        new ServerUtils.CheckSizeOfJSONFileFromUrlTask(delegate, false).execute(urlDownload);
    }

    /**
     * Tests whether the details file exists locally for the quarter of next month. December rolls
     * over to January of the next year.
     */
    public boolean checkNextQuarterDataExisted() throws JSONException {
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentYear = calendar.get(Calendar.YEAR);
        int nextMonth;
        int nextYear;

        if(currentMonth + 1 > 12) {
            nextMonth = 1;
            nextYear = currentYear + 1;
        } else {
            nextMonth = currentMonth + 1;
            nextYear = currentYear;
        }
        int nextQuarter = Utilities.getQuarterFromMonth(nextMonth);
        String fileName = "svtk-quy-" + nextQuarter + "-" + nextYear + "-details.txt";
        return FileManager.checkFileInInternalStorage(mContext, "/DAILY_BIBLE", fileName);
    }

    /**
     * Server-side twin of checkNextQuarterDataExisted. It uses the same next-month rollover and
     * the same summary URL that DownloadData builds for an UPDATE_NEXT_QUARTER download.
     */
    public static void checkNextQuarterJSONExistedFromServer(ServerUtils.CheckingFileFromUrlDelegate delegate) throws IOException {
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentYear = calendar.get(Calendar.YEAR);



        int nextMonth;
        int nextYear;

        if(currentMonth + 1 > 12) {
            nextMonth = 1;
            nextYear = currentYear + 1;
        } else {
            nextMonth = currentMonth + 1;
            nextYear = currentYear;
        }

        int nextQuarter = Utilities.getQuarterFromMonth(nextMonth);
        String urlDownload = "https://wiki.dailyreading.example/doc-sach/KTHN/svtk-quy-" + nextQuarter + "-" + nextYear + "?format=json";
        new ServerUtils.CheckSizeOfJSONFileFromUrlTask(delegate, false).execute(urlDownload);
    }

    /**
     * Asynchronous version lookup for the next month's quarter. The result arrives through the
     * ReadJsonUtil delegate.
     */
    public static void checkNextQuarterDataVersion(Context context, ReadJsonUtil.ReadJsonUtilDelegate delegate) {
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentYear = calendar.get(Calendar.YEAR);

        int nextMonth;
        int nextYear;

        if(currentMonth + 1 > 12) {
            nextMonth = 1;
            nextYear = currentYear + 1;
        } else {
            nextMonth = currentMonth + 1;
            nextYear = currentYear;
        }

        int nextQuarter = Utilities.getQuarterFromMonth(nextMonth);
        String urlDownload = "https://wiki.dailyreading.example/doc-sach/KTHN/svtk-quy-" + nextQuarter + "-" + nextYear + "?format=json";
        String key = "version";
        ReadJsonUtil.readStringFromUrlWithKey(context, urlDownload, key, delegate);
    }

    public String getVersionDataOfNextQuarter() throws JSONException {
        Calendar calendar = Calendar.getInstance();
        // This month is zero-based, so the test below adds 2 to reach next month's number. In
        // November the value is 10 and next month becomes 12. In December it is 11, and 13 rolls
        // over to January of the next year. The result matches the other methods.
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);

        int nextMonth;
        int nextYear;

        if(currentMonth + 1 + 1 > 12) {
            nextMonth = 1;
            nextYear = currentYear + 1;
        } else {
            nextMonth = currentMonth + 1 + 1;
            nextYear = currentYear;
        }

        int nextQuarter = Utilities.getQuarterFromMonth(nextMonth);

        Log.d("LOG_APP", "NEXT MONTH: " + nextMonth + " QUARTER: " + nextQuarter);

        String path = mContext.getFilesDir().toString() + "/DAILY_BIBLE" + File.separator +  "svtk-quy-" + nextQuarter + "-" + nextYear + ".txt";
        // Same summary-file read as getVersionDataOfCurrentQuarter, with the same empty-string
        // result when the file is absent.
        String jsonData = FileManager.getJsonDataFromStorageWithPath(path);

        String version = "";
        if(jsonData != null) {
            JSONObject jsonObject = new JSONObject(jsonData);
            version = jsonObject.getString("version");
        }

        return version;
    }

}
