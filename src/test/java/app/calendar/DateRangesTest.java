/*
 * Checks that isBefore and isAfter compare two instants strictly, using dates five days apart. It
 * also checks that a null first date makes both return true.
 */
package app.calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import org.junit.Test;

public class DateRangesTest {
    private final Date fifth = new Date(1_700_000_000_000L);
    /**
     * Five days of 86,400,000 ms after fifth.
     */
    private final Date tenth = new Date(fifth.getTime() + 5 * 86_400_000L);

    @Test
    public void comparesStrictly() {
        // A period from the 5th to the 10th, and the same period picked the other way round.
        assertTrue(DateRanges.isBefore(fifth, tenth));
        assertFalse(DateRanges.isAfter(fifth, tenth));
        assertTrue(DateRanges.isAfter(tenth, fifth));
        assertFalse(DateRanges.isBefore(tenth, fifth));
        // A single day is neither before nor after itself.
        assertFalse(DateRanges.isAfter(fifth, new Date(fifth.getTime())));
        assertFalse(DateRanges.isBefore(fifth, new Date(fifth.getTime())));
    }

    @Test
    public void countsAMissingStartAsBothAfterAndBefore() {
        assertTrue(DateRanges.isAfter(null, fifth));
        assertTrue(DateRanges.isBefore(null, fifth));
    }
}
