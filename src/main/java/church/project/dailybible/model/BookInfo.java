/*
 * Holds two ints for a book, a starting lecture number and a lecture count, with no checks between
 * them.
 */
package church.project.dailybible.model;

public class BookInfo {
	private int startLectureNumber;
	private int lectureCount;
	public int getStartLectureNumber() {
		return startLectureNumber;
	}
	public void setStartLectureNumber(int startLectureNumber) {
		this.startLectureNumber = startLectureNumber;
	}
	public int getLectureCount() {
		return lectureCount;
	}
	public void setLectureCount(int lectureCount) {
		this.lectureCount = lectureCount;
	}
}
