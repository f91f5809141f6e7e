/*
 * Plain holder for one book's fields: id, name, category, author, publisher, publish year,
 * description, contents and version. All are strings with no checks, and the getters and setters
 * just read and write them.
 */
package church.project.dailybible.model;

public class Book {
	private String Id;
	private String Name;
	
	/**
	 * The category is kept as both a name and an id; setting one does not update the other.
	 */
	private String CategoryName;
	private String CategoryId;
	
	private String Author;
	private String Publisher;
	private String PublishYear;
	private String Description;
	
	private String Contents;
	private String Version;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
	public String getCategoryId() {
		return CategoryId;
	}
	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}
	public String getAuthor() {
		return Author;
	}
	public void setAuthor(String author) {
		Author = author;
	}
	public String getPublisher() {
		return Publisher;
	}
	public void setPublisher(String publisher) {
		Publisher = publisher;
	}
	public String getPublishYear() {
		return PublishYear;
	}
	public void setPublishYear(String publishYear) {
		PublishYear = publishYear;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	
	public String getContents() {
		return Contents;
	}
	public void setContents(String contents) {
		Contents = contents;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	
	
}
