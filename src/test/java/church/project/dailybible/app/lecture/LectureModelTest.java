/*
 * Tests the reading screen's model directly, without an activity, through a presenter stub that
 * returns the application context for both contexts. setUp does by hand what the first launch
 * would do: it creates the data folder, copies the check database from assets and downloads this
 * quarter's details into the harness's data folder. Lecture reads, read marks, the stored text
 * size and the existence check then run on fresh models.
 */
package church.project.dailybible.app.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import church.project.dailybible.model.Lecture;
import church.project.dailybible.settings.AppSetting;
import church.project.dailybible.stubs.AppHarness;
import church.project.dailybible.stubs.ContentServer;
import church.project.dailybible.utils.FileManager;
import church.project.dailybible.utils.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class LectureModelTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocalDate today = LocalDate.now();
    private ContentServer server;

    private final MVP_Lecture.RequiredPresenterOps presenter = new MVP_Lecture.RequiredPresenterOps() {
        public Context getActivityContext() {
            return context;
        }

        public Context getAppContext() {
            return context;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AppHarness.setUp();
        // What the first launch leaves on file: the check database and this quarter's lectures.
        FileManager.checkAndCreateFolderInInternalStorage(context, "DAILY_BIBLE");
        FileManager.copyFileFromAssetToInternalStorage(context, "", "DailyChecking.sqlite");
        String quarter = "svtk-quy-" + Utilities.getQuarterFromMonth(today.getMonthValue()) + "-" + today.getYear();
        // The target name is the quarter name plus -details.txt in the data folder, the pattern
        // the other tests also build.
        FileManager.Download("https://wiki.dailyreading.example/doc-sach/KTHN/" + quarter + "/all?format=json",
                AppHarness.dataFolder() + "/" + quarter + "-details.txt");
    }

    /**
     * Builds a new model for each read, so the result comes from storage and not from an earlier
     * model's state.
     */
    private Lecture lectureOf(LocalDate day) throws Exception {
        return new LectureModel(presenter).getLectureWithDay(day.getDayOfMonth(), day.getMonthValue(), day.getYear());
    }

    @Test
    public void checkingADayIsReadBackWithItsLectureUntilUnchecked() throws Exception {
        LectureModel model = new LectureModel(presenter);
        Lecture lecture = lectureOf(today);
        assertEquals(server.lecture(today).getString("title"), lecture.getTitle());
        assertFalse(lecture.isChecked());

        // Insert and delete each return true, and after each one a fresh read shows whether the
        // day is marked.
        assertTrue(model.insertCheckedLecture(today.getDayOfMonth(), today.getMonthValue(), today.getYear()));
        assertTrue(lectureOf(today).isChecked());

        assertTrue(model.deleteCheckedLecture(today.getDayOfMonth(), today.getMonthValue(), today.getYear()));
        assertFalse(lectureOf(today).isChecked());
    }

    @Test
    public void textSizeIsKeptAcrossModels() {
        // A fresh model reports the default size until one saves, and another model then reads 32
        // back.
        assertEquals(AppSetting.DEFAULT_VERSE_TEXT_SIZE, new LectureModel(presenter).getLectureTextSize());
        new LectureModel(presenter).saveLectureTextSize(32);
        assertEquals(32, new LectureModel(presenter).getLectureTextSize());
    }

    @Test
    public void aLectureExistsOnlyForADayInTheQuartersOnFile() throws Exception {
        LectureModel model = new LectureModel(presenter);
        assertTrue(model.checkLectureExisted(today.toString(), 0));
        // A date one year back has no details file in the folder, so it is not found.
        assertFalse(model.checkLectureExisted(today.minusYears(1).toString(), 0));
    }
}
