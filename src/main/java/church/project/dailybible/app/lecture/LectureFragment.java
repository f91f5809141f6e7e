/*
 * Reading screen in an MVP trio. The presenter is made in onCreate, the model is attached in
 * onCreateView, and the presenter pushes each day back through loadLecture or leaves it to the
 * no-data path. currentLecture mirrors what is on screen and supplies the audio URL to the media
 * popup; it is null whenever the no-data text shows. A day opened from a notification arrives in
 * onResume from MainActivity's fields. Both popups anchor on layoutBottomBar and report back
 * through the delegate methods.
 */
package church.project.dailybible.app.lecture;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import church.project.dailybible.R;
import church.project.dailybible.app.calendarContainer.CalendarContainerFragment;
import church.project.dailybible.app.main.MainActivity;
import church.project.dailybible.model.Lecture;
import church.project.dailybible.services.NotificationService;
import church.project.dailybible.settings.PopupShowSetting;
import church.project.dailybible.utils.HtmlUtil;
import church.project.dailybible.utils.ReadBibleUtil;
import church.project.dailybible.utils.Utilities;

import org.json.JSONException;

/**
 * Reading screen: shows the presenter's selected day and its bottom bar moves between days, marks
 * the day read, sets the text size, plays the audio, shares the lecture and opens the month list.
 */
public class LectureFragment extends Fragment implements MVP_Lecture.RequiredViewOps, View.OnClickListener,
        PopupShowSetting.PopupSettingDelegate, PopupShowMedia.PopupShowMediaDelegate {

    private LecturePresenter mPresenter;
    /**
     * Null after loadLectureNotFound, so getAudioUrl and hasAudio then report no audio.
     */
    private Lecture currentLecture;

    private TextView txtTitle, txtPassage, txtVerse, txtContent, txtQuestion, txtQuestionEnding, txtPray, txtReadBible;
    /**
     * Every text field of the lecture in one array, so clearing and resizing always cover all
     * eight together.
     */
    private TextView[] textViews;
    private Button btnShare;
    private CheckBox cbReadLecture;
    private ViewGroup layoutBottomBar;
    /**
     * Made on the first audio press, reused while the view lives, and released in onDestroyView.
     */
    private PopupShowMedia popupShowMedia;

    public static LectureFragment newInstance() {
        Bundle args = new Bundle();
        LectureFragment fragment = new LectureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter outlives the view, so the day chosen in the month list is still selected
        // when this view is made again.
        mPresenter = new LecturePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lecture, container, false);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtPassage = (TextView) view.findViewById(R.id.txtPassage);
        txtVerse = (TextView) view.findViewById(R.id.txtVerse);
        txtContent = (TextView) view.findViewById(R.id.txtContent);
        txtQuestion = (TextView) view.findViewById(R.id.txtQuestion);
        txtQuestionEnding = (TextView) view.findViewById(R.id.txtQuestionEnding);
        txtPray = (TextView) view.findViewById(R.id.txtPray);
        txtReadBible = (TextView) view.findViewById(R.id.txtReadBible);
        // Built after all eight lookups so the loops in loadLectureNotFound and setLectureTextSize
        // see real views.
        textViews = new TextView[]{txtTitle, txtPassage, txtVerse, txtContent, txtQuestion, txtQuestionEnding, txtPray, txtReadBible};
        // Only the three fields filled by getClickableBibleFromText get LinkMovementMethod, which
        // lets their clickable spans react to taps.
        txtPassage.setMovementMethod(LinkMovementMethod.getInstance());
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        txtReadBible.setMovementMethod(LinkMovementMethod.getInstance());

        layoutBottomBar = (ViewGroup) view.findViewById(R.id.layoutBottomBar);
        btnShare = (Button) view.findViewById(R.id.btnShare);
        cbReadLecture = (CheckBox) view.findViewById(R.id.cbReadLecture);
        // One listener serves all seven controls; onClick dispatches on the view id.
        int[] buttonIds = {R.id.btnPreviousDay, R.id.btnNextDay, R.id.btnTextSize, R.id.btnAudio, R.id.btnShare, R.id.btnCalendar, R.id.cbReadLecture};
        for (int id : buttonIds) {
            view.findViewById(id).setOnClickListener(this);
        }

        ((NestedScrollView) view.findViewById(R.id.scrollLecture)).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                MainActivity mainActivity = (MainActivity) getActivity();
                // Scrolling down, with scrollY growing, hides the action bar and scrolling up
                // shows it; equal values leave it alone. The cast needs MainActivity as the host.
                if (scrollY > oldScrollY) {
                    mainActivity.hideActionBar();
                } else if (scrollY < oldScrollY) {
                    mainActivity.showActionBar();
                }
            }
        });

        try {
            // A model is attached each time the view is made, before the first fetch, and it takes
            // the context the presenter supplies at that moment.
            mPresenter.setModel(new LectureModel(mPresenter));
            mPresenter.getLectureFromCurrentDay();
        } catch (JSONException e) {
            e.printStackTrace();
            // A fetch that throws leaves the screen in the no-data state rather than with empty
            // views.
            loadLectureNotFound();
        }
        return view;
    }

    /**
     * Runs after MainActivity.onResume has read the notification's extras, on a cold start and on
     * a tap while MainActivity is open.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Opened from the daily notification: its day goes through the same path as a day
        // picked in the month list. The extras are cleared so a later resume keeps the day shown.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity.isCallFromService()) {
            mainActivity.setCallFromService(false);
            mainActivity.getIntent().removeExtra(NotificationService.KEY_NOTIFICATION_YEAR_NUMBER);
            mainActivity.getIntent().removeExtra(NotificationService.KEY_NOTIFICATION_MONTH_NUMBER);
            mainActivity.getIntent().removeExtra(NotificationService.KEY_NOTIFICATION_DAY_NUMBER);
            // The notification's numbers are joined into the "yyyy-MM-dd" key the month list uses;
            // 2024, 3 and 7 give "2024-03-07".
            onClickItemFromList(mainActivity.notificationYearNumber + "-" + Utilities.getStringFromNumber(mainActivity.notificationMonthNumber)
                    + "-" + Utilities.getStringFromNumber(mainActivity.notificationDayNumber));
            try {
                // After the day is selected, it is fetched and shown with the same call
                // onCreateView makes.
                mPresenter.getLectureFromCurrentDay();
            } catch (JSONException e) {
                e.printStackTrace();
                loadLectureNotFound();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The audio stops with the reading screen; the next press of Nghe docks a new popup on
        // the new bottom bar.
        if (popupShowMedia != null) {
            popupShowMedia.stopChapterAudio();
            popupShowMedia.dismiss();
            popupShowMedia = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPreviousDay:
                navigateDay(false);
                break;
            case R.id.btnNextDay:
                navigateDay(true);
                break;
            case R.id.btnTextSize:
                mPresenter.onClickMenuTextSetting();
                break;
            case R.id.btnAudio:
                // Created once per view, so repeated presses show the same popup.
                if (popupShowMedia == null) {
                    popupShowMedia = new PopupShowMedia(getActivity(), layoutBottomBar, this);
                }
                popupShowMedia.show();
                break;
            case R.id.btnShare:
                mPresenter.onClickMenuShareLecture();
                break;
            case R.id.btnCalendar:
                // The calendar container goes on the back stack, so Back returns to this screen.
                Utilities.replaceFragment(CalendarContainerFragment.newInstance(), getActivity());
                break;
            case R.id.cbReadLecture:
                // The click has already toggled the box, so isChecked is the new state to save or
                // remove.
                mPresenter.onChangeCheckingLecture(cbReadLecture.isChecked());
                break;
        }
    }

    /**
     * A day missing from the quarter file throws JSONException, shown as the no-data text.
     */
    private void navigateDay(boolean isNext) {
        // Both the bottom-bar buttons and the media popup's buttons land here. After the move, an
        // open popup is refreshed with whether the new day has audio, which is false after a
        // no-data result.
        try {
            if (isNext) {
                mPresenter.onClickNextDayButton();
            } else {
                mPresenter.onClickPreviousDayButton();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loadLectureNotFound();
        }
        if (popupShowMedia != null) {
            popupShowMedia.refreshMedia(hasAudio());
        }
    }

    // Ngày được chọn từ danh sách tháng, dạng "yyyy-MM-dd".
    public void onClickItemFromList(String date) {
        // The date string is forwarded unchanged; the presenter does the parsing.
        mPresenter.onClickItemFromList(date);
    }

    @Override
    public void loadLecture(Lecture lecture) throws JSONException {
        // A null lecture ends in the same no-data state as a thrown JSONException.
        if (lecture == null) {
            loadLectureNotFound();
            return;
        }
        currentLecture = lecture;
        txtTitle.setText(HtmlUtil.fromHtml(lecture.getTitle()));
        // Passage, content and the three-year reading go through getClickableBibleFromText so
        // their references become links; the other fields are plain HTML.
        txtPassage.setText(ReadBibleUtil.getClickableBibleFromText(lecture.getPassage(), getActivity()));
        txtVerse.setText(HtmlUtil.fromHtml(lecture.getVerse()));
        txtContent.setText(ReadBibleUtil.getClickableBibleFromText(lecture.getContent(), getActivity()));
        txtQuestion.setText(HtmlUtil.fromHtml(lecture.getQuestion()));
        txtQuestionEnding.setText(HtmlUtil.fromHtml(lecture.getQuestionEnding()));
        txtPray.setText(HtmlUtil.fromHtml(lecture.getPray()));
        // The Vietnamese label becomes part of the text scanned for references.
        txtReadBible.setText(ReadBibleUtil.getClickableBibleFromText("Đọc Kinh Thánh 3 năm: " + lecture.getReadBible(), getActivity()));
        // The stored size is applied again on every load.
        setLectureTextSize(mPresenter.getLectureTextSize());
        // Re-enabled because loadLectureNotFound disables the checkbox.
        cbReadLecture.setEnabled(true);
        cbReadLecture.setChecked(lecture.isChecked());
        // The presenter decides whether sharing is possible for this title; the no-data path
        // disables it directly.
        mPresenter.checkShareLinkByLectureTitle(lecture.getTitle());
    }

    private void loadLectureNotFound() {
        Log.d("LOG_APP", "NO LECTURE DATA ---");
        // Cleared so audio and share no longer point at the previous day.
        currentLecture = null;
        for (TextView textView : textViews) {
            textView.setText("");
        }
        // Set after the loop cleared every field, so only the title shows the message.
        txtTitle.setText("Không có dữ liệu bài học cho ngày này.");
        cbReadLecture.setChecked(false);
        cbReadLecture.setEnabled(false);
        setEnableShareButton(false);
    }

    private void setLectureTextSize(int textSize) {
        for (TextView textView : textViews) {
            // Sizes are in sp, so they follow the system font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    @Override
    public void showPopupSettingText() {
        // A new popup is made on each press; it reads and changes the size through
        // getSettingTextSize and refreshTextAfterChangeTextSize.
        new PopupShowSetting(getActivity(), layoutBottomBar, this).show();
    }

    @Override
    public void setEnableShareButton(boolean isEnabled) {
        btnShare.setEnabled(isEnabled);
    }

    @Override
    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public Context getActivityContext() {
        return getActivity();
    }

    //region PopupShowSetting
    @Override
    public int getSettingTextSize() {
        return mPresenter.getLectureTextSize();
    }

    @Override
    public void refreshTextAfterChangeTextSize(int textSize) {
        // Handed to the presenter to keep before the new size is applied to the views.
        mPresenter.onCompleteChangeTextSize(textSize);
        setLectureTextSize(textSize);
    }
    //endregion

    //region PopupShowMedia
    @Override
    public void onClickMediaPreviousButton() throws JSONException {
        // Uses the same path as the bottom-bar buttons, which refreshes this popup itself;
        // navigateDay catches the JSONException, so none reaches the popup.
        navigateDay(false);
    }

    @Override
    public void onClickMediaNextButton() throws JSONException {
        navigateDay(true);
    }

    @Override
    public String getAudioUrl() {
        // Null while the no-data text shows.
        return currentLecture == null ? null : currentLecture.getAudioUrl();
    }

    /**
     * Both a null URL and an empty URL count as no audio.
     */
    private boolean hasAudio() {
        return !TextUtils.isEmpty(getAudioUrl());
    }
    //endregion
}
