/*
 * Stores, removes and looks up checked-off reading days as Year, Month and Day rows in the Cheking
 * table, reaching the database through SQLITEREADER. The insert and delete methods call
 * openDatabase before their statement and closeDatabase afterwards.
 */
package church.project.dailybible.dataprovider;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import church.project.dailybible.model.CheckingLecture;

public class CheckingDayProvider {

    /**
     * Column names qualified with the table name, used only by the lookup query; insert and delete
     * use the bare column names.
     */
    public static final String Checking_Lecture_Id_Col = "Cheking._id";
    public static final String Year_Col = "Cheking.Year";
    public static final String Month_Col = "Cheking.Month";
    public static final String Day_Col = "Cheking.Day";

    public CheckingDayProvider() {
    }

    /**
     * Adds a row on each call without first checking for a row with the same date; a null argument
     * touches nothing and returns false.
     */
    public boolean insertCheckingLecture(CheckingLecture checkingLecture) {
        boolean result = false;
        if (checkingLecture != null) {
            SQLITEREADER.openDatabase();
            Log.d("LOG_APP", "INSERT CHECKED DAY: " + checkingLecture.getDay());
            ContentValues cv = new ContentValues();
            cv.put("Year", checkingLecture.getYear());
            cv.put("Month", checkingLecture.getMonth());
            cv.put("Day", checkingLecture.getDay());

            boolean status = SQLITEREADER.insertObject("Cheking", cv);
            String mess = "INSERT UNSUCCESSFUL ---";
            if (status == true) {
                mess = "INSERT SUCCESS --- ";
            }
            Log.d("LOG_APP", mess);
            SQLITEREADER.closeDatabase();
            result = true;
        }
        return result;
    }

    public boolean deleteCheckingLecture(int day, int month, int year) {
        boolean isDeleted = false;
        // Any zero or negative part skips the database entirely and returns false.
        if (year > 0 && month > 0 && day > 0) {
            SQLITEREADER.openDatabase();
            Log.d("LOG_APP", "DELETE CHECKED DAY : " + day);
            // The condition is built by concatenating the three integers, so it removes every row
            // for that date, duplicates included.
            isDeleted = SQLITEREADER.deleteObjectInWhere("Cheking", "Year == " + year + " AND Month == " + month + " AND Day == " + day);
            SQLITEREADER.closeDatabase();
        }
        return isDeleted;
    }

    /**
     * Reports whether at least one row matches the date, using whether the cursor can move to a
     * first row; the cursor is closed before the database.
     */
    public boolean checkingLectureIsChecked(int day, int month, int year) {
        String[] tableColumn = {Checking_Lecture_Id_Col, Year_Col, Month_Col, Day_Col};
        Cursor cursor = SQLITEREADER.getAllObjectToCursorByQuery("Cheking", tableColumn, Year_Col + " == " + year + " AND " + Month_Col + " == " + month + " AND " + Day_Col + " == " + day);
        boolean isChecked = cursor.moveToFirst();
        cursor.close();
        SQLITEREADER.closeDatabase();
        return isChecked;
    }
}
