/*
 * Launch screen that decides whether the lesson data is ready and then opens MainActivity. On each
 * resume it asks for a permission (notifications on API 33 and above, storage writes below that)
 * and then runs initData. Without the DAILY_BIBLE folder, initData creates it, copies a database
 * from assets and starts an INIT_DATA download. With the folder, it either checks the quarter's
 * version or its existence against the server, or, offline, checks the local quarter and month
 * data. Answers arrive through the delegate callbacks implemented here, which share one progress
 * dialog and end in goToMainScreen or an alert. isPermissionRequested limits the permission prompt
 * to once per activity instance.
 */
package church.project.dailybible.app.LaunchApp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import church.project.dailybible.R;
import church.project.dailybible.app.main.MainActivity;
import church.project.dailybible.dataprovider.DownloadData;
import church.project.dailybible.dataprovider.LectureProvider;
import church.project.dailybible.utils.FileManager;
import church.project.dailybible.utils.ReadJsonUtil;
import church.project.dailybible.utils.ServerUtils;
import church.project.dailybible.utils.TransferData;
import church.project.dailybible.utils.Utilities;

import java.io.IOException;

import org.json.JSONException;

public class LaunchAppActivity extends AppCompatActivity implements ServerUtils.NotifyIndicatorDownloadDataTaskDelegate,
        ServerUtils.NotifyIndicatorTransferLocalDataDelegate, ReadJsonUtil.ReadJsonUtilDelegate,
        ServerUtils.CheckingFileFromUrlDelegate {

    /**
     * Request code matched in onRequestPermissionsResult; the API 33 path uses 101, which that
     * method does not handle.
     */
    private static final int REQUEST_WRITE_STORAGE = 112 ;
    /**
     * Created lazily by showIndicatorTransferAndDownloadData and reused afterwards. onResume
     * checks whether it is showing so that the data check does not restart in the middle of a
     * download.
     */
    private ProgressDialog downloadDataIndicatorDialog;
    /**
     * Set when a prompt is shown, so later resumes skip the prompt and go on to initData whether
     * or not the permission was granted.
     */
    private boolean isPermissionRequested = false;
    LectureProvider lectureProvider;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_app);
        // Must be created here, before the first onResume, because every data and version check
        // goes through it.
        lectureProvider = new LectureProvider(LaunchAppActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("LOG_APP","ONRESUME LAUNCH APP ---");
        // Runs on every resume, not just on create, so the data check repeats after the user
        // returns from the permission dialog or from settings, but not while a download shows its
        // indicator.
        if (downloadDataIndicatorDialog != null && downloadDataIndicatorDialog.isShowing()) {
            return;
        }
        try {
            // An IOException is only logged; the screen then stays on the launch layout without a
            // message.
            checkPermission();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // An empty grantResults means the request was interrupted, so it is treated as
                // denied. Neither answer starts initData here; that happens when onResume fires
                // again after the dialog closes.
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    //Permission denied
                    Toast toast = Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG);
                    toast.show();
                }
            }

        }
    }

    //region Indicator Transfer/Download Data
    @Override
    public void showIndicatorBeginTransferLocalData() {
        // Transfer and download use the same dialog, so one indicator covers both steps.
        showIndicatorTransferAndDownloadData();
    }

    @Override
    public void onTransferLocalDataComplete() {
        hideIndicatorDownloadData();
    }

    @Override
    public void onTransferLocalDataError() {

    }

    @Override
    public void showIndicatorDownloadData() {
        showIndicatorTransferAndDownloadData();
    }

    @Override
    public void hideIndicatorDownloadData() {
        // The dialog is dismissed but kept, so the next show reuses the same instance and its
        // message.
        if(downloadDataIndicatorDialog != null){
            downloadDataIndicatorDialog.dismiss();
        }
    }

    @Override
    public void onDownloadDataComplete(DownloadData.DownloadType downloadType) throws JSONException {
        if(downloadDataIndicatorDialog != null){
            downloadDataIndicatorDialog.dismiss();
        }
        if(downloadType == DownloadData.DownloadType.UPDATE_CURRENT_QUARTER){
            if(lectureProvider.checkingCurrentMonthDataExisted()){
                goToMainScreen();
            }
            else{
                showDialogWithMessage("Không tìm thấy dữ liệu. Vui lòng chờ cập nhật");
            }
        }
        else{
            goToMainScreen();
        }
    }

    /**
     * The message is set only when the dialog is first created; later calls just show it again if
     * it is hidden.
     */
    private void showIndicatorTransferAndDownloadData(){
        String message = "Đang tải dữ liệu ...";
        if(downloadDataIndicatorDialog == null){
            downloadDataIndicatorDialog = new ProgressDialog(LaunchAppActivity.this);
            // Both flags are false so the user cannot close the indicator while data is loading.
            downloadDataIndicatorDialog.setCanceledOnTouchOutside(false);
            downloadDataIndicatorDialog.setCancelable(false);
            downloadDataIndicatorDialog.setMessage(message);
            downloadDataIndicatorDialog.show();
        }
        else{
            if(!downloadDataIndicatorDialog.isShowing()){
                downloadDataIndicatorDialog.show();
            }
        }
    }
    //endregion

    private void goToMainScreen(){
        // This activity is passed to TransferData as its delegate. The intent is started right
        // after execute returns.
        TransferData transferData = new TransferData(LaunchAppActivity.this, this);
        try {
            transferData.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(LaunchAppActivity.this,MainActivity.class);
        startActivity(intent);
        // finish() removes the launch screen from the back stack, so Back from MainActivity does
        // not reopen it.
        finish();
    }

    //region Checking version
    @Override
    public void returnJSONValueFromURL(String versionFromUrl) throws JSONException {
        // A null version means no server value was obtained, and the code falls back to the local
        // month check. Otherwise the values are compared as strings: for example, local "3"
        // against server "4" starts an update download, while "4" against "4" goes to the month
        // check.
        if(versionFromUrl != null){
            String localDataVersion = lectureProvider.getVersionDataOfCurrentQuarter();
            if(!localDataVersion.equals(versionFromUrl)){
                //Run update data
                try {
                    new DownloadData(LaunchAppActivity.this,this, DownloadData.DownloadType.UPDATE_CURRENT_QUARTER).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else{
                if(lectureProvider.checkingCurrentMonthDataExisted()){
                    goToMainScreen();
                }
                else{
                    showDialogWithMessage("Không tìm thấy dữ liệu. Vui lòng chờ cập nhật");
                }
            }
            // Logged after either branch has started, so it records the pair that decided the
            // path.
            Log.d("LOG_APP", "VERSION FROM URL: " + versionFromUrl + " - LOCAL VERSION: " + localDataVersion);
        }
        else{
            if(lectureProvider.checkingCurrentMonthDataExisted()){
                goToMainScreen();
            }
            else{
                showDialogWithMessage("Không tìm thấy dữ liệu. Vui lòng chờ cập nhật");
            }
        }
    }

    private void showDialogWithMessage(String message){
        // The dialog is created first and then given its title, message and button directly,
        // instead of being configured through the builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        final AlertDialog dlg = builder.create();
        dlg.setTitle("Thông báo");
        dlg.setMessage(message);
        // The neutral button only dismisses the dialog. Nothing retries the check until the
        // activity resumes again.
        dlg.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlg.show();
    }
    //endregion

    private void checkPermission() throws IOException {

        // On API 33 and above, WRITE_EXTERNAL_STORAGE is no longer asked for; only the
        // notification permission is requested, once. Request code 101 is not handled in
        // onRequestPermissionsResult, so the data loads on the next onResume once the user has
        // answered, granted or not.
        if (Build.VERSION.SDK_INT >= 33) {
            // The prompt is shown only while the permission is missing and has not yet been asked
            // for. When either condition is false, the data loads directly.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                    && !isPermissionRequested){
                isPermissionRequested = true;
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 101);

            }
            else {
                Log.d("LOG_APP", "SKIP GRANT PERMISSION AND INIT DATA ---");
                initData();
            }

        } else {
            checkPermissionWriteStorage();
        }

    }

    //region Permission
    private void checkPermissionWriteStorage(){
        // checkPermission calls this only below API 33, so the SDK_INT <= 32 test always holds on
        // that path and the else branch runs only if called otherwise.
        boolean isPermissionGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
        // The permission is asked for once; after the user's answer the data loads either way.
        if (!isPermissionGranted && !isPermissionRequested) {
            if(Build.VERSION.SDK_INT <= 32) {
                Log.d("LOG_APP","REQUEST PERMISSION FOR ANDROID <= 12 ---");
                isPermissionRequested = true;
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
            }
            else{
                Log.d("LOG_APP","SKIP GRANT PERMISSION AND INIT DATA ---");
                initData();
            }
        } else
        {
            Log.d("LOG_APP","GRANTED PERMISSION AND INIT DATA ---");
            initData();
        }
    }
    //endregion

    private void initData(){
        // The DAILY_BIBLE folder in internal storage is what marks whether the data was ever set
        // up.
        if(!FileManager.checkFolderInInternalStorage(this, "DAILY_BIBLE")){
            //Check Internet
            if(Utilities.checkConnection(this)){
                Log.d("LOG_APP","NO ROOT FOLDER");
                //Init data from server
                if(FileManager.checkAndCreateFolderInInternalStorage(this, "DAILY_BIBLE")){
                    Log.d("LOG_APP","CREATE ROOT FOLDER");
                    //Copy one file to root folder
                    FileManager.copyFileFromAssetToInternalStorage(this, "", "DailyChecking.sqlite");
                    try {
                        // Completion of this download arrives in onDownloadDataComplete, which
                        // goes straight to MainActivity for INIT_DATA.
                        new DownloadData(LaunchAppActivity.this,this, DownloadData.DownloadType.INIT_DATA).execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            //No Application data and the Internet connection.
            else{
                // Without data and without a connection, only a short toast is shown, and the
                // launch screen stays.
                Toast.makeText(this, "Không tìm thấy kết nối Internet để cập nhật dữ liệu", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Log.d("LOG_APP","DATA EXISTED ---");
            if(Utilities.checkConnection(this)){
                try {
                    // When the quarter exists locally, its version is checked, and the flow
                    // continues in returnJSONValueFromURL. When it does not, the server is asked
                    // whether the quarter's JSON exists, and checkingFileFromServerWithResult
                    // continues.
                    if(lectureProvider.checkCurrentQuarterDataExisted()){
                        Log.d("LOG_APP","CURRENT QUARTER DATA EXISTED ---");
                        lectureProvider.checkCurrentQuarterDataVersion(LaunchAppActivity.this, this);
                    }
                    else{
                        Log.d("LOG_APP","CURRENT QUARTER DATA NOT EXISTED ---");
                        LectureProvider.checkCurrentQuarterJSONExistedFromServer(LaunchAppActivity.this);
                    }
                } catch (JSONException e) {
                    // JSON and IO failures both show the same wait-for-update dialog.
                    e.printStackTrace();
                    showDialogWithMessage("Không tìm thấy dữ liệu. Vui lòng chờ cập nhật");
                } catch (IOException e) {
                    e.printStackTrace();
                    showDialogWithMessage("Không tìm thấy dữ liệu. Vui lòng chờ cập nhật");
                }

            }
            else{
                // Offline, the app opens MainActivity only when both the current quarter's data
                // and the current month's data are already stored.
                Log.d("LOG_APP","NO INTERNET - DATA INIT");
                try {
                    if(lectureProvider.checkCurrentQuarterDataExisted()){
                        Log.d("LOG_APP","NO INTERNET - QUARTER EXISTED");
                        if(lectureProvider.checkingCurrentMonthDataExisted()){
                            Log.d("LOG_APP","NO INTERNET - MONTH DATA EXISTED");
                            goToMainScreen();
                        }
                        else{
                            Log.d("LOG_APP","NO INTERNET - NO MONTH DATA EXISTED");
                            showDialogWithMessage("Không tìm thấy dữ liệu. Vui lòng kết nối Internet và khởi động lại ứng dụng để cập nhật dữ liệu");
                        }
                    }
                    else{
                        Log.d("LOG_APP","NO INTERNET - NO QUARTER DATA EXISTED");
                        showDialogWithMessage("Không tìm thấy dữ liệu. Vui lòng kết nối Internet và khởi động lại ứng dụng để cập nhật dữ liệu");
                    }
                } catch (JSONException e) {
                    // Offline, a JSONException is only logged, with no dialog, so the screen stays
                    // blank apart from the launch layout.
                    e.printStackTrace();
                }
            }
        }


    }

    @Override
    public void checkingFileFromServerWithResult(boolean isExisted, boolean isConnectionChange) throws IOException {
        // The isConnectionChange flag is ignored, so every positive answer triggers the same
        // UPDATE_CURRENT_QUARTER download.
        if(isExisted){
            // An IOException from starting the download is not caught here; it propagates to the
            // caller, as the method declares.
            new DownloadData(LaunchAppActivity.this,this, DownloadData.DownloadType.UPDATE_CURRENT_QUARTER).execute();
        }
        else{
            showDialogWithMessage("Không tìm thấy dữ liệu. Vui lòng chờ cập nhật");
        }
    }
}
