/*
 * Table and column names for the stored checking dates, given as year, month and day, used when
 * building SQL.
 */
package church.project.dailybible.dataprovider.datatable;

public class CheckingLectureColumns {
	final static public String _TABLE_NAME = "Cheking";
	final static public String _ID = "_id";
	final static public String _YEAR = "Year";
	final static public String _MONTH = "Month";
	final static public String _DAY = "Day";
}
