/*
 * Reads the verses of one chapter from a JSON file in the app's files directory, at
 * <filesDir>/DAILY_BIBLE/<version>/<bookId>-<chapter>.txt. Each array element is an object with
 * id, title and content. A verse can be found by its id string, by a linear scan, or by its
 * 1-based position. The verse's order is its position in the array.
 */
package church.project.dailybible.dataprovider;

import android.content.Context;

import church.project.dailybible.model.VerseObj;
import church.project.dailybible.utils.FileManager;
import church.project.dailybible.utils.Utilities;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class VerseProvider {
	private Context mContext;
	
	private static String KEY_ID = "id";
	private static String KEY_TITLE = "title";
	private static String KEY_CONTENT = "content";
	
	/**
	 * The non-greedy .*? matches each note on its own. Dot does not match a newline, so a note
	 * that spans lines is left in place.
	 */
	private static String NOTE_PATTERN = "\\[note\\].*?\\[/note\\]";
	
	public VerseProvider(Context aContext) {
		mContext = aContext;
	}
	
	/**
	 * Every text matching pattern is replaced throughout the string by replace_char. Jsoup then
	 * parses the result and text() drops the tags. With NOTE_PATTERN and "",
	 * "a[note]x[/note]<b>b</b>" becomes "ab" before deAccent.
	 */
	public String getRawTextFromVerse(String html_content, String pattern, String replace_char) {
    	Matcher objMatcher = null;
    	String temp = "";
		Pattern objPattern = Pattern.compile(pattern);
		objMatcher = objPattern.matcher(html_content);
		
		while (objMatcher.find()) {
			temp = objMatcher.group();
			html_content = html_content.replace(temp, replace_char); 
		}

    	Document doc = Jsoup.parse(html_content);
    	String text = Utilities.deAccent(doc.text());
		return text;
	}
	
	
	/**
	 * Returns null when the file yields no JSON or no element's id equals _VerseId. If an element
	 * lacks id, title or content, getString throws JSONException. A match at index 4 gets order 5.
	 */
	public VerseObj getVerseById(String _Version, String _BookId, int _ChapterId, String _VerseId) throws JSONException {
		String _path = mContext.getFilesDir().toString() + "/DAILY_BIBLE" + File.separator +  _Version + File.separator + _BookId + "-" + _ChapterId + ".txt";
		String _json = FileManager.getJsonDataFromStorageWithPath(_path);
		if (_json != null) {
			JSONArray array = new JSONArray(_json);
			JSONObject json = new JSONObject();
			for (int i = 0 ; i < array.length() ; i++) {
				json = array.getJSONObject(i);
				if (json.getString(KEY_ID).equals(_VerseId)) {
					String _id = json.getString(KEY_ID);
					String _title = json.getString(KEY_TITLE);
					String _content = json.getString(KEY_CONTENT);
					
					VerseObj obj = new VerseObj();
					obj.setId(_id);
					obj.setTitle(_title);
					obj.setContent(_content);
					obj.setOrder(i+1);
					return obj;
				}
			}
		}
		
		return null;
	}
	
	public VerseObj getVerseById(String _Version, String _BookId, int _ChapterId, int _order) throws JSONException {
		String _path = mContext.getFilesDir().toString() + "/DAILY_BIBLE" + File.separator +  _Version + File.separator + _BookId + "-" + _ChapterId + ".txt";
		String _json = FileManager.getJsonDataFromStorageWithPath(_path);
		if (_json != null) {
			JSONArray array = new JSONArray(_json);
			// _order 1 maps to index 0. getJSONObject throws JSONException for an index out of
			// range, so a bad order throws rather than returning null.
			JSONObject json = array.getJSONObject(_order - 1);
			if (json != null) {
				String _id = json.getString(KEY_ID);
				String _title = json.getString(KEY_TITLE);
				String _content = json.getString(KEY_CONTENT);
					
				VerseObj obj = new VerseObj();
				obj.setId(_id);
				obj.setTitle(_title);
				obj.setContent(_content);
				obj.setOrder(_order);
				return obj;
			}
		}
		
		return null;
	}
}
