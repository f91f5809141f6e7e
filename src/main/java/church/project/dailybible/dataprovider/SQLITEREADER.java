/*
 * Keeps one static SQLite connection to DailyChecking.sqlite under PATH_INTERNAL, opened
 * read-write, and runs inserts, updates, deletes and queries on it. Each query method calls
 * openDatabase first, so it reopens the handle if it is missing or closed. The write methods and
 * executeSQL do not, so openDatabase must have run and the handle must still be open before they
 * are used. Where clauses are raw SQL text passed with no bind arguments. Every caller shares the
 * one handle, so closeDatabase closes it for all of them.
 */
package church.project.dailybible.dataprovider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Environment;
import android.util.Log;

public class SQLITEREADER {
	private final static String FOLDER = "/DAILY_BIBLE/data/";
	private static final String PATH_EXTERNAL = Environment.getExternalStorageDirectory().toString();
	/**
	 * Public so other classes can build paths in the same folder; it is joined with DB_NAME to
	 * form the full file path.
	 */
	public final static String PATH_INTERNAL = "/data/data/church.project.dailybible/files/";
	private final static String DB_NAME = "DailyChecking.sqlite";
	/**
	 * Null until the first openDatabase call; closeDatabase needs that call to have run first.
	 */
	private static SQLiteDatabase database;
	
	/**
	 * Opens only when the handle is null or closed, so repeated calls reuse one connection.
	 * OPEN_READWRITE without a create flag means the file must already exist, or SQLiteDatabase
	 * throws.
	 */
	static public void openDatabase() {
		if (database != null) {
			if (!database.isOpen())
				database = SQLiteDatabase.openDatabase(PATH_INTERNAL + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		}
		else
			database = SQLiteDatabase.openDatabase(PATH_INTERNAL + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	static public void closeDatabase() 
	{
		database.close();
	}
	
	static public void executeSQL(String sql) {
		database.execSQL(sql);
	}
	
	static public boolean insertObject(String tablename, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		long li_result = database.insert(tablename, null, values);
		return li_result == -1 ? false : true;
	}
	
	static public boolean updateObjectInWhere(String tablename, String where, ContentValues values) {
		// Gives true only if at least one row matched; a null where updates every row.
		int li_result = database.update(tablename, values, where, null);
		return li_result > 0;
	}
	
	static public boolean deleteObjectInWhere(String tablename, String where) {
        // Same rule as the update: true only if at least one row was removed; a null where deletes
        // every row.
        int li_result = database.delete(tablename, where, null);
        return li_result > 0;
    }
	
	static public Cursor getAllObjectToCursor(String tablename, String[] columns, String whereclause)
	{
		Cursor result;
		SQLITEREADER.openDatabase();
		SQLiteQueryBuilder build = new SQLiteQueryBuilder();
		build.setTables(tablename);
		// An empty or null clause adds no WHERE, so every row is returned.
		if (whereclause != null && !whereclause.equals("") && !whereclause.isEmpty()) {
			build.appendWhere(whereclause);
		}
		// Null columns make buildQuery select all columns.
		String sql = build.buildQuery(columns, null, null, null, null, null);
		result = database.rawQuery(sql, null);
		return result;
	}
	
	/**
	 * Builds the SQL by joining strings. Columns {"Verse._id","Verse.Content"} become "Verse._id,
	 * Verse.Content", and null or empty becomes "*". The joins refer to Verse.ChapterId, so
	 * tablename must provide the Verse table. whereclause is added after AND, so it must be a
	 * non-empty condition. With limit 20 and offset 3 the query skips 60 rows.
	 */
	static public Cursor getAllObjectToCursorByRawQuery(String tablename, String[] columns, String whereclause, int limit, int offset, int BookID)
	{
		Cursor result;
		SQLITEREADER.openDatabase();
		String column = "";
		if (columns == null || columns.length <= 0)
			column = "*";
		else {
			for (int i = 0 ; i < columns.length ; i++) {
				column += columns[i];
				if (i < columns.length -1)
					column += ", ";
			}
		}
		
		// offset is a page index, so the row offset is limit * offset
		String query = "SELECT " + column + " FROM " + tablename + " JOIN Chapter ON Verse.ChapterId = Chapter._id JOIN Book ON Book._id = Chapter.BookId WHERE Book.VersionId = " + BookID  + " AND " + whereclause + " LIMIT " + limit + " OFFSET " + limit*offset;
		Log.d("android", "query : " + query);
		result = database.rawQuery(query, null);
		return result;
	}
	
	static public Cursor getAllObjectToCursorByQuery(String tablename, String[] columns, String whereclause) {
		Cursor result;
		SQLITEREADER.openDatabase();
		SQLiteQueryBuilder build = new SQLiteQueryBuilder();
		build.setTables(tablename);
		if (whereclause != null && !whereclause.equals("") && !whereclause.isEmpty()) {
			build.appendWhere(whereclause);
		}
		// build.query composes and runs the SELECT in one step, unlike buildQuery plus rawQuery
		// above.
		result = build.query(database, columns, null, null, null, null, null);
		return result;
	}
	
	static public Cursor getAllObjectToCursor(String tablename, String[] columns, String whereclause,
			String OrderBy)
	{
		Cursor result;
		SQLITEREADER.openDatabase();
		SQLiteQueryBuilder build = new SQLiteQueryBuilder();
		build.setTables(tablename);
		if (whereclause != null && !whereclause.equals("") && !whereclause.isEmpty()) {
			build.appendWhere(whereclause);
		}
		Log.d("android", OrderBy);
		// OrderBy is raw ORDER BY text such as "Day DESC".
		result = build.query(database, columns, null, null, null, null, OrderBy);
		return result;
	}
	
	static public Cursor getAllObjectToCursor(String tablename, String[] columns, String whereclause,
			String OrderBy, String limitclause)
	{
		Cursor result;
		SQLITEREADER.openDatabase();
		SQLiteQueryBuilder build = new SQLiteQueryBuilder();
		build.setTables(tablename);
		if (whereclause != null && !whereclause.equals("") && !whereclause.isEmpty()) {
			build.appendWhere(whereclause);
		}
		// limitclause is raw LIMIT text, such as "10", or "20,10" to skip 20 rows and return 10.
		result = build.query(database, columns, null, null, null, null, OrderBy, limitclause);
		return result;
	}
}
