/*
 * Holds a chapter's order number, an int verseMark and its list of verses.
 */
package church.project.dailybible.model;

import java.util.ArrayList;

public class ChapterObj {
	private int Order;
	private int verseMark;
	private ArrayList<VerseObj> Verses;
	
	public int getOrder() {
		return Order;
	}
	public void setOrder(int order) {
		Order = order;
	}
	public ArrayList<VerseObj> getVerses() {
		return Verses;
	}
	/**
	 * Stores the caller's list itself, so later changes to that list show through getVerses.
	 */
	public void setVerses(ArrayList<VerseObj> verses) {
		Verses = verses;
	}
	public int getVerseMark() {
		return verseMark;
	}
	public void setVerseMark(int verseMark) {
		this.verseMark = verseMark;
	}
}
