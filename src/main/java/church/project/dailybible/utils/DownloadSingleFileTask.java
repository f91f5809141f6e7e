/*
 * Downloads one DownloadFile with HTTP GET on the worker thread of AsyncTaskExecutorService. It
 * writes to a temporary file named after the target plus "dl", then renames it to the target once
 * the body has been read. doInBackground returns a success or failure message, but that message is
 * only logged. onPostExecute treats the download as finished whenever the target file exists and
 * then hands the DownloadFile to the delegate. A file already present under that name also passes
 * this check.
 */
package church.project.dailybible.utils;

import android.content.Context;
import android.util.Log;

import church.project.dailybible.settings.SystemSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class DownloadSingleFileTask extends AsyncTaskExecutorService<Object,String,String> {
    Context mContext;
    DownloadFile mDownloadFile;
    SingleDownloadDelegate mDownloadDelegate;


    public DownloadSingleFileTask(Context context, DownloadFile downloadFile,SingleDownloadDelegate delegate) {
        super();
        mContext = context;
        mDownloadFile = downloadFile;
        mDownloadDelegate = delegate;

    }

    /**
     * The parameter is ignored, since everything comes from mDownloadFile given to the
     * constructor.
     */
    @Override
    protected String doInBackground(Object parameter) {
        String message;
        // Folder /a, title Gen and extension .mp3 give /a/Gen.mp3, with /a/Gen.mp3dl as the
        // temporary file.
        String savePath =  mDownloadFile.getSavePathFolder() + "/" + mDownloadFile.getFileTitle()+ mDownloadFile.getFileExtension();

        try {
            URL url = new URL(mDownloadFile.getUrlDownload());

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Keeps the request a plain GET with no request body.
            urlConnection.setDoOutput(false);

            //connect
            urlConnection.connect();
            Log.d(SystemSetting.LOG_APP,"URL DOWNLOAD: "+mDownloadFile.getUrlDownload());
            urlConnection.getContentLength();

            File file = new File(savePath+"dl");
            if(!file.exists()){
                file.createNewFile();
            }

            // Opens without append, so a leftover temporary file from an interrupted download is
            // truncated and overwritten.
            FileOutputStream fileOutput = new FileOutputStream(file);

            //Stream used for reading the data from the internet
            InputStream inputStream = urlConnection.getInputStream();

            //create a buffer...
            byte[] buffer = new byte[100*1024];
            int bufferLength = 0;

            // Copies in 100 KB chunks until read returns -1 at the end of the response.
            while ( (bufferLength = inputStream.read(buffer)) != -1 ) {
                fileOutput.write(buffer, 0, bufferLength);
            }

            //close the output stream when complete //
            fileOutput.close();
            inputStream.close();
            // The rename happens only after both streams are closed, so the final name appears
            // only for a completely read body.
            file.renameTo(new File(savePath));
            message ="Bạn đã tải file: "+mDownloadFile.getFileTitle();

        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
            message = "Download không thành công!";
        } catch (final IllegalStateException e){
            e.printStackTrace();
            message = "Download không thành công!";
        }
        catch (final IOException e) {
            e.printStackTrace();
            message ="Download không thành công!";
        }
        Log.d(SystemSetting.LOG_APP,"MESSAGE: "+message);

        return message;
    }

    @Override
    protected void onPostExecute(String result) {
        // Checks the same folder and title-plus-extension as savePath, so success is judged only
        // by the final file's presence.
        if(FileManager.checkFileExisted(mDownloadFile.getSavePathFolder(),  mDownloadFile.getFileTitle()+mDownloadFile.getFileExtension())) {
            try {
                // Runs on the main thread. Exceptions thrown by the delegate are printed and not
                // passed on.
                mDownloadDelegate.notifyFinishDownload(mDownloadFile);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        else {
            Log.d(SystemSetting.LOG_APP,"FILE NOT EXISTED");

        }


    }

    /**
     * Implementers must provide both overloads. This task calls only the DownloadFile one.
     */
    public interface SingleDownloadDelegate {
        void notifyFinishDownload(String key)  throws JSONException,IOException;
        void notifyFinishDownload(DownloadFile downloadFile)  throws JSONException,IOException;

    }
}
