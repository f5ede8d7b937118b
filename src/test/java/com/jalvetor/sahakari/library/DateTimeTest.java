/*
 * Tests the date helpers on year-month-day text: stepping back one month, splitting and formatting
 * with zero padding, the sign convention of compareDates, and which exception each kind of bad
 * input raises.
 */
package com.jalvetor.sahakari.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvetor.sahakari.library.calender.DateTime;
import com.jalvetor.sahakari.library.calender.UnsupportedDateException;

import org.junit.Test;

public class DateTimeTest {

    @Test
    public void monthBeforeCrossesMonthAndYearEnds() throws Exception {
        // When the previous month is shorter, the day is clamped to its last day. March 31 becomes
        // February 28 in a common year, and March 30 becomes February 29 in a leap year.
        assertEquals("2026-02-28", DateTime.getPrevMonth(2026, 3, 31));
        assertEquals("2024-02-29", DateTime.getPrevMonth("2024-03-30"));
        assertEquals("2025-12-15", DateTime.getPrevMonth(2026, 1, 15));
        assertArrayEquals(new int[]{2025, 12, 15}, DateTime.separateAppropriate("2025-12-15"));
        assertEquals("2026-01-05", DateTime.formatAppropriate(2026, 1, 5));
    }

    @Test
    public void compareDatesIsPositiveWhenTheSecondIsLater() {
        // The result is positive when the second date is later and negative when it is earlier,
        // including across a year boundary.
        assertTrue(DateTime.compareDates("2026-11-30", "2026-12-01") > 0);
        assertTrue(DateTime.compareDates("2026-01-01", "2025-12-31") < 0);
        assertEquals(0, DateTime.compareDates("2026-05-05", "2026-05-05"));
    }

    @Test
    public void unparseableDateIsRefused() {
        try {
            // Text in the wrong layout raises UnsupportedDateException. A well-formed date with
            // month 13 instead raises IllegalArgumentException.
            DateTime.separateAppropriate("17/12/2026");
            fail();
        } catch (UnsupportedDateException expected) {
        }
        try {
            DateTime.getPrevMonth("2026-13-01");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
