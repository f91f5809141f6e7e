package church.project.dailybible.model;

/**
 * One verse of a chapter file: its id, title and content as stored, its 1-based order in the
 * chapter, the chapter number, and the display flags of the verse list.
 */
public class VerseObj {
	private String Id;
	private String Title;
	private String Content;
	/**
	 * The order is 1-based within the chapter that ChapterNumber names.
	 */
	private int Order;
	private int ChapterNumber;
	/**
	 * The display flags start false on every new verse object.
	 */
	private boolean firstVerse;
	private boolean highLight;
	private boolean selected;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public int getChapterNumber() {
		return ChapterNumber;
	}

	public void setChapterNumber(int chapterNumber) {
		ChapterNumber = chapterNumber;
	}

	public boolean isFirstVerse() {
		return firstVerse;
	}

	public void setFirstVerse(boolean firstVerse) {
		this.firstVerse = firstVerse;
	}

	public boolean isHighLight() {
		return highLight;
	}

	public boolean isSelected() {
		return selected;
	}
}
