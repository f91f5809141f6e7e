/*
 * Groups the contracts of the lecture screen. The view receives lectures and the share-button
 * state and supplies contexts, the presenter takes the view's user events, and the model loads
 * lectures, stores the text size and keeps checked dates. Only RequiredViewOps is public; the
 * other interfaces are visible only within this package.
 */
package church.project.dailybible.app.lecture;

import android.content.Context;

import church.project.dailybible.model.Lecture;

import org.json.JSONException;

public class MVP_Lecture {
    public interface RequiredViewOps {
        void loadLecture(Lecture lecture) throws JSONException;

        void showPopupSettingText();

        void setEnableShareButton(boolean isEnabled);

        Context getAppContext();

        Context getActivityContext();
    }

    interface ProvidedPresenterOps {
        void getLectureFromCurrentDay() throws JSONException;

        void onClickNextDayButton() throws JSONException;

        void onNotificationClick(int day, int mon, String title) throws JSONException;

        void onClickPreviousDayButton() throws JSONException;

        void onClickMenuTextSetting();

        void onClickMenuShareLecture();

        int  getLectureTextSize();

        void onCompleteChangeTextSize(int textSizeTitle);

        void onChangeCheckingLecture(boolean isChecked);

        void checkShareLinkByLectureTitle(String title);

        void onClickItemFromList(String dateNavigateToCalendar);
    }

    interface RequiredPresenterOps {
        Context getActivityContext();
        Context getAppContext();
    }

    interface ProvidedModelOps {
        /**
         * The presenter passes a 1-based month here, taken from setIndexTime.
         */
        Lecture getLectureWithDay(int day, int month, int year) throws JSONException;

        int getLectureTextSize();

        void saveLectureTextSize(int size);

        boolean insertCheckedLecture(int day, int month, int year);

        boolean deleteCheckedLecture(int day, int month, int year);

        boolean checkLectureExisted(String dateForTitle, int type) throws JSONException;

    }
}
