/*
 * Downloads an RSS feed in a background task, collects each item's title and link, and passes the
 * first item whose title contains a search string to a delegate. parseToGetItemWithTitle stores
 * the search text and starts FetchFeedTaskNew. doInBackground fills mFeedModelList through
 * parseFeed, then onPostExecute scans that list and calls the delegate once, with either the match
 * or false and null. findTitle and mFeedModelList are instance fields, so overlapping calls on one
 * parser share them.
 */
package church.project.dailybible.utils;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RSSParser {

    private List<RssFeedModel> mFeedModelList;
    private String mFeedTitle;
    private String mFeedLink;
    private String mFeedDescription;
    
    private RssParserDelegate mDelegate;
    /**
     * Substring looked for in item titles; set before the task starts and read when its result
     * arrives.
     */
    private String findTitle;
    
    public interface RssParserDelegate
    {
    	/**
    	 * isSuccess is true only when a matching item was found; mModel is null otherwise.
    	 */
    	public void returnParseResult(boolean isSuccess, RssFeedModel mModel);
    }
    
    public RSSParser(RssParserDelegate delegate)
    {
    	this.mDelegate = delegate;
    }
    
    public void parseToGetItemWithTitle(String urlLink, String findTitle)
    {
    	this.findTitle = findTitle;
    	
    	FetchFeedTaskNew fetchFeed = new FetchFeedTaskNew(urlLink);
        fetchFeed.execute();
    }

    private class FetchFeedTaskNew extends
            AsyncTaskExecutorService<Void, Void, Boolean> {
        private String urlLink;

        public FetchFeedTaskNew(String urlLink) {
            this.urlLink = urlLink;
        }

        @Override
        protected Boolean doInBackground(Void unused) {
            // A null or empty URL fails at once, without a network call.
            if (TextUtils.isEmpty(urlLink))
                return false;

            try {
                if (!urlLink.startsWith("http://") && !urlLink.startsWith("https://"))
                    urlLink = "http://" + urlLink;

                URL url = new URL(urlLink);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Exceeding the 5000 ms connect timeout throws SocketTimeoutException, which is
                // caught below and makes the task return false.
                connection.setConnectTimeout(5000);
                InputStream inputStream = connection.getInputStream();

                mFeedModelList = parseFeed(inputStream);
                return true;
            }catch (SocketTimeoutException e) {
                Log.d("LOG_APP", "Error", e);
            } catch (IOException e) {
            	Log.d("LOG_APP", "Error", e);
            } catch (XmlPullParserException e) {
            	Log.d("LOG_APP", "Error", e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
        	if(success){
        		Log.d("LOG_APP", "PARSE RSS SUCCESS ITEMS: "+mFeedModelList.size());
        		Log.d("LOG_APP", "FIND TITLE: "+findTitle);
        		// find item contain title is findTitle
        		for(int i=0;i<mFeedModelList.size();i++)
        		{
        			// contains is a case-sensitive substring test, and the first match in feed
        			// order wins.
        			if(mFeedModelList.get(i).title.contains(findTitle))
        			{
        				RssFeedModel mModel = mFeedModelList.get(i);
                		// return delegate
                		mDelegate.returnParseResult(true,mModel);
                		return;
        			}
        		}
        		
        		mDelegate.returnParseResult(false,null);
        	}else{
        		// parse fails
        		Log.d("LOG_APP", "PARSE RSS SUCCESS FAILS ");
        		mDelegate.returnParseResult(false,null);
        	}
        }

    }

    private List<RssFeedModel> parseFeed(InputStream inputStream)
            throws XmlPullParserException, IOException {
        String title = null;
        String link = null;
        boolean isItem = false;
        List<RssFeedModel> items = new ArrayList<>();

        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // With namespaces off, prefixed tags keep their full qualified names and never equal
            // title or link.
            xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xmlPullParser.setInput(inputStream, null);

            // Moves to the root element so the loop starts inside the document.
            xmlPullParser.nextTag();
            while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
                int eventType = xmlPullParser.getEventType();

                String name = xmlPullParser.getName();
                if (name == null)
                    continue;

                if (eventType == XmlPullParser.END_TAG) {
                    if (name.equalsIgnoreCase("item")) {
                        isItem = false;
                    }
                    continue;
                }

                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equalsIgnoreCase("item")) {
                        isItem = true;
                        continue;
                    }
                }

                String result = "";
                // Advances into the element's content: text becomes the result, and nextTag moves
                // on to the closing tag. Content that does not start with text leaves the result
                // empty.
                if (xmlPullParser.next() == XmlPullParser.TEXT) {
                    result = xmlPullParser.getText();
                    xmlPullParser.nextTag();
                }

                if (isItem) {
                    if (name.equalsIgnoreCase("title")) {
                        title = result;
                    } else if (name.equalsIgnoreCase("link")) {
                        link = result;
                    }
                } 

                // Once a title and a link are both held inside an item, they become one
                // RssFeedModel. Resetting title, link and isItem means later fields of that same
                // item are ignored until the next item start tag.
                if (title != null && link != null) {
                    if (isItem) {
                        RssFeedModel item = new RssFeedModel(title, link);
                        items.add(item);
                    } else {
                        mFeedTitle = title;
                        mFeedLink = link;
                        mFeedDescription = null;
                    }

                    title = null;
                    link = null;
                    isItem = false;
                }
            }

            // Items come out in document order, and the finally block closes the stream even when
            // parsing throws.
            return items;
        } finally {
            inputStream.close();
        }
    }

    /**
     * This is a non-static inner class, so each instance belongs to an RSSParser.
     */
    public class RssFeedModel {
        public String title;
        public String link;

        public RssFeedModel(String title, String link) {
            this.title = title;
            this.link = link;
        }
    }
    
    
}
