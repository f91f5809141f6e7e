/*
 * Reads one book's lesson list, a JSON array stored as sach_ followed by the book id and .txt in
 * the DAILY_BIBLE folder, either to summarise it or to test whether a lesson number appears in it.
 */
package church.project.dailybible.dataprovider;

import android.content.Context;

import church.project.dailybible.model.BookInfo;
import church.project.dailybible.utils.FileManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookProvider {

    private Context mContext;
    private static final String EXTENSION_JSON = ".txt";
    private static final String DOWNLOAD_BOOK_KEY = "sach_";

    public BookProvider(Context context) {
        this.mContext = context;
    }

    /**
     * Returns null when the file cannot be read. Otherwise the start number is the content_id of
     * the array's first element and the count is the array length, so lessons numbered 10 to 14 in
     * order give start 10 and count 5; an empty array makes getJSONObject(0) throw JSONException.
     */
    public BookInfo getBookInfoByBookId(String bookId) throws JSONException {
        int lectureCount = 0, startLectureNumber = 0;
        BookInfo bookInfo = null;

        File file = mContext.getFilesDir();
        String pathFolderDownload = file.toString() + "/DAILY_BIBLE";
        String lecturePath = pathFolderDownload + File.separator + DOWNLOAD_BOOK_KEY + bookId + EXTENSION_JSON;
        String jsonData = FileManager.getJsonDataFromStorageWithPath(lecturePath);
        if (jsonData != null) {
            JSONArray jsonArray = new JSONArray(jsonData);
            JSONObject firstLectureObj = jsonArray.getJSONObject(0);
            startLectureNumber = firstLectureObj.getInt("content_id");

            lectureCount = jsonArray.length();

            bookInfo = new BookInfo();
            bookInfo.setLectureCount(lectureCount);
            bookInfo.setStartLectureNumber(startLectureNumber);
        }
        return bookInfo;
    }

    /**
     * Scans the array for an element whose content_id equals currentWeekNumber and stops at the
     * first hit; an unreadable file yields false, and an element without content_id throws.
     */
    public boolean checkLectureIsExistedInBook(String bookId, int currentWeekNumber) throws JSONException {
        boolean isExist = false;
        File file = mContext.getFilesDir();
        String pathFolderDownload = file.toString() + "/DAILY_BIBLE";
        String lecturePath = pathFolderDownload + File.separator + DOWNLOAD_BOOK_KEY + bookId + EXTENSION_JSON;
        String jsonData = FileManager.getJsonDataFromStorageWithPath(lecturePath);
        if (jsonData != null) {
            JSONArray array = new JSONArray(jsonData);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                int contentId = object.getInt("content_id");
                if (contentId == currentWeekNumber) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }
}
