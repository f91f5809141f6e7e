/*
 * Static helpers used around start-up. They copy a bundled asset into internal storage once,
 * delete the old database on external storage, create the external root folder, read and write
 * preferences, and decide whether to show the app-suggestion and share popups. The popup methods
 * take an autoShow flag. When it is true, they honour a stored suppress flag and stay silent if
 * there is no connection or nothing to show. When it is false, the call is treated as an explicit
 * request, and problems are reported with a toast or dialog. Several helpers show toasts, so they
 * need a thread with a Looper, such as the main thread.
 */
package church.project.dailybible.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import church.project.dailybible.R;
import church.project.dailybible.settings.AppSetting;
import church.project.dailybible.settings.SystemSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class AppStartUtils {

    /**
     * Returns true without copying if the file is already present, so the asset is copied only on
     * the first call. Otherwise it streams the asset of the same name into desFilePath/fileName.
     * It returns false on any IOException, after showing a failure toast.
     */
    public static boolean checkingAndCreateInternalDatabase(Context context, String desFilePath, String fileName) {
        boolean result = true;

        if (FileManager.checkFileInInternalStorage(context, desFilePath, fileName)) {
            return true;
        }

        AssetManager assetManager = context.getAssets();
        try {
            Log.d("LOG_APP", "Create Internal Database ...");
            InputStream mInput = assetManager.open(fileName);
            FileOutputStream mOutput = new FileOutputStream(desFilePath + "/" + fileName);
            byte[] mBuffer = new byte[1024];
            // Copies in 1 KB chunks. read returns -1 at the end of the asset, which ends the loop.
            int mLength = mInput.read(mBuffer);
            while (mLength > 0) {
                mOutput.write(mBuffer, 0, mLength);
                mLength = mInput.read(mBuffer);
            }
            mInput.close();
            mOutput.flush();
            mOutput.close();
            Toast.makeText(context, "Đã tạo dữ liệu thành công", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
            Toast.makeText(context, "Lỗi không tạo được dữ liệu", Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    public static void removeOldDatabase() {
        // With external storage at /storage/emulated/0, this builds
        // /storage/emulated/0/DAILY_BIBLE/data/DailyChecking.sqlite.
        String dbPath = AppSetting.PATH_EXTERNAL + AppSetting.ROOT_FOLDER + AppSetting.DATA_FOLDER + "/" + AppSetting.DB_NAME;
        Utilities.deleteFile(dbPath);
    }

    /**
     * Does blocking network I/O on the calling thread, so it must run off the main thread. Data
     * goes into path + "dl" first and is renamed to path only after the whole body is written.
     * Errors are only printed, and the caller gets no result.
     */
    private static void downloadNewDatabase(Context context, String path, String url) {

        int count;
        try {
            Log.d("android", "Start update...");
            URL databaseUrl = new URL(url);
            URLConnection conection = databaseUrl.openConnection();
            conection.connect();
            // this will be usefull so that you can show a tipical 0-100% progress bar
            int lenghtOfFile = conection.getContentLength();


            // download the file
            InputStream input = databaseUrl.openStream();
            // Output stream
            File newFile = new File(path + "dl");
            OutputStream output = new FileOutputStream(newFile);

            byte data[] = new byte[100 * 1024];

            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;

                // total is cast to int before multiplying. 51200 of 204800 bytes logs 25%.
                Log.d("android", "Loading ... " + ((int) total * 100 / lenghtOfFile) + "%");
                output.write(data, 0, count);
            }


            output.close();

            // closing streams
            input.close();
            // The target name appears only at this rename, after both streams are closed.
            newFile.renameTo(new File(path));
            Log.d("android", "Finish update...");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static String loadPreferences(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the stored database version from the default preferences, falling back to "1.0".
        // Surrounding whitespace is trimmed so it does not affect comparisons.
        return preferences.getString("database_version", "1.0").trim();

    }

    public static String loadStringPreferences(Context context,String key,String defaultValue) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // trim() is applied to the result, so defaultValue must be non-null whenever the key may
        // be missing.
        return preferences.getString(key,defaultValue).trim();

    }

    public static int loadIntPreferences(Context context,String key,int defaultValue) {
        // Reads from the named store given by R.string.preference_file_key. saveIntPreferences and
        // the string helpers use the default preferences instead, so the two stores do not share
        // values.
        String fileRefKey = context.getString(R.string.preference_file_key);
        int retValue = 0;
        SharedPreferences sharedPref = context.getSharedPreferences(
                fileRefKey, Context.MODE_PRIVATE);
        if(sharedPref == null){
             Log.d(SystemSetting.LOG_APP,"NULL SHARE REFERENCE: "+fileRefKey);
             retValue = defaultValue;
        }
        else {
            Log.d(SystemSetting.LOG_APP,"SHARE REFERENCE EXISTED: "+fileRefKey);
            // Returns defaultValue when the key is absent from the named store.
            retValue = sharedPref.getInt(key,defaultValue);
            Log.d(SystemSetting.LOG_APP,"REF VALUE: "+retValue);
        }
        return retValue;

    }


    static public void saveStringPreferences(Context context, String key, String value) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is persisted by the time this method returns.
        editor.commit();
    }

    public static void saveIntPreferences(Context context, String key, int value){
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        // Writes to the default preferences, not the named store that loadIntPreferences reads.
        editor.putInt(key, value);
        editor.commit();

    }

    public static void CreateDataFolder(Context context){
        // Creates only the root DAILY_BIBLE folder, with a single mkdir, and not the data
        // subfolder. Nothing is created unless external storage is mounted.
        File file= new File(AppSetting.PATH_EXTERNAL+ AppSetting.ROOT_FOLDER);//SDCard ở thư mục ngoài thẻ nhớ
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){// Thẻm nhớ ngoài tồn tại
            if(!file.exists()){// nếu thư mục không tồn tại
                if (!file.mkdir()) {//tạo thư mục
                    Toast.makeText(context, "không tạo được nơi lưu trữ nhạc",Toast.LENGTH_LONG).show();
                }
            }else{//nếu tồn tại thì kiểm tra nó có phải là thư mục ko ?
                if(!file.isDirectory()){

                }
            }
        }else{
            Toast.makeText(context, "Thẻ nhớ ngoài không tồn tại hoặc chưa sẵn sàng!Vui lòng kiểm tra để thực hiện chức năng tải nhạc." ,Toast.LENGTH_LONG).show();
        }
    }

    public static void showAppSuggestPopup(Context context,boolean autoShow) {
        // An automatic call returns at once when the stored flag is 1. A manual call (autoShow
        // false) ignores the flag.
        if (autoShow && getShowDialogFlag(context, SystemSetting.KEY_REFERENCE_APP_SUGGEST_SHOW) == 1) {
            return;
        }
        if (Utilities.hasConnection(context) == true) {
            // The three arrays are indexed in parallel. The name and logo arrays must follow the
            // package order and hold at least as many entries as the package array.
            String[] SUGGEST_APP_NAME_ARRAY = context.getResources().getStringArray(R.array.app_suggest_name_array);
            String[] SUGGEST_APP_PACKAGE_ARRAY = context.getResources().getStringArray(R.array.app_suggest_package_array);
            TypedArray SUGGEST_APP_LOGO_ARRAY = context.getResources().obtainTypedArray(R.array.app_suggest_logo_array);

            ArrayList<AppSuggest> appList = new ArrayList<AppSuggest>();

            for (int i = 0; i < SUGGEST_APP_PACKAGE_ARRAY.length; i++) {
                // Only apps that are not installed are offered. If all of them are installed, the
                // list is empty.
                if(Utilities.checkAppInstalled(context, SUGGEST_APP_PACKAGE_ARRAY[i]) == false) {
                    AppSuggest appSuggest = new AppSuggest();
                    appSuggest.setName(SUGGEST_APP_NAME_ARRAY[i]);
                    appSuggest.setAppPackageName(SUGGEST_APP_PACKAGE_ARRAY[i]);
                    appSuggest.setIcon(SUGGEST_APP_LOGO_ARRAY.getDrawable(i));
                    appList.add(appSuggest);
                }
            }
            // A TypedArray must be recycled after use. The drawables already fetched stay usable.
            SUGGEST_APP_LOGO_ARRAY.recycle();


            if (appList.size() > 0) {
                new PopupAppListSuggestion(context, R.layout.popup_suggestion_list_app, appList).show(autoShow);
            } else if(!autoShow) {
                Toast.makeText(context, "Hiện tại Không có ứng dụng mới", Toast.LENGTH_SHORT).show();
            }
        } else if (!autoShow) {
            Utilities.showErrorInternetConnectionDialog(context);
        }
    }



    public static void showSharePopup(Context context,boolean autoShow) {
        // Same suppress-flag rule as the suggestion popup, using its own key.
        if (autoShow && getShowDialogFlag(context, SystemSetting.KEY_REFERENCE_APP_SHARE_FLAG) == 1) {
            return;
        }
        if (Utilities.hasConnection(context) == true) {
            new PopupShareApp(context, R.layout.popup_share_app).show(autoShow);
        } else if (!autoShow) {
            Utilities.showErrorInternetConnectionDialog(context);
        }

    }

    /**
     * A missing flag reads as 0, which allows the automatic popup.
     */
    public static int getShowDialogFlag(Context context, String key) {
        return ShareReferenceManager.loadIntPreferences(context, key, 0);
    }

    public static void saveShowDialogFlag(Context context, String key, int value) {
        ShareReferenceManager.saveIntPreferences(context, key, value);
    }

}
