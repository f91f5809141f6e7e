/*
 * Holds one record of the checking table, its _id plus Year, Month and Day as ints, matching the
 * names in CheckingLectureColumns.
 */
package church.project.dailybible.model;

public class CheckingLecture {
	private int _id;
	private int Year;
	private int Month;
	private int Day;
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getYear() {
		return Year;
	}
	public void setYear(int year) {
		Year = year;
	}
	public int getMonth() {
		return Month;
	}
	public void setMonth(int month) {
		Month = month;
	}
	public int getDay() {
		return Day;
	}
	public void setDay(int day) {
		Day = day;
	}
}
