/*
 * Fetches a URL in a background task and hands the string stored under one key of the returned
 * JSON object to a callback. readStringFromUrlWithKey builds a GetJSONValueAsyncTask and starts
 * it. doInBackground downloads the body with HttpURLConnection, and onPostExecute parses it and
 * calls the delegate. The delegate receives null when the download fails, the body is not a JSON
 * object or the key is missing.
 */
package church.project.dailybible.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadJsonUtil {

    /**
     * Receives the fetched value. A JSONException it throws is caught and printed by the task.
     */
    public interface ReadJsonUtilDelegate {
        void returnJSONValueFromURL(String retrievedValue) throws JSONException;
    }

    public static void readStringFromUrlWithKey(Context context, String url, String key, ReadJsonUtilDelegate delegate)
    {
        new GetJSONValueAsyncTask(context, url, key, delegate).execute();
    }

    public static class GetJSONValueAsyncTask extends AsyncTaskExecutorService<Void, Void, String> {
        private Context mContext;
        private String mUrl;
        private String mKey;
        private ReadJsonUtilDelegate mReadJsonUtilDelegate;

        public GetJSONValueAsyncTask(Context ctx, String url, String key, ReadJsonUtilDelegate delegate) {
            this.mContext = ctx;
            this.mUrl = url;
            this.mKey = key;
            this.mReadJsonUtilDelegate = delegate;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void params) {

            // Only the URL given to the constructor is used; params is ignored.
            return getJSON(this.mUrl);
        }

        @Override
        protected void onPostExecute(String data) {
            // Stays null when the body is missing, is not a JSON object or lacks mKey, and is
            // passed to the delegate as it is.
            String retrievedValue = null;

            if (data != null) {

                JSONObject jRoot;
                try {
                    jRoot = new JSONObject(data);

                    retrievedValue = jRoot.getString(this.mKey);

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            try {
                mReadJsonUtilDelegate.returnJSONValueFromURL(retrievedValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the body of a 200 or 201 response, with a newline after every line, and null for
         * any other status. An exception returns its toString text instead, which then fails JSON
         * parsing in onPostExecute.
         */
        private String getJSON(String url) {
            HttpURLConnection con = null;


            try {
                URL u = new URL(url);
                con = (HttpURLConnection) u.openConnection();

                int responseCode;
                con.connect();
                responseCode = con.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String line;
                    StringBuilder sb = new StringBuilder();
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    return sb.toString();
                } else {
                    return null;
                }

            } catch (Exception ex) {
                return ex.toString();
            } finally {
                try {
                    // con is still null if building the URL or opening the connection failed; the
                    // empty catch then absorbs the exception that disconnect throws.
                    con.disconnect();
                } catch (Exception ex) {
                }
            }
        }
    }
}
