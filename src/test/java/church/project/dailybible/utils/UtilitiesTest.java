/*
 * Checks Utilities' date, padding, media timer and seek-bar helpers, and its Vietnamese accent
 * stripping. It also checks TextJustification on a real TextView, which is why Robolectric is
 * used. Last, it checks that FileManager's server-file check leaves HttpURLConnection's JVM-wide
 * follow-redirects flag on.
 */
package church.project.dailybible.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void quarterFileDatesAcrossQuarterBoundariesAndLeapYears() {
        // Months 3 and 4 sit either side of the first quarter boundary, and month 12 is the last
        // month of quarter 4.
        assertEquals(1, Utilities.getQuarterFromMonth(3));
        assertEquals(2, Utilities.getQuarterFromMonth(4));
        assertEquals(4, Utilities.getQuarterFromMonth(12));
        // 2024 is divisible by 4, so it is a leap year. 2100 is divisible by 100 but not by 400,
        // so it is not.
        assertEquals(29, Utilities.numberOfDaysInMonth(2, 2024));
        assertEquals(28, Utilities.numberOfDaysInMonth(2, 2100));
        assertEquals(31, Utilities.numberOfDaysInMonth(12, 2026));
        assertEquals("03", Utilities.getStringFromNumber(3));
        assertEquals("12", Utilities.getStringFromNumber(12));
    }

    @Test
    public void mediaTimerAndSeekBarConversions() {
        // 65000 ms is 1 min 5 s, giving two-digit minutes. 3723000 ms is 1 h 2 min 3 s, and here
        // the hour part is unpadded.
        assertEquals("01:05", Utilities.milliSecondsToTimer(65000));
        assertEquals("1:02:03", Utilities.milliSecondsToTimer(3723000));
        // 50000 of 200000 ms is 25%, and 25% of 200000 ms maps back to 50000 ms.
        assertEquals(25, Utilities.getProgressPercentage(50000, 200000));
        assertEquals(50000, Utilities.progressToTimer(25, 200000));
    }

    @Test
    public void deAccentStripsVietnameseMarks() {
        // Đ and đ are letters of their own with no decomposition in Unicode, so this also checks
        // that they become D and d. Hyphens are kept.
        assertEquals("Duc Gie-ho-va cham soc", Utilities.deAccent("Đức Giê-hô-va chăm sóc"));
    }

    @Test
    public void justifiedTextKeepsItsParagraphsAndStartsAtTheMargin() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // The double space and the long repeated word test spacing and a word wider than usual.
        // The newline must survive as the paragraph break.
        view.setText("Một hai  ba bảybảybảybảybảybảy\nmười một");
        TextJustification.justify(view, view.getPaint().measureText("Một hai ba bốn năm sáu"));

        String[] paragraphs = view.getText().toString().split("\n");
        assertEquals(2, paragraphs.length);
        assertTrue(paragraphs[0].startsWith("Một "));
        assertTrue(paragraphs[0].contains("bảybảybảybảybảybảy"));
        assertEquals("mười một", paragraphs[1]);
    }

    @Test
    public void checkingAFileOnTheServerLeavesRedirectsOnForLaterDownloads() {
        // Nothing usually listens on port 1 of the loopback address, so the check runs against a
        // failed connection. The redirect flag is JVM-wide and is shared by every later
        // connection.
        FileManager.checkFileExistFromURL("http://127.0.0.1:1/");
        assertTrue(HttpURLConnection.getFollowRedirects());
    }
}
