package church.project.dailybible.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {

    @Test
    public void quarterFileDatesAcrossQuarterBoundariesAndLeapYears() {
        assertEquals(1, Utilities.getQuarterFromMonth(3));
        assertEquals(2, Utilities.getQuarterFromMonth(4));
        assertEquals(4, Utilities.getQuarterFromMonth(12));
        assertEquals(29, Utilities.numberOfDaysInMonth(2, 2024));
        assertEquals(28, Utilities.numberOfDaysInMonth(2, 2100));
        assertEquals(31, Utilities.numberOfDaysInMonth(12, 2026));
        assertEquals("03", Utilities.getStringFromNumber(3));
        assertEquals("12", Utilities.getStringFromNumber(12));
    }

    @Test
    public void mediaTimerAndSeekBarConversions() {
        assertEquals("01:05", Utilities.milliSecondsToTimer(65000));
        assertEquals("1:02:03", Utilities.milliSecondsToTimer(3723000));
        assertEquals(25, Utilities.getProgressPercentage(50000, 200000));
        assertEquals(50000, Utilities.progressToTimer(25, 200000));
    }

    @Test
    public void deAccentStripsVietnameseMarks() {
        assertEquals("Duc Gie-ho-va cham soc", Utilities.deAccent("Đức Giê-hô-va chăm sóc"));
    }
}
