/*
 * Loads a book's verses from per-chapter JSON files, each named with the book id, a dash and the
 * chapter number plus .txt, inside the given book folder under DAILY_BIBLE, and wraps them as
 * VerseObj lists in a ChapterObj. getPassageFromChapter and getAllVerseInSingleChapter each read
 * one file; getPassageFromSeriesChapter and getVersesInMultiChapter call them per chapter and
 * append the verses in chapter order. A verse's order is its one-based position in the file's
 * array, not its id field.
 */
package church.project.dailybible.dataprovider;

import android.content.Context;
import android.util.Log;

import church.project.dailybible.model.ChapterObj;
import church.project.dailybible.model.VerseObj;
import church.project.dailybible.utils.FileManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterProvider {

    Context mContext;
    private static String KEY_ID = "id";
    private static String KEY_TITLE = "title";
    private static String KEY_CONTENT = "content";

    public ChapterProvider(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Verse numbers are one-based and map to array index number minus one. The first range is
     * always read; the second only when both of its bounds are nonzero, and its verses are
     * appended after the first range. Numbers past the end of the chapter are skipped without
     * error, and an unreadable file gives null.
     */
    public ChapterObj getPassageFromChapter(String bookFolder, String bookId, int currentChapter, int fromVerseFirst, int toVerseFirst, int fromVerseSecond, int toVerseSecond, boolean getFromVerseOnFirstLine) throws JSONException {
        ChapterObj chapterObj = null;
        ArrayList<VerseObj> arrayListVerse;
        String itemBookToFile = bookId + "-" + currentChapter;
        Log.d("LOG_APP", "BOOK_CHAPTER: " + itemBookToFile + ", fromVerseFirst: " + fromVerseFirst + ", toVerseFirst: " + toVerseFirst + ", fromVerseSecond: " + fromVerseSecond + ", toVerseSecond: " + toVerseSecond);
        File file = mContext.getFilesDir();
        String pathFolderDownload = file.toString() + "/DAILY_BIBLE" + File.separator + bookFolder;
        String lecturePath = pathFolderDownload + File.separator + itemBookToFile + ".txt";
        String jsonData = FileManager.getJsonDataFromStorageWithPath(lecturePath);
        if (jsonData != null) {
            chapterObj = new ChapterObj();
            arrayListVerse = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(jsonData);
            JSONObject jsonObject = new JSONObject();
            // With fromVerseFirst 3 and toVerseFirst 7 this visits indexes 2 to 6, giving orders 3
            // to 7; a fromVerseFirst of 0 or less starts at a negative index, which makes
            // getJSONObject throw.
            for (int i = fromVerseFirst - 1; i < toVerseFirst; i++) {
                int order = i + 1;
                if (order >= fromVerseFirst && order <= toVerseFirst) {
                    // only the first and last verse of the range are taken in this mode
                    if (getFromVerseOnFirstLine && order > fromVerseFirst && order < toVerseFirst) {
                        continue;
                    }
                    // Guards the end of the chapter, which lets callers pass a large upper bound
                    // such as 300 to take the rest of the chapter.
                    if (i < jsonArray.length()) {
                        jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString(KEY_ID);
                        String title = jsonObject.getString(KEY_TITLE);
                        String content = jsonObject.getString(KEY_CONTENT);
                        VerseObj verseObj = new VerseObj();
                        verseObj.setId(id);
                        verseObj.setTitle(title);
                        verseObj.setContent(content);
                        verseObj.setOrder(order);
                        verseObj.setChapterNumber(currentChapter);
                        // Only the verse at the start of the first range gets the first-verse
                        // flag; verses of the second range leave the flag unset.
                        if (i == (fromVerseFirst - 1)) {
                            verseObj.setFirstVerse(true);
                        } else {
                            verseObj.setFirstVerse(false);
                        }
                        arrayListVerse.add(verseObj);
                    }
                }
            }
            if (fromVerseSecond != 0 && toVerseSecond != 0) {
                for (int i = fromVerseSecond - 1; i < toVerseSecond; i++) {
                    int order = i + 1;
                    if (order >= fromVerseSecond && order <= toVerseSecond) {
                        if (i < jsonArray.length()) {
                            jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString(KEY_ID);
                            String title = jsonObject.getString(KEY_TITLE);
                            String content = jsonObject.getString(KEY_CONTENT);
                            VerseObj verseObj = new VerseObj();
                            verseObj.setId(id);
                            verseObj.setTitle(title);
                            verseObj.setContent(content);
                            verseObj.setOrder(order);
                            verseObj.setChapterNumber(currentChapter);
                            arrayListVerse.add(verseObj);
                        }
                    }
                }
            }
            chapterObj.setOrder(currentChapter);
            chapterObj.setVerses(arrayListVerse);
        }
        return chapterObj;
    }

    /**
     * Joins a passage that spans chapters: the start chapter from startVerseNumber onward, each
     * whole chapter strictly between, then the end chapter from verse 1 to endVerseNumber. For
     * chapter 2 verse 5 to chapter 4 verse 3 this yields 2:5 onward, all of chapter 3, then 4:1 to
     * 4:3. Every chapter file in the span must be readable, because a null result is dereferenced
     * by the chained getVerses call.
     */
    public ChapterObj getPassageFromSeriesChapter(String bookFolder, String bookId, int startChapter, int startVerseNumber, int endChapter, int endVerseNumber) throws JSONException {
        ChapterObj chapterObj = null;
        ArrayList<VerseObj> listData = new ArrayList<>();

        // The upper bound 300 reaches the end of any chapter with 300 verses or fewer, because
        // indexes past the array length are skipped.
        ArrayList<VerseObj> listVerseChapterStart = getPassageFromChapter(bookFolder, bookId, startChapter, startVerseNumber, 300, 0, 0, false).getVerses();
        listData.addAll(listVerseChapterStart);

        for (int i = (startChapter + 1); i < endChapter; i++) {
            ArrayList<VerseObj> listVerse = getAllVerseInSingleChapter(bookFolder, bookId, i).getVerses();
            listData.addAll(listVerse);
        }

        ArrayList<VerseObj> listVerseChapterEnd = getPassageFromChapter(bookFolder, bookId, endChapter, 1, endVerseNumber, 0, 0, false).getVerses();
        listData.addAll(listVerseChapterEnd);

        // Null is returned only when no verse was collected; the order field of the combined
        // object is not set.
        if (listData.size() > 0) {
            chapterObj = new ChapterObj();
            chapterObj.setVerses(listData);
        }
        return chapterObj;
    }

    /**
     * Reads every element of the chapter file in array order; the first one gets order 1 and the
     * first-verse flag. Returns null when the file cannot be read.
     */
    public ChapterObj getAllVerseInSingleChapter(String bookFolder, String bookId, int currentChapter) throws JSONException {
        ChapterObj chapterObj = null;

        String itemBookToFile = bookId + "-" + currentChapter;
        File file = mContext.getFilesDir();
        String pathFolderDownload = file.toString() + "/DAILY_BIBLE" + File.separator + bookFolder;
        String lecturePath = pathFolderDownload + File.separator + itemBookToFile + ".txt";
        String jsonData = FileManager.getJsonDataFromStorageWithPath(lecturePath);
        if (jsonData != null) {
            chapterObj = new ChapterObj();
            ArrayList<VerseObj> listVerseTextView = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(jsonData);
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < jsonArray.length(); i++) {
                int order = i + 1;
                jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString(KEY_ID);
                String title = jsonObject.getString(KEY_TITLE);
                String content = jsonObject.getString(KEY_CONTENT);

                VerseObj verseObj = new VerseObj();
                verseObj.setId(id);
                verseObj.setTitle(title);
                verseObj.setContent(content);
                verseObj.setOrder(order);
                verseObj.setChapterNumber(currentChapter);
                if (i == 0) {
                    verseObj.setFirstVerse(true);
                } else {
                    verseObj.setFirstVerse(false);
                }
                listVerseTextView.add(verseObj);
            }
            chapterObj.setOrder(currentChapter);
            chapterObj.setVerses(listVerseTextView);
        }
        return chapterObj;
    }

    /**
     * Concatenates whole chapters from startChapter to endChapter inclusive and returns null if
     * that yields no verses, for example when startChapter exceeds endChapter; an unreadable
     * chapter file in the span makes getVerses throw.
     */
    public ChapterObj getVersesInMultiChapter(String bookFolder, String bookId, int startChapter, int endChapter) throws JSONException {
        ChapterObj chapterObj = null;
        ArrayList<VerseObj> arrayVerseObj = new ArrayList<>();
        for (int i = startChapter; i <= endChapter; i++) {
            ArrayList<VerseObj> listVerse = getAllVerseInSingleChapter(bookFolder, bookId, i).getVerses();
            arrayVerseObj.addAll(listVerse);
        }
        if (arrayVerseObj.size() > 0) {
            chapterObj = new ChapterObj();
            chapterObj.setVerses(arrayVerseObj);
        }
        return chapterObj;
    }
}
