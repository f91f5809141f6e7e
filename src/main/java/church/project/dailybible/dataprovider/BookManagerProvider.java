/*
 * Reads the book catalogue, a JSON object stored as TCN-ALL-BOOK.txt in the DAILY_BIBLE folder
 * under the app's internal files directory, and turns its entries into Book models. Each public
 * method rebuilds the path, reads the whole file through FileManager and parses it again, so no
 * state is kept between calls apart from the Context. getAllBooks returns every entry, while the
 * lookup methods walk the entries in the order the key iterator yields them and return on the
 * first match. The year-and-week lookups also open each candidate book's own lesson file through
 * BookProvider to test whether that week number is listed in it.
 */
package church.project.dailybible.dataprovider;

import android.content.Context;

import church.project.dailybible.model.Book;
import church.project.dailybible.utils.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BookManagerProvider {

    /**
     * Supplies getFilesDir for every path; the class holds no other state, so one instance can
     * serve repeated calls.
     */
    private Context mContext;
    /**
     * Field names expected in each catalogue entry; getString throws JSONException when a field is
     * missing, which aborts the whole call rather than skipping that entry.
     */
    private static String KEY_ID = "id";
    private static String KEY_NAME = "name";
    private static String KEY_CATEGORY_NAME = "category_name";
    private static String KEY_CATEGORY_ID = "category_id";
    private static String KEY_AUTHOR = "author";
    private static String KEY_PUBLISHER = "publisher";
    private static String KEY_PUBLISH_YEAR = "publish_year";
    private static String KEY_DESCRIPTION = "description";
    private static String KEY_VERSION = "version";

    public BookManagerProvider(Context mContext) {
        this.mContext = mContext;
    }

    public ArrayList<Book> getAllBooks() throws JSONException {
        ArrayList<Book> listBook = new ArrayList<>();
        // The catalogue path is built the same way in every method of this class, so a change to
        // the folder or file name must be made in each of them.
        File file = mContext.getFilesDir();
        String pathFolder = file.toString() + "/DAILY_BIBLE";
        String bookPath = pathFolder + File.separator + "TCN-ALL-BOOK.txt";
        String jsonData = FileManager.getJsonDataFromStorageWithPath(bookPath);
        // A null read leaves the list empty, so a caller cannot tell a missing file from an empty
        // catalogue; malformed text makes the JSONObject constructor throw instead.
        if (jsonData != null) {
            JSONObject jsonObject = new JSONObject(jsonData);
            // The top-level keys are used only to reach each entry; the Book id comes from the
            // entry's own id field, which need not equal its key.
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String bookId = iterator.next();

                JSONObject bookInfoObject = jsonObject.getJSONObject(bookId);
                String bookInfoId = bookInfoObject.getString(KEY_ID);
                String bookInfoName = bookInfoObject.getString(KEY_NAME);
                String bookInfoCategoryName = bookInfoObject.getString(KEY_CATEGORY_NAME);
                String bookInfoCategoryId = bookInfoObject.getString(KEY_CATEGORY_ID);
                String bookInfoAuthor = bookInfoObject.getString(KEY_AUTHOR);
                String bookInfoPublisher = bookInfoObject.getString(KEY_PUBLISHER);
                String bookInfoPublishYear = bookInfoObject.getString(KEY_PUBLISH_YEAR);
                String bookInfoDescription = bookInfoObject.getString(KEY_DESCRIPTION);
                String bookInfoVersion = bookInfoObject.getString(KEY_VERSION);

                Book bookObj = new Book();
                bookObj.setId(bookInfoId);
                bookObj.setName(bookInfoName);
                bookObj.setCategoryName(bookInfoCategoryName);
                bookObj.setCategoryId(bookInfoCategoryId);
                bookObj.setAuthor(bookInfoAuthor);
                bookObj.setPublisher(bookInfoPublisher);
                bookObj.setPublishYear(bookInfoPublishYear);
                bookObj.setDescription(bookInfoDescription);
                bookObj.setVersion(bookInfoVersion);

                listBook.add(bookObj);
            }
        }
        return listBook;
    }

    /**
     * Returns the entry whose id field equals bookIdInput exactly, or null when the file cannot be
     * read or no entry matches.
     */
    public Book getBookById(String bookIdInput) throws JSONException {
        Book bookObj = null;
        File file = mContext.getFilesDir();
        String pathFolder = file.toString() + "/DAILY_BIBLE";
        String bookPath = pathFolder + File.separator + "TCN-ALL-BOOK.txt";
        String jsonData = FileManager.getJsonDataFromStorageWithPath(bookPath);
        if (jsonData != null) {
            BookProvider bookProvider = new BookProvider(mContext);

            JSONObject jsonObject = new JSONObject(jsonData);
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String bookId = iterator.next();

                JSONObject bookInfoObject = jsonObject.getJSONObject(bookId);
                String bookInfoId = bookInfoObject.getString(KEY_ID);
                // The remaining fields are read only for the matching entry, so other entries need
                // nothing but an id field; a null bookIdInput never matches because equals(null)
                // is false.
                if (bookInfoId.equals(bookIdInput)) {
                    String bookInfoName = bookInfoObject.getString(KEY_NAME);
                    String bookInfoCategoryName = bookInfoObject.getString(KEY_CATEGORY_NAME);
                    String bookInfoCategoryId = bookInfoObject.getString(KEY_CATEGORY_ID);
                    String bookInfoAuthor = bookInfoObject.getString(KEY_AUTHOR);
                    String bookInfoPublisher = bookInfoObject.getString(KEY_PUBLISHER);
                    String bookInfoPublishYear = bookInfoObject.getString(KEY_PUBLISH_YEAR);
                    String bookInfoDescription = bookInfoObject.getString(KEY_DESCRIPTION);
                    String bookInfoVersion = bookInfoObject.getString(KEY_VERSION);

                    bookObj = new Book();
                    bookObj.setId(bookIdInput);
                    bookObj.setName(bookInfoName);
                    bookObj.setCategoryName(bookInfoCategoryName);
                    bookObj.setCategoryId(bookInfoCategoryId);
                    bookObj.setAuthor(bookInfoAuthor);
                    bookObj.setPublisher(bookInfoPublisher);
                    bookObj.setPublishYear(bookInfoPublishYear);
                    bookObj.setDescription(bookInfoDescription);
                    bookObj.setVersion(bookInfoVersion);

                    return bookObj;
                }
            }
        }
        return bookObj;
    }

    /**
     * Finds the first book whose id contains the year digits and whose lesson file lists
     * currentWeekNumber as a content_id. For example, with currentYear 2024 and week 12, an entry
     * whose id contains 2024 is returned only if one of its lessons has content_id 12; otherwise
     * scanning moves on to the next entry.
     */
    public Book getBookByYearAndWeek(int currentYear, int currentWeekNumber) throws JSONException {
        Book bookObj = null;
        File file = mContext.getFilesDir();
        String pathFolder = file.toString() + "/DAILY_BIBLE";
        String bookPath = pathFolder + File.separator + "TCN-ALL-BOOK.txt";
        String jsonData = FileManager.getJsonDataFromStorageWithPath(bookPath);
        if (jsonData != null) {
            // Created once per call and reused for every candidate; each check reads and parses
            // that book's lesson file from storage again.
            BookProvider bookProvider = new BookProvider(mContext);

            JSONObject jsonObject = new JSONObject(jsonData);
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String bookId = iterator.next();

                JSONObject bookInfoObject = jsonObject.getJSONObject(bookId);
                String bookInfoId = bookInfoObject.getString(KEY_ID);
                // The year test runs first, so lesson files are opened only for ids that contain
                // the year; the test is a substring match on the decimal form of the year.
                if (bookInfoId.contains("" + currentYear) && bookProvider.checkLectureIsExistedInBook(bookInfoId, currentWeekNumber)) {
                    String bookInfoName = bookInfoObject.getString(KEY_NAME);
                    String bookInfoCategoryName = bookInfoObject.getString(KEY_CATEGORY_NAME);
                    String bookInfoCategoryId = bookInfoObject.getString(KEY_CATEGORY_ID);
                    String bookInfoAuthor = bookInfoObject.getString(KEY_AUTHOR);
                    String bookInfoPublisher = bookInfoObject.getString(KEY_PUBLISHER);
                    String bookInfoPublishYear = bookInfoObject.getString(KEY_PUBLISH_YEAR);
                    String bookInfoDescription = bookInfoObject.getString(KEY_DESCRIPTION);
                    String bookInfoVersion = bookInfoObject.getString(KEY_VERSION);

                    bookObj = new Book();
                    bookObj.setId(bookInfoId);
                    bookObj.setName(bookInfoName);
                    bookObj.setCategoryName(bookInfoCategoryName);
                    bookObj.setCategoryId(bookInfoCategoryId);
                    bookObj.setAuthor(bookInfoAuthor);
                    bookObj.setPublisher(bookInfoPublisher);
                    bookObj.setPublishYear(bookInfoPublishYear);
                    bookObj.setDescription(bookInfoDescription);
                    bookObj.setVersion(bookInfoVersion);

                    return bookObj;
                }
            }
        }
        return bookObj;
    }

    /**
     * Works like getBookByYearAndWeek, but the second test is also a substring match on the id,
     * using bookNumberString, so no lesson file is read. With year 2024 and number 05, the first
     * entry whose id contains both 2024 and 05 is returned.
     */
    public Book getBookByYearAndNumber(int currentYear, String bookNumberString) throws JSONException {
        Book bookObj = null;
        File file = mContext.getFilesDir();
        String pathFolder = file.toString() + "/DAILY_BIBLE";
        String bookPath = pathFolder + File.separator + "TCN-ALL-BOOK.txt";
        String jsonData = FileManager.getJsonDataFromStorageWithPath(bookPath);
        if (jsonData != null) {
            JSONObject jsonObject = new JSONObject(jsonData);
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String bookId = iterator.next();

                JSONObject bookInfoObject = jsonObject.getJSONObject(bookId);
                String bookInfoId = bookInfoObject.getString(KEY_ID);
                if (bookInfoId.contains("" + currentYear) && bookInfoId.contains(bookNumberString)) {
                    String bookInfoName = bookInfoObject.getString(KEY_NAME);
                    String bookInfoCategoryName = bookInfoObject.getString(KEY_CATEGORY_NAME);
                    String bookInfoCategoryId = bookInfoObject.getString(KEY_CATEGORY_ID);
                    String bookInfoAuthor = bookInfoObject.getString(KEY_AUTHOR);
                    String bookInfoPublisher = bookInfoObject.getString(KEY_PUBLISHER);
                    String bookInfoPublishYear = bookInfoObject.getString(KEY_PUBLISH_YEAR);
                    String bookInfoDescription = bookInfoObject.getString(KEY_DESCRIPTION);
                    String bookInfoVersion = bookInfoObject.getString(KEY_VERSION);

                    bookObj = new Book();
                    bookObj.setId(bookInfoId);
                    bookObj.setName(bookInfoName);
                    bookObj.setCategoryName(bookInfoCategoryName);
                    bookObj.setCategoryId(bookInfoCategoryId);
                    bookObj.setAuthor(bookInfoAuthor);
                    bookObj.setPublisher(bookInfoPublisher);
                    bookObj.setPublishYear(bookInfoPublishYear);
                    bookObj.setDescription(bookInfoDescription);
                    bookObj.setVersion(bookInfoVersion);

                    return bookObj;
                }
            }
        }
        return bookObj;
    }

    /**
     * Applies the same year and week test as getBookByYearAndWeek but returns only the id field,
     * so the matching entry needs no other catalogue fields; null means no match or no readable
     * catalogue file.
     */
    public String getBookIdByYearAndWeek(int currentYear, int currentWeekNumber) throws JSONException {
        String bookId = null;
        File file = mContext.getFilesDir();
        String pathFolder = file.toString() + "/DAILY_BIBLE";
        String bookPath = pathFolder + File.separator + "TCN-ALL-BOOK.txt";
        String jsonData = FileManager.getJsonDataFromStorageWithPath(bookPath);
        if (jsonData != null) {
            BookProvider bookProvider = new BookProvider(mContext);

            JSONObject jsonObject = new JSONObject(jsonData);
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String bid = iterator.next();

                JSONObject bookInfoObject = jsonObject.getJSONObject(bid);
                String bookInfoId = bookInfoObject.getString(KEY_ID);
                if (bookInfoId.contains("" + currentYear) && bookProvider.checkLectureIsExistedInBook(bookInfoId, currentWeekNumber)) {
                    bookId = bookInfoId;
                    return bookId;
                }
            }
        }
        return bookId;
    }
}
