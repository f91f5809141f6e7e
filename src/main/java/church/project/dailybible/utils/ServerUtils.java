/*
 * Network helpers that fetch a text body, read a remote Content-Length, probe a URL with a HEAD
 * request, and download a file to disk with progress. Results go back through the delegate
 * interfaces declared at the end. The static methods block the calling thread. The nested tasks
 * run the same kind of request in doInBackground and pass the result to a delegate in
 * onPostExecute. UpdateDataTask, an Android AsyncTask, also reports percent progress and writes to
 * a temporary file that replaces the target only after the whole body is read. Caught exceptions
 * are printed and turned into an empty string, 0 or false instead of being rethrown.
 */
package church.project.dailybible.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import church.project.dailybible.dataprovider.DownloadData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;

public class ServerUtils {

    /**
     * Returns the whole response body, trimmed, with its lines joined without separators because
     * readLine drops the line breaks. For example, the body "12\n3\n" gives "123". It returns ""
     * without any request when Utilities.hasInternetConnection reports no connection, and also
     * when the URL is malformed or the read fails. It runs on the calling thread, so it cannot be
     * used on Android's main thread, where network calls are rejected.
     */
    public static String getStringDataFromServer(Context context, String urlString){
        String dataString = "";
        if(Utilities.hasInternetConnection(context)){
            try {
                URL u = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
                // The 5000 ms limit covers only establishing the connection; a
                // SocketTimeoutException from it ends in the catch below and leaves the result
                // empty.
                urlConnection.setConnectTimeout(5 * 1000);
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        urlConnection.getInputStream()));
                String line;
                while ((line = in.readLine()) != null) {
                    dataString = dataString + line;
                }
                in.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException socketTimeoutException) {
                socketTimeoutException.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This log runs even after a failed request, in which case it logs an empty value.
            Log.d("LOG_APP", "Database version: " + dataString.trim());
        }
        return dataString.trim() ;
    }

    /**
     * Returns the Content-Length header for urlString. HttpURLConnection gives -1 when the length
     * is unknown or larger than Integer.MAX_VALUE, and this method gives 0 when the request fails.
     * Every exception is caught here, so the declared IOException never leaves this body.
     */
    public static int getContentLengthOfFileFromURL(String urlString) throws IOException {
        int contentLength = 0;
        try {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5 * 1000);
            // With the default GET method, only the headers are read before disconnect.
            urlConnection.connect();
            contentLength = urlConnection.getContentLength();
            urlConnection.disconnect();
        } catch (SocketTimeoutException socketTimeoutException) {
            socketTimeoutException.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return contentLength;
    }

    /**
     * Reports whether a URL answers a HEAD request with exactly 200. The delegate receives that
     * boolean together with the isConnectionChange flag given to the constructor, which is passed
     * through unchanged.
     */
    public static class CheckFileFromUrlTask extends AsyncTaskExecutorService<String, Void, Boolean> {
        private CheckingFileFromUrlDelegate mdelegate;
        private boolean isConnectionChange;

        public CheckFileFromUrlTask(CheckingFileFromUrlDelegate delegate, boolean isConnectionChange) {
            super();
            this.mdelegate = delegate;
            this.isConnectionChange = isConnectionChange;
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected Boolean doInBackground(String urlString) {
            try {
                Log.d("LOG_APP", "CHECK FILE FROM ULR: " + urlString);
                // Redirects are turned off for this connection only.
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setConnectTimeout(5 * 1000);
                // HEAD asks for the status and headers without a body.
                urlConnection.setRequestMethod("HEAD");
                System.out.println(urlConnection.getResponseCode());
                // Because redirects are off, a 301 or 302 gives false instead of the target's
                // status; 204 or 206 also give false, since only HTTP_OK counts.
                return (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK);
            } catch (SocketTimeoutException socketTimeoutException) {
                socketTimeoutException.printStackTrace();
                return false;
            } catch (Exception e){
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // An IOException thrown by the delegate is printed and not passed on.
                mdelegate.checkingFileFromServerWithResult(result, isConnectionChange);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same delegate contract as CheckFileFromUrlTask, but success means the response
     * declares a positive Content-Length instead of a 200 status.
     */
    public static class CheckSizeOfJSONFileFromUrlTask extends AsyncTaskExecutorService<String, Void, Boolean> {
        private CheckingFileFromUrlDelegate mdelegate;
        private boolean isConnectionChange;

        public CheckSizeOfJSONFileFromUrlTask(CheckingFileFromUrlDelegate delegate, boolean isConnectionChange) {
            super();
            this.mdelegate = delegate;
            this.isConnectionChange = isConnectionChange;
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected Boolean doInBackground(String urlString) {
            try {
                Log.d("LOG_APP", "CHECK SIZE OF JSON FILE FROM ULR: " + urlString);
                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(5 * 1000);
                urlConnection.connect();
                int contentLength = urlConnection.getContentLength();
                urlConnection.disconnect();
                // Example: a length of 2048 gives true, while 0 or -1 (no or unknown length, as
                // with chunked responses) gives false.
                return (contentLength > 0);
            } catch (SocketTimeoutException socketTimeoutException) {
                socketTimeoutException.printStackTrace();
                return false;
            } catch (Exception e){
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                mdelegate.checkingFileFromServerWithResult(result, isConnectionChange);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads urlDownloadData to savePath through a temporary file and reports progress from 0
     * to 100. setDelegate must be called before execute, because onPreExecute, onProgressUpdate
     * and onPostExecute all call mDelegate without a null check.
     */
    public static class UpdateDataTask extends AsyncTask<Void, Integer, Boolean> {
        private String urlDownloadData;
        private Context context;
        private NotifyProgressDownloadDataTaskDelegate mDelegate;
        private String savePath;

        public void setDelegate(NotifyProgressDownloadDataTaskDelegate delegate){
            this.mDelegate = delegate;
        }

        public UpdateDataTask(Context context, String downloadPath, String urlString) {
            this.urlDownloadData = urlString;
            this.savePath = downloadPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDelegate.showProgressbarDownloadData();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Log.d("android", "Start update...");
                URL url = new URL(urlDownloadData);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setConnectTimeout(5 * 1000);
                // Asks for the uncompressed body so that Content-Length counts the same bytes the
                // loop reads; with gzip, the header would count compressed bytes or be missing.
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                urlConnection.connect();
                // used for progress dialog
                final int fileSize = urlConnection.getContentLength();
                Log.d("android", "file size: " + fileSize);
                // url.openStream opens its own connection to read the body, so the timeout and
                // header set on urlConnection above apply only to the length lookup.
                InputStream inputStream = url.openStream();
                // The temporary name is savePath with "dl" appended, for example "x.json" becomes
                // "x.jsondl".
                File tmp = new File(savePath + "dl");
                FileOutputStream outputStream = new FileOutputStream(tmp);
                // The buffer holds 102400 bytes; each read may fill less of it, and count says how
                // much.
                byte[] buffer = new byte[1024 * 100];
                long total = 0;

                int count = 0;
                while ((count = inputStream.read(buffer)) != -1) {
                    total += count;
                    // Example: 51200 bytes read of 102400 gives 50. With no length (-1) or a length
                    // of 0 the value stays 0.
                    int progress = fileSize > 0 ? (int) (total * 100 / fileSize) : 0;
                    // The value is delivered to onProgressUpdate on the UI thread, per AsyncTask.
                    publishProgress(progress);
                    outputStream.write(buffer, 0, count);
                }

                outputStream.close();
                inputStream.close();
                File old = new File(savePath);
                // The rename happens only after both streams are closed, so savePath changes only
                // once the full body has been written; an exception before this point leaves the
                // old file in place.
                tmp.renameTo(old);
                Log.d("android", "Finish update...");
                return true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException socketTimeoutException) {
                socketTimeoutException.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Each publishProgress call passes one value, so values[0] is the current percent.
            mDelegate.updateValueProgressbarDownloadData(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Hides the progress bar before reporting the result, so the completion callback sees
            // the bar already hidden.
            super.onPostExecute(result);
            mDelegate.hideProgressbarDownloadData();
            mDelegate.onDownloadDataComplete(result);
        }
    }

    /**
     * Performs the same fetch as getStringDataFromServer inside doInBackground and passes the
     * trimmed body to handleStringFromServer. The body is "" when there is no connection or the
     * fetch fails. setDelegate must be called before the task finishes, because onPostExecute uses
     * mDelegate.
     */
    public static class TaskGetStringDataFromServer extends AsyncTaskExecutorService<Void, Void, String> {
        private GetStringDataFromServerDelegate mDelegate;
        private String urlString;
        private Context context;

        public void setDelegate(GetStringDataFromServerDelegate delegate){
            this.mDelegate = delegate;
        }

        public TaskGetStringDataFromServer(Context context, String urlString) {
            super();
            this.context = context;
            this.urlString = urlString;
        }

        @Override
        protected String doInBackground(Void param) {
            String dataString = "";
            if(Utilities.hasInternetConnection(context)){
                try {
                    URL u = new URL(urlString);
                    HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
                    urlConnection.setConnectTimeout(5 * 1000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        dataString = dataString + line;
                    }
                    in.close();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (SocketTimeoutException socketTimeoutException) {
                    socketTimeoutException.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d("LOG_APP", "Database version: " + dataString.trim());
            }
            return dataString.trim() ;
        }

        @Override
        protected void onPostExecute(String stringResult) {
            try {
                mDelegate.handleStringFromServer(stringResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Show and hide callbacks for an indicator around a download; completion passes a
     * DownloadData.DownloadType and may throw JSONException.
     */
    public interface NotifyIndicatorDownloadDataTaskDelegate {
        public void showIndicatorDownloadData();
        public void hideIndicatorDownloadData();
        public void onDownloadDataComplete(DownloadData.DownloadType type) throws JSONException;
    }

    /**
     * UpdateDataTask calls these in order: show, progress values from 0 to 100, hide, then
     * onDownloadDataComplete with true once the download loop has finished and the rename has been
     * attempted.
     */
    public interface NotifyProgressDownloadDataTaskDelegate {
        public void showProgressbarDownloadData();
        public void updateValueProgressbarDownloadData(int progress);
        public void hideProgressbarDownloadData();
        public void onDownloadDataComplete(boolean result);
    }

    /**
     * TransferData calls begin once for each non-empty asset folder, error once for each file that
     * fails to copy, and complete after each non-empty folder.
     */
    public interface NotifyIndicatorTransferLocalDataDelegate {
        public void showIndicatorBeginTransferLocalData();
        public void onTransferLocalDataComplete();
        public void onTransferLocalDataError();
    }

    /**
     * result is the task's boolean, and isConnectionChange is the value given to the task's
     * constructor.
     */
    public interface CheckingFileFromUrlDelegate {
        public void checkingFileFromServerWithResult(boolean result, boolean isConnectionChange) throws IOException;
    }

    /**
     * stringResult can be "" when no connection was available or the fetch failed.
     */
    public interface GetStringDataFromServerDelegate{
        public void handleStringFromServer(String stringResult) throws JSONException;
    }
}
