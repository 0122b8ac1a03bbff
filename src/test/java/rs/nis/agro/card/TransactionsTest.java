package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.calendar.CalendarDayButton;
import app.calendar.DateUtils;
import app.screens.CalendarActivity;
import app.screens.TransactionsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J23: a card's transactions from the card list, newest first, with "show more"; the calendar picks the period. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    @Test
    public void listFollowsPickedPeriod() throws Exception {
        Phone p = CardSteps.manager();
        CardSteps.search(p, "1001");
        p.tap("TRANSACTIONS OVERVIEW");
        assertTrue(CardSteps.screen(p), p.screen() instanceof TransactionsScreen);
        p.tap("SHOW MORE");
        List<Date> dates = dates(p);
        assertEquals(2, dates.size());
        assertTrue(!dates.get(0).before(dates.get(1)) && dates.get(0).after(day(-93)));

        CardSteps.tap(p, CardSteps.icon(p, "calendar_icon.png"));
        assertTrue(p.screen() instanceof CalendarActivity);
        // Each month is titled with its name and year (language sr).
        assertTrue(CardSteps.screen(p).toLowerCase(SR).contains("\"" + new SimpleDateFormat("LLLL, yyyy", SR).format(new Date()) + "\""));
        tapDay(p, 20);
        tapDay(p, 25);
        p.tap("CONFIRM DATES");
        SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
        assertTrue(CardSteps.screen(p).contains("\"In the period: " + f.format(day(20)) + " - " + f.format(day(25))
                + " there weren't any transactions on this card.\""));

        CardSteps.tap(p, CardSteps.icon(p, "calendar_icon.png"));
        tapDay(p, -200);
        tapDay(p, -260);
        p.tap("CONFIRM DATES");
        dates = dates(p);
        assertTrue(CardSteps.screen(p), dates.size() > 0);
        assertTrue(!dates.get(0).before(day(-261)) && !dates.get(0).after(day(-200)));
    }

    private static final Locale SR = Locale.forLanguageTag("sr-Latn");

    private static Date day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return c.getTime();
    }

    private static void tapDay(Phone p, int fromToday) {
        String key = DateUtils.formatDateKey(day(fromToday));
        CardSteps.tap(p, CardSteps.find(p, c -> c instanceof CalendarDayButton && ((CalendarDayButton) c).getDate() != null
                && key.equals(DateUtils.formatDateKey(((CalendarDayButton) c).getDate()))));
    }

    private static List<Date> dates(Phone p) throws Exception {
        List<Date> dates = new java.util.ArrayList<>();
        Matcher m = Pattern.compile("\"(\\d{1,2}\\. \\p{L}+ \\d{4})\"").matcher(CardSteps.screen(p));
        while (m.find()) {
            dates.add(new SimpleDateFormat("d. LLLL yyyy", SR).parse(m.group(1)));
        }
        return dates;
    }
}
