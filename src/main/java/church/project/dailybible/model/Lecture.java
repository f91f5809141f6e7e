/*
 * Plain holder for one lecture. It carries a checked flag plus string fields for its content id,
 * category and book (id and name), name, day, title, passage, audio URL, verse, question, content,
 * closing question, prayer and reading. The getters and setters only read and write the fields,
 * with no checks and no links between them.
 */
package church.project.dailybible.model;

public class Lecture {
	/**
	 * A plain boolean, so it starts false until setChecked is called.
	 */
	private boolean isChecked;
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	private String ContentId;
	private String CategoryId;
	private String CategoryName;
	private String BookId;
	private String BookName;
	private String Name;
	/**
	 * Day is held as text, unlike the int date fields of CheckingLecture, so comparing it with
	 * those needs a conversion.
	 */
	private String Day;
	private String Title;
	private String Passage;
	private String AudioUrl;
	private String Verse;
	private String Question;
	private String Content;
	private String QuestionEnding;
	private String Pray;
	private String ReadBible;
	
	public String getContentId() {
		return ContentId;
	}
	public void setContentId(String contentId) {
		ContentId = contentId;
	}
	public String getCategoryId() {
		return CategoryId;
	}
	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
	public String getBookId() {
		return BookId;
	}
	public void setBookId(String bookId) {
		BookId = bookId;
	}
	public String getBookName() {
		return BookName;
	}
	public void setBookName(String bookName) {
		BookName = bookName;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getDay() {
		return Day;
	}
	public void setDay(String day) {
		Day = day;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getPassage() {
		return Passage;
	}
	public void setPassage(String passage) {
		Passage = passage;
	}
	public String getAudioUrl() {
		return AudioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		AudioUrl = audioUrl;
	}
	public String getVerse() {
		return Verse;
	}
	public void setVerse(String verse) {
		Verse = verse;
	}
	public String getQuestion() {
		return Question;
	}
	public void setQuestion(String question) {
		Question = question;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getQuestionEnding() {
		return QuestionEnding;
	}
	public void setQuestionEnding(String questionEnding) {
		QuestionEnding = questionEnding;
	}
	public String getPray() {
		return Pray;
	}
	public void setPray(String pray) {
		Pray = pray;
	}
	public String getReadBible() {
		return ReadBible;
	}
	public void setReadBible(String readBible) {
		ReadBible = readBible;
	}
}
