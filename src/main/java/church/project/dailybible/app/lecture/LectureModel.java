/*
 * Model side of the reading screen. Each lecture lookup builds a new LectureProvider over the
 * context captured at construction, and the checked state from CheckingDayProvider is stamped on
 * the returned Lecture. The constructor asks the presenter for its activity context, so the
 * presenter must be able to supply one while the model is being built.
 */
package church.project.dailybible.app.lecture;

import android.content.Context;

import church.project.dailybible.dataprovider.CheckingDayProvider;
import church.project.dailybible.dataprovider.LectureProvider;
import church.project.dailybible.model.CheckingLecture;
import church.project.dailybible.model.Lecture;
import church.project.dailybible.settings.AppSetting;
import church.project.dailybible.utils.ShareReferenceManager;

import org.json.JSONException;

/**
 * Reads lectures from the downloaded quarter files, keeps the read days in the table Cheking and
 * the text size in the app's preference file.
 */
public class LectureModel implements MVP_Lecture.ProvidedModelOps {

    private MVP_Lecture.RequiredPresenterOps mPresenter;
    private Context activityContext;
    /**
     * One instance serves the checked-state read, the insert and the delete.
     */
    private CheckingDayProvider checkingDayProvider;

    public LectureModel(MVP_Lecture.RequiredPresenterOps presenter) {
        this.mPresenter = presenter;
        this.activityContext = mPresenter.getActivityContext();
        this.checkingDayProvider = new CheckingDayProvider();
    }

    @Override
    public Lecture getLectureWithDay(int day, int month, int year) throws JSONException {
        // A null result, meaning the day is not in the file, is returned as is; only a real
        // lecture gets its checked flag.
        Lecture lecture = new LectureProvider(activityContext).getLectureWithDay(day, month, year);
        if (lecture != null) {
            lecture.setChecked(checkingDayProvider.checkingLectureIsChecked(day, month, year));
        }
        return lecture;
    }

    @Override
    public int getLectureTextSize() {
        // Returns the default size until a size has been saved.
        return ShareReferenceManager.loadIntPreferences(activityContext, AppSetting.KEY_SETTING_TEXT_SIZE, AppSetting.DEFAULT_VERSE_TEXT_SIZE);
    }

    @Override
    public void saveLectureTextSize(int size) {
        ShareReferenceManager.saveIntPreferences(activityContext, AppSetting.KEY_SETTING_TEXT_SIZE, size);
    }

    @Override
    public boolean insertCheckedLecture(int day, int month, int year) {
        // A new row for the day, with the month as 1-12.
        CheckingLecture checkingLecture = new CheckingLecture();
        checkingLecture.setYear(year);
        checkingLecture.setMonth(month);
        checkingLecture.setDay(day);
        return checkingDayProvider.insertCheckingLecture(checkingLecture);
    }

    @Override
    public boolean deleteCheckedLecture(int day, int month, int year) {
        return checkingDayProvider.deleteCheckingLecture(day, month, year);
    }

    /**
     * The date is "yyyy-MM-dd"; a day missing from its quarter file counts as no lecture.
     */
    @Override
    public boolean checkLectureExisted(String dateForTitle, int type) throws JSONException {
        // "2024-03-07" splits into "2024", "03" and "07". parseInt turns "03" into 3, so index 2
        // is the day, index 1 the month and index 0 the year. Only JSONException is turned into
        // false, so the string must have three numeric parts.
        String[] date = dateForTitle.split("-");
        try {
            return new LectureProvider(activityContext).getLectureWithDay(Integer.parseInt(date[2]), Integer.parseInt(date[1]), Integer.parseInt(date[0])) != null;
        } catch (JSONException e) {
            return false;
        }
    }
}
