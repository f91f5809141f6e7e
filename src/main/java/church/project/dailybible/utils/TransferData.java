/*
 * Copies bundled asset folders into the app's internal files directory. It first copies the asset
 * folder DAILY_BIBLE into filesDir/DAILY_BIBLE. It then copies each name in translationArr, from
 * the asset folder of that name into filesDir/DAILY_BIBLE/<name>, skipping any folder FileManager
 * already reports. Progress is signalled through
 * ServerUtils.NotifyIndicatorTransferLocalDataDelegate. A static method separately copies one root
 * asset file into a folder under filesDir when that file is absent.
 */
package church.project.dailybible.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TransferData {
    private Context mContext;
    private ServerUtils.NotifyIndicatorTransferLocalDataDelegate notifyTransferLocalDataDelegate;
    /**
     * Each name here must also exist as an asset folder with the same name.
     */
    private String[] translationArr = {"VI1934"};

    public TransferData(Context mContext, ServerUtils.NotifyIndicatorTransferLocalDataDelegate notifyTransferLocalDataDelegate){
        this.mContext = mContext;
        this.notifyTransferLocalDataDelegate = notifyTransferLocalDataDelegate;
    }

    public void execute() throws IOException {
        // execute does nothing unless FileManager.checkAndCreateFolderInInternalStorage returns
        // true for DAILY_BIBLE.
        if(FileManager.checkAndCreateFolderInInternalStorage(mContext, "DAILY_BIBLE")){
            // Destination paths start with a separator because they are appended directly to
            // getFilesDir(), whose string form has no trailing separator.
            String destPath = "/" + "DAILY_BIBLE";
            copyFromAssetToInternalFolder(mContext, "DAILY_BIBLE", destPath);
            for(int i = 0; i < translationArr.length; i++){
                if(!FileManager.checkFolderInInternalStorage(mContext, "DAILY_BIBLE"+ File.separator + translationArr[i])){
                    String path = "/" + "DAILY_BIBLE"+ File.separator + translationArr[i];
                    copyFromAssetToInternalFolder(mContext, translationArr[i], path);
                }
            }
        }
    }

    /**
     * Copies the files listed directly in the asset folder sourceAssetPath into filesDir +
     * destInternalFolder, creating that folder first. It makes no callbacks when mkdirs fails or
     * the listing is empty.
     */
    private void copyFromAssetToInternalFolder(Context context, String sourceAssetPath, String destInternalFolder) throws IOException {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            files = assetManager.list(sourceAssetPath);
        } catch (IOException e) {
            Log.e("ERROR", "Failed to get asset file list.", e);
        }

        Log.d("LOG_APP", "COPY ASSET FOLDER: " + sourceAssetPath + "  - TO INTERNAL FOLDER: " + destInternalFolder);

        // Example: destInternalFolder "/DAILY_BIBLE/VI1934" gives <filesDir>/DAILY_BIBLE/VI1934.
        String internalFolderPath = context.getFilesDir().toString() + destInternalFolder;

        File destDir = new File(internalFolderPath);

        boolean isCreateSuccess = true;
        if(!destDir.exists()){
            isCreateSuccess = destDir.mkdirs();
        }

        if(isCreateSuccess){
            if(files.length > 0){
                // This fires once for each non-empty folder, so a single execute call can raise it
                // more than once.
                notifyTransferLocalDataDelegate.showIndicatorBeginTransferLocalData();
                int percentDownCount = 0;
                for(String fileNameExtractFromAssetFolder : files) {
                    try {
                        InputStream in = assetManager.open(sourceAssetPath + "/" + fileNameExtractFromAssetFolder);
                        OutputStream out = new FileOutputStream(internalFolderPath + File.separator + fileNameExtractFromAssetFolder);
                        copyFile(in, out);
                        in.close();
                        out.flush();
                        out.close();
                        percentDownCount++;
                        // percent of copied files, from 0 to 100
                        int percent = 100 * percentDownCount/ files.length;
                    } catch(IOException e) {
                        Log.e("ERROR", "Failed to copy asset file: " + fileNameExtractFromAssetFolder, e);
                        // A failed file is reported, and the loop continues with the next one.
                        notifyTransferLocalDataDelegate.onTransferLocalDataError();
                    }
                }
                // This is called after the loop for each non-empty folder, whether or not errors
                // were reported.
                notifyTransferLocalDataDelegate.onTransferLocalDataComplete();
            }
        }
    }

    /**
     * Nothing calls this method. A null file list from a failed listing would throw at the loop.
     */
    private void copyToExtenalFolder(Context context, String sourceAssetPath) throws IOException {
        AssetManager assetManager = context.getAssets();

        String[] files = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                files = assetManager.list(sourceAssetPath);
            } catch (IOException e) {
                Log.e("ERROR", "Failed to get asset file list.", e);
            }
            for(String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                // mkdir creates only the last folder, so if yourTargetFolder is absent,
                // isFolderReady is false and the file is skipped.
                File outFile = new File(Environment.getExternalStorageDirectory() + "/yourTargetFolder/"+sourceAssetPath);
                boolean isFolderReady = true;
                if (!outFile.exists())
                    isFolderReady = outFile.mkdir();
                if (!isFolderReady)
                    continue;
                try {
                    in = assetManager.open(sourceAssetPath + "/" + filename);
                    out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/yourTargetFolder/"+sourceAssetPath+"/" + filename);
                    Log.i("WEBVIEW",Environment.getExternalStorageDirectory() + "/yourTargetFolder/"+sourceAssetPath+"/" + filename);
                    copyFile(in, out);

                    // Each stream is set to null after closing so that the finally block does not
                    // close it a second time.
                    in.close();
                    in = null;
                    out.flush();
                    out.close();
                    out = null;
                } catch(IOException e) {
                    Log.e("ERROR", "Failed to copy asset file: " + filename, e);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                }
            }

        } else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; both streams stay open for the caller to close.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Returns true when FileManager reports the file as already present or the copy finishes, and
     * false only after an IOException. The source is the asset fileName at the asset root. The
     * destination is filesDir + folderName + "/" + fileName, so folderName must begin with a
     * separator; for example, "/db" gives <filesDir>/db/<fileName>.
     */
    public static boolean checkingAndCreateInternalDatabase(Context mContext, String folderName, String fileName){
        boolean isDone = true;
        if(!FileManager.checkFileInInternalStorage(mContext,folderName, fileName)){
            AssetManager assetManager = mContext.getAssets();

            try {
                InputStream in = null;
                OutputStream out = null;

                Log.d("LOG_APP", "Create Internal Database ...");

                in = assetManager.open(fileName);
                out = new FileOutputStream(mContext.getFilesDir().toString() + folderName + "/" + fileName);

                byte[] buffer = new byte[1024];
                int read;
                read = in.read(buffer);
                // The loop stops at end of stream (-1) and also on a read of 0.
                while (read > 0) {
                    out.write(buffer, 0, read);
                    read = in.read(buffer);
                }

                in.close();
                out.flush();
                out.close();

                Toast.makeText(mContext, "Đã tạo dữ liệu thành công", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Lỗi không tạo được dữ liệu", Toast.LENGTH_SHORT).show();
                isDone = false;
            }
        }

        return isDone;
    }
}
