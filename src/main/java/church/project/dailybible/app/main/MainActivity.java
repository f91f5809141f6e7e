/*
 * Runs the main screen. Before it builds any UI, it makes sure the next quarter's lecture data
 * exists and is current. onCreate starts either a server existence check or a version check. Their
 * callbacks either start a DownloadData task, whose completion callbacks build the UI, or call
 * loadViewData at once. loadViewData runs initView before setUpMVP because the presenter calls
 * straight back into createDrawerLayout and loadDefaultFragment, which need the drawer and
 * toolbar. onResume reads a notification date from the intent and schedules the daily alarm, and
 * the hide/show methods animate the toolbar height.
 */
package church.project.dailybible.app.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import church.project.dailybible.R;
import church.project.dailybible.adapter.NavigateRecycleViewAdapter;
import church.project.dailybible.app.lecture.LectureFragment;
import church.project.dailybible.dataprovider.DownloadData;
import church.project.dailybible.dataprovider.LectureProvider;
import church.project.dailybible.model.NavigateItem;
import church.project.dailybible.services.NotificationService;
import church.project.dailybible.settings.AppSetting;
import church.project.dailybible.utils.AppStartUtils;
import church.project.dailybible.utils.ReadJsonUtil;
import church.project.dailybible.utils.ServerUtils;
import church.project.dailybible.utils.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

public class MainActivity extends AppCompatActivity implements MVP_Main.RequiredViewOps, FragmentManager.OnBackStackChangedListener, ServerUtils.NotifyIndicatorDownloadDataTaskDelegate,
        ServerUtils.CheckingFileFromUrlDelegate, ReadJsonUtil.ReadJsonUtilDelegate {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private ProgressDialog downloadDataIndicatorDialog;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter rcAdapter;
    private RecyclerView.LayoutManager rcLayoutManager;
    private Toolbar toolBar;

    private MVP_Main.ProvidedPresenterOps mPresenter;

    private boolean isNotificationServiceActived = false;
    /**
     * These hold the date from the latest notification intent. All three start at 0 and are
     * overwritten only when an intent carries a non-zero year, month and day; otherwise they keep
     * the earlier date.
     */
    public int notificationYearNumber = 0;
    public int notificationMonthNumber = 0;
    public int notificationDayNumber = 0;
    /**
     * True only while the current intent carries a complete notification date; onResume clears it
     * first on every resume.
     */
    private boolean isCallFromService = false;
    private boolean isChooseLectureNumber = false;

    public boolean isCallFromService() {
        return isCallFromService;
    }

    public void setCallFromService(boolean callFromService) {
        isCallFromService = callFromService;
    }

    public boolean isChooseLectureNumber() {
        return isChooseLectureNumber;
    }

    public void setChooseLectureNumber(boolean chooseLectureNumber) {
        isChooseLectureNumber = chooseLectureNumber;
    }

    /**
     * Assigned by loadDefaultFragment and used by onItemLectureListClick, so a default fragment
     * must have been loaded before list clicks arrive.
     */
    LectureFragment lectureFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Check xem có data của quý tiếp theo chưa, nếu chưa có thì kiểm tra trên server để download về.
        if (Utilities.hasConnection(this)) {
            // The local check picks the server call. Missing data asks whether the file exists on
            // the server, and present data compares versions. Both answer through callbacks that
            // end in loadViewData.
            try {
                boolean hasNextQuarterData = new LectureProvider(this).checkNextQuarterDataExisted();
                if (!hasNextQuarterData) {
                    LectureProvider.checkNextQuarterJSONExistedFromServer(this);
                }
                else {
                    // check version data of the next quarter
                    Log.d("LOG_APP", " ");
                    LectureProvider.checkNextQuarterDataVersion(this, this);
                }
            } catch (JSONException e) {
                // A local read failure falls back to building the UI from the data already on the
                // device.
                e.printStackTrace();
                loadViewData();
            } catch (IOException e) {
                e.printStackTrace();
                loadViewData();
            }
        } else {
            // Offline, the server checks are skipped entirely.
            loadViewData();
        }
    }

    // A notification tapped while this activity is open: onResume reads its extras from getIntent().
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("LOG_APP", "RESUME MAIN --- ");

        // Cleared first so a resume whose intent has no complete notification date never keeps an
        // earlier true.
        setCallFromService(false);
        // Check dữ liệu notification từ service để mở bài đọc ghi trong thông báo ra.
        // Năm thông báo về, nếu = 0 thì không update lên view.
        if (getIntent() != null && getIntent().getExtras() != null) {
            // getInt returns 0 for a missing key, so 0 in any field means the extras did not come
            // from a notification.
            int notificationYearFromNoti = getIntent().getExtras().getInt(NotificationService.KEY_NOTIFICATION_YEAR_NUMBER);
            int notificationMonthFromNoti = getIntent().getExtras().getInt(NotificationService.KEY_NOTIFICATION_MONTH_NUMBER);
            int notificationDayFromNoti = getIntent().getExtras().getInt(NotificationService.KEY_NOTIFICATION_DAY_NUMBER);
            Log.d("LOG_APP", "NOTIFICATION YEAR: " + notificationYearFromNoti);
            if (notificationYearFromNoti != 0 && notificationMonthFromNoti != 0 && notificationDayFromNoti != 0 ) {
                notificationYearNumber = notificationYearFromNoti;
                notificationMonthNumber = notificationMonthFromNoti;
                notificationDayNumber = notificationDayFromNoti;

                Log.d("LOG_APP", "CALL FROM NOTIFICATION --- ");
                setCallFromService(true);


            }
            else {
                Log.d("LOG_APP", "CALL NO NOTIFICATION --- ");
                setCallFromService(false);
            }
        }
        else {
            Log.d("LOG_APP", "NO INTENT --- ");
            setCallFromService(false);
        }

        // The alarm is scheduled only when the notification service is not already running.
        if (!isNotificationServiceActived && !Utilities.isServiceRunning(NotificationService.class, MainActivity.this)) {

            // Bắt đầu khởi động ở Activity Main
            Log.d("LOG_APP", "CALL NOTIFICAION FROM NAVIGATE ---");
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = calendar.get(Calendar.MINUTE);
            int currentSecond = calendar.get(Calendar.SECOND);

            int notiHour = AppSetting.DEFAULT_NOTIFICATION_HOUR;
            int notiMinute = AppSetting.DEFAULT_NOTIFICATION_MINUTE;
            int notiSecond = AppSetting.DEFAULT_NOTIFICATION_SECOND;

            // The trigger is today at the default hour, minute and second, and INTERVAL_DAY
            // repeats it daily. For example, defaults of 6, 0 and 0 fire every day at 06:00:00.
            calendar.set(Calendar.HOUR_OF_DAY, notiHour);
            calendar.set(Calendar.MINUTE, notiMinute);
            calendar.set(Calendar.SECOND, notiSecond);

            Log.d("LOG_APP", "CURRENT   : " + currentHour + ":" + currentMinute + ":" + currentSecond);
            Log.d("LOG_APP", "SET ALARM: " + notiHour + ":" + notiMinute + ":" + notiSecond);


            Intent myIntent = new Intent(MainActivity.this, NotificationService.class);
            PendingIntent pendingIntent = null;
            // Android 12 (S) requires an explicit mutability flag. Request code 100 with
            // FLAG_UPDATE_CURRENT reuses one PendingIntent, so scheduling again replaces the
            // existing alarm instead of adding a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getService(MainActivity.this, 100, myIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            else {
                pendingIntent = PendingIntent.getService(MainActivity.this, 100, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    @Override
    public Context getAppContext() {
        return this.getApplicationContext();
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void setCurrentNavigateTitle(String title) {
        Log.d("LOG_APP", "TITLE: " + title);
        // This goes through the setTitle override below, which also stores mTitle for the
        // drawer-close callback.
        setTitle(title);
    }

    @Override
    public void createDrawerLayout(ArrayList<NavigateItem> array) {
        // Requires initView to have run, because mDrawerLayout and toolBar are used here and are
        // assigned only there.
        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);

        rcAdapter = new NavigateRecycleViewAdapter(array, R.mipmap.ic_launcher, this);
        recyclerView.setAdapter(rcAdapter);

        rcLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(rcLayoutManager);

        // Set the shadow that is shown at the left side of the drawer while closed
        mDrawerLayout.setDrawerShadow(R.mipmap.drawer_shadow, Gravity.START);

        // Set up the title for the open and close state of the drawer
        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                toolBar,
                R.string.drawer_open,
                R.string.drawer_close
        ){
            /** Called when the drawer is closed */
            public void onDrawerClosed(View view)  {
                // Restores the page title last stored by setTitle.
                getSupportActionBar().setTitle(mTitle);
                super.onDrawerClosed(view);
            }

            /** Called when a drawer is opened */
            public void onDrawerOpened(View view)  {
                // mDrawerTitle is the empty string set in initView, so the bar shows no title
                // while the drawer is open.
                getSupportActionBar().setTitle(mDrawerTitle);
                super.onDrawerOpened(view);
            }
        };
        // Without this listener the toggle gets no slide events, and neither the title swap nor
        // the icon animation would run.
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // Registered only once the drawer toggle exists, because onBackStackChanged calls
        // mDrawerToggle.syncState.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void loadDefaultFragment() {
        lectureFragment = LectureFragment.newInstance();
        Utilities.replaceFragment(lectureFragment, this);
    }

    @Override
    public void onSelectDrawerItem(int position) {
        // The presenter chooses the action and the title; the drawer closes afterwards in every
        // case.
        mPresenter.onDrawerListItemSelected(position);
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void onBackStackChanged() {
        // With more than one back-stack entry, the navigation icon becomes an up arrow that calls
        // onBackPressed. Otherwise syncState restores the drawer icon and tapping it opens the
        // drawer.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mDrawerToggle.syncState();
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            });
        }
    }

    void initView() {
        mTitle = mDrawerTitle = "";

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        toolBar = (Toolbar)findViewById(R.id.tool_bar);
        // The toolbar must be set as the support action bar before getSupportActionBar can return
        // it.
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    void setUpMVP() {
        // setModel immediately builds the drawer and loads the default fragment, so the model is
        // created after the presenter and handed over last. mPresenter is assigned only after
        // that.
        MainPresenter presenter = new MainPresenter(MainActivity.this);
        MainModel model = new MainModel(presenter);
        presenter.setModel(model);

        //assign presenter for service methods
        mPresenter = presenter;
    }

    @Override
    public void showIndicatorDownloadData() {
        // Created once and reused. It cannot be dismissed by back or an outside tap, so it stays
        // up until a download callback dismisses it.
        if (downloadDataIndicatorDialog == null) {
            downloadDataIndicatorDialog = new ProgressDialog(MainActivity.this);
            downloadDataIndicatorDialog.setCanceledOnTouchOutside(false);
            downloadDataIndicatorDialog.setCancelable(false);
            downloadDataIndicatorDialog.setMessage("Đang tải dữ liệu ...");
            downloadDataIndicatorDialog.show();
        }
        else {
            if (!downloadDataIndicatorDialog.isShowing()) {
                downloadDataIndicatorDialog.show();
            }
        }
    }

    @Override
    public void hideIndicatorDownloadData() {
        if (downloadDataIndicatorDialog != null) {
            // The dialog is dismissed only if it was ever created; the UI is then built because
            // the download has ended.
            downloadDataIndicatorDialog.dismiss();
        }
        loadViewData();
    }

    @Override
    public void onDownloadDataComplete(DownloadData.DownloadType type) throws JSONException {
        if (downloadDataIndicatorDialog != null) {
            downloadDataIndicatorDialog.dismiss();
        }
        loadViewData();
    }

    /**
     * handle delegate của hàm action thay đổi tiêu đề Navigate.
     * @param title
     */
    @Override
    public void setTitle(CharSequence title) {
        // Stored so onDrawerClosed can put it back. The action bar is null if this is called
        // before initView has set the toolbar.
        mTitle = title;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mTitle);
        }
        else {
            Log.d("LOG_APP", "SUPPORT ACTION BAR IS NULL ---");
        }
    }

    // handle delegate của hàm đẩy ngày bài đọc từ danh sách qua Fragment đọc.
    public void onItemLectureListClick(String lectureDate) {
        Log.d("LOG_APP", "SELECTED DAY: " + lectureDate);
        // Passes the chosen date on as a string; lectureFragment must already exist.
        lectureFragment.onClickItemFromList(lectureDate);
    }

    /**
     * load dữ liệu ra Fragment LectureFragment bằng cách gọi vào Presenter của navigate.
     */
    private void loadViewData() {

        // Show popup su dung ung dung.
        if (Utilities.hasConnection(this)) {
            // The share popup is offered only when a connection is available.
            AppStartUtils.showSharePopup(this, true);
        }

        // The order matters: setUpMVP triggers createDrawerLayout, which reads the views that
        // initView finds.
        initView();

        setUpMVP();

        Log.d("LOG_APP", "ONCREATE MAIN --- ");
    }

    @Override
    public void checkingFileFromServerWithResult(boolean isExisted, boolean isConnectionChange) throws IOException {
        // If the server has next quarter's file, a download starts and its completion builds the
        // UI. Otherwise the UI is built right away from local data.
        if (isExisted) {
            Log.d("LOG_APP", "DOWNLOAD NEXT QUARTER --- ");
            new DownloadData(this, this, DownloadData.DownloadType.UPDATE_NEXT_QUARTER).execute();
        }
        else {
            loadViewData();
        }
    }

    @Override
    public void returnJSONValueFromURL(String versionFromUrl) throws JSONException {
        // A null version means nothing could be read from the server, so the local data is used as
        // it is.
        if (versionFromUrl != null) {
            LectureProvider lectureProvider = new LectureProvider(this);
            String nextQuarterDataVersion = lectureProvider.getVersionDataOfNextQuarter();
            // nếu dữ liệu version trên server khác với version dữ liệu đang có -> phải tải dữ liệu mới về
            if (!nextQuarterDataVersion.equals(versionFromUrl)) {
                try {
                    Log.d("LOG_APP", "UPDATE NEXT QUARTER --- ");
                    new DownloadData(this, this, DownloadData.DownloadType.UPDATE_NEXT_QUARTER).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    loadViewData();
                }
            }
            else {
                loadViewData();
            }
            Log.d("LOG_APP", "VERSION NEXT MONTH FROM URL: " + versionFromUrl + " - LOCAL VERSION NEXT MONTH: " + nextQuarterDataVersion);
        }
        else {
            loadViewData();
        }
    }

    // -------- PHAN UE HIDE TOOLBAR VA STATUS BAR --------
    // Duration of the toolbar animation
    int mAnimDuration = 600;

    // Calculated ActionBar height
    int mToolbarHeight;

    // ValueAnimator for ActionBar showing/hiding
    ValueAnimator mVaActionBar;

    public void hideActionBar() {
        // Measured only once, because after a hide the layout height is 0 and re-measuring would
        // lose the full height.
        if (mToolbarHeight == 0) {
            mToolbarHeight = toolBar.getHeight();
        }

        // A running animation is never interrupted, so rapid calls cannot start two animators
        // fighting over the height. Hiding an already hidden bar does nothing.
        if (mVaActionBar != null && mVaActionBar.isRunning()) return;
        if (getSupportActionBar() != null && !getSupportActionBar().isShowing()) return;

        // The animation steps the layout height from full to 0. With the default
        // accelerate-decelerate timing, a 168 px toolbar is at 84 px after 300 ms.
        mVaActionBar = ValueAnimator.ofInt(mToolbarHeight, 0);
        mVaActionBar.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                toolBar.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                toolBar.requestLayout();
            }
        });
        mVaActionBar.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (getSupportActionBar() == null)                     {
                    return;
                }
                // The bar is hidden only at the end so it stays in the layout while it shrinks.
                // isShowing then becomes false, which lets showActionBar proceed.
                getSupportActionBar().hide();
            }
        });
        mVaActionBar.setDuration(mAnimDuration);
        mVaActionBar.start();
    }

    public void showActionBar() {
        if (mVaActionBar != null && mVaActionBar.isRunning()) return;
        // In this class the bar is hidden only through hideActionBar, so mToolbarHeight has been
        // measured by the time this passes.
        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) return;

        mVaActionBar = ValueAnimator.ofInt(0, mToolbarHeight);
        mVaActionBar.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                toolBar.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                toolBar.requestLayout();
            }
        });
        mVaActionBar.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (getSupportActionBar() == null) {
                    return;
                }
                // The bar is shown at the start so it is visible while its height grows back from
                // 0.
                getSupportActionBar().show();
            }
        });
        mVaActionBar.setDuration(mAnimDuration);
        mVaActionBar.start();
    }
}
