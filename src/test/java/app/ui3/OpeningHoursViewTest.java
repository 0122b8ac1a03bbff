/*
 * Builds PetrolStation fixtures whose SessionInfo days are keyed by Calendar day-of-week codes.
 * Each fixture goes through OpeningHoursView.buildOpeningHours, and the test reads the text of the
 * first child TextLabel. The cases cover open now, a services entry that turns the label into 24h,
 * closed before today's opening, closed after today's hours, not operational today, and a station
 * without days. The results depend on the current day and on the time of day falling between the
 * fixture times.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;

import app.portal.model.PetrolStation;
import app.portal.model.SessionInfo;
import app.widget.Panel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Today's opening state of a station: open, open 24h, closed and when it opens next, or none without hours. */
public class OpeningHoursViewTest {
    private static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    /**
     * Calendar codes run from 1 to 7, so TODAY % 7 + 1 wraps 7 back to 1. For example, 3 becomes 4
     * and 7 becomes 1.
     */
    private static final int TOMORROW = TODAY % 7 + 1;

    @Test
    public void stateOfToday() {
        // The shown times drop the seconds: 00:00:01 and 23:59:58 print as 00:00 and 23:59.
        assertEquals("Opened 00:00 - 23:59", state(Map.of(), day(TODAY, true, "00:00:01", "23:59:58"), day(TOMORROW, true, "08:00:00", "16:00:00")));
        assertEquals("Opened 24h", state(Map.of("17", "Non stop"), day(TODAY, true, "00:00:00", "23:59:59"), day(TOMORROW, true, "00:00:00", "23:59:59")));
        // Before today's opening time: today's hours.
        assertEquals("Closed, opens  23:59 - 23:59", state(Map.of(), day(TODAY, true, "23:59:58", "23:59:59"), day(TOMORROW, true, "08:00:00", "16:00:00")));
        // Closed now, or not open today: the next day that opens.
        assertEquals("Closed, opens  08:00 - 16:00", state(Map.of(), day(TODAY, true, "00:00:00", "00:00:01"), day(TOMORROW, true, "08:00:00", "16:00:00")));
        assertEquals("Closed, opens  08:00 - 16:00", state(Map.of(), day(TODAY, false, "", ""), day(TOMORROW, true, "08:00:00", "16:00:00")));
        // With no working days the panel has no children at all, so state() would fail on get(0).
        // That is why this case counts children directly.
        assertEquals(0, new OpeningHoursView(station(Map.of())).buildOpeningHours().getChildren().size());
    }

    private static SessionInfo day(int code, boolean open, String from, String to) {
        SessionInfo day = new SessionInfo();
        // The day code is stored as the decimal string of the Calendar constant, matching what the
        // view compares against.
        day.setDayCode(String.valueOf(code));
        day.setOperational(open);
        day.setOpenFrom(from);
        day.setClosedAt(to);
        return day;
    }

    private static PetrolStation station(Map<String, String> services, SessionInfo... days) {
        PetrolStation station = new PetrolStation();
        station.setAdditionalServices(new HashMap<>(services));
        station.setWorkingDays(new ArrayList<>(List.of(days)));
        return station;
    }

    private static String state(Map<String, String> services, SessionInfo... days) {
        Panel line = new OpeningHoursView(station(services, days)).buildOpeningHours();
        return ((TextLabel) line.getChildren().get(0)).getText();
    }
}
