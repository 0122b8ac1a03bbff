/*
 * Turns a station's list of working days into one status panel for the station dialog.
 * buildOpeningHours finds today's entry by weekday number and checks the current time against that
 * day's hours through isOpenNow. It then picks one label builder. When today's entry cannot
 * decide, findNextOpening supplies the next operational entry, wrapping past the end of the list.
 * Each builder returns a new panel with one text label at its west side, and both time helpers
 * share one parser.
 */
package app.ui3;

import app.i18n.LocalStrings;
import app.layouts.RegionLayout;
import app.format.DateParser;
import app.layout.SizeHelper;
import app.portal.model.PetrolStation;
import app.portal.model.SessionInfo;
import app.widget.Component;
import app.widget.Panel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Produces one status line (open, closed, next opening or unknown) from a station's working days.
 * For each day, getOpenFrom() holds the opening time and getClosedAt() the closing time, both
 * "HH:mm:ss". getDayCode() holds the weekday number.
 */
public class OpeningHoursView {

    /**
     * The constructor overwrites this default, and every builder reads the station through this
     * field.
     */
    private PetrolStation petrolStation = new PetrolStation();
    /**
     * Shared by isOpenNow and formatTime. Times must match "HH:mm:ss", otherwise parsing throws
     * and those methods fall back.
     */
    private DateParser df = new DateParser("HH:mm:ss");

    public OpeningHoursView(PetrolStation petrolStation) {
        this.petrolStation = petrolStation;
    }


    private Panel buildClosedLabel() {
        Panel detailsContentContainer2 = new Panel(new RegionLayout());

        TextLabel openedClosedLabel = new TextLabel(LocalStrings.getInstance().getString("petrol_station_closed", "Closed"), "PetrolStationDialogContent");
        SizeHelper.applyScaling(15.0f, openedClosedLabel);
        detailsContentContainer2.addAt("West", openedClosedLabel);

        return detailsContentContainer2;
    }

    /**
     * Builds the closed-then-next-opening line, e.g. "Closed, opens <day name> 06:00 - 22:00". The
     * hours part is empty without a services map. It is "24h" when the services contain key "17"
     * or the day runs from 00:00:00 to 23:59:00 or 23:59:59. Otherwise it is both times cut to
     * HH:mm by formatTime.
     */
    private Panel buildScheduleLabel(SessionInfo workDay) {
        String workingHours;
        Panel detailsContentContainer2 = new Panel(new RegionLayout());

        if (petrolStation.getAdditionalServices() == null) {
            workingHours = "";
        } else if (!petrolStation.getAdditionalServices().containsKey("17") && !(workDay.getOpenFrom().equals("00:00:00") && workDay.getClosedAt().equals("23:59:00")) && !(workDay.getOpenFrom().equals("00:00:00") && workDay.getClosedAt().equals("23:59:59"))) {
            String workingFrom = formatTime(workDay.getOpenFrom());
            String workingTo = formatTime(workDay.getClosedAt());
            workingHours = workingFrom + " - " + workingTo;
        } else {  // open 24h
            workingHours = "24h";
        }

        // The day name is read under "day_of_the_week" plus the day code, so code "3" reads
        // "day_of_the_week3"; a missing key gives an empty name.
        String openDateTitle = LocalStrings.getInstance().getString("petrol_station_closed", "Closed") + ", " + LocalStrings.getInstance().getString("petrol_station_next_opens", "opens") + " " + LocalStrings.getInstance().getString("day_of_the_week" + workDay.getDayCode(), "") + " " + workingHours;
        TextLabel openDatesStartLabel = new TextLabel(openDateTitle, "PetrolStationDialogContent");

        SizeHelper.applyScaling(15.0f, openDatesStartLabel);
        detailsContentContainer2.addAt("West", openDatesStartLabel);

        return detailsContentContainer2;
    }

    /**
     * Uses the same hours rule as buildScheduleLabel behind the localized "Opened" text, e.g.
     * "Opened 24h".
     */
    private Panel buildOpenedLabel(SessionInfo workDay) {
        String workingHours;
        Panel detailsContentContainer2 = new Panel(new RegionLayout());

        if (petrolStation.getAdditionalServices() == null) {
            workingHours = "";
        } else if (!petrolStation.getAdditionalServices().containsKey("17") && !(workDay.getOpenFrom().equals("00:00:00") && workDay.getClosedAt().equals("23:59:00")) && !(workDay.getOpenFrom().equals("00:00:00") && workDay.getClosedAt().equals("23:59:59"))) {
            String workingFrom = formatTime(workDay.getOpenFrom());
            String workingTo = formatTime(workDay.getClosedAt());
            workingHours = workingFrom + " - " + workingTo;
        } else  // open 24h
            workingHours = "24h";

        Component openedClosedLabel = new TextLabel(15.0F, LocalStrings.getInstance().getString("petrol_station_opened", "Opened") + " " + workingHours, "PetrolStationDialogContent");
        detailsContentContainer2.addAt("West", openedClosedLabel);

        return detailsContentContainer2;
    }

    /**
     * Scans forward from the entry after todayIndex, wraps to the start and ends on today's own
     * entry. With seven entries and todayIndex 2 it checks 3, 4, 5, 6, 0, 1, 2. When no entry is
     * operational it returns an empty SessionInfo, so the caller still builds a label.
     */
    private SessionInfo findNextOpening(int todayIndex) {
        ArrayList<SessionInfo> workingDays = petrolStation.getWorkingDays();

        // At the last index the forward scan would cover nothing, so only the scan from the start
        // runs.
        if (todayIndex == workingDays.size() - 1) {  // last entry: search again from the start
            for (int i = 0; i <= todayIndex; i++) {
                SessionInfo st = workingDays.get(i);
                if (st.isOperational())
                    return st;
            }
        } else {
            for (int i = todayIndex + 1; i < workingDays.size(); i++) {
                SessionInfo st = workingDays.get(i);
                if (st.isOperational())
                    return st;
            }
            for (int i = 0; i <= todayIndex; i++) {
                SessionInfo st = workingDays.get(i);
                if (st.isOperational())
                    return st;
            }
        }
        return new SessionInfo();
    }

    /**
     * Reports open only when the closing time lies after the current moment and the opening time
     * before it. Any parse failure is printed and counts as closed.
     */
    private boolean isOpenNow(String startDate, String endDate) {
        boolean isOpen = true;
        try {
            Date openDate = df.parse(startDate);
            Date closeDate = df.parse(endDate);
            Date now = Calendar.getInstance().getTime();

            long timeDiffClose = closeDate.getTime() - now.getTime();
            long timeDiffOpen = openDate.getTime() - now.getTime();

            if (timeDiffClose <= 0 || timeDiffOpen >= 0)
                isOpen = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            isOpen = false;
        }
        return isOpen;
    }

    /**
     * Null, the empty string and the literal text "null" all count as missing.
     */
    private boolean isEmptyText(String s) {
        return s == null || "".equals(s) || s.isEmpty() || "null".equals(s);
    }

    /**
     * Rebuilds the time from Calendar fields and pads each part to two digits, so "06:30:00" gives
     * hour "6", padded to "06", and the result "06:30". On a parse failure the raw input is shown
     * instead.
     */
    private String formatTime(String time) {
        try {
            Date timeDot = df.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(timeDot);

            String minutes = String.valueOf(cal.get(Calendar.MINUTE));
            String hours = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));

            if (minutes.length() == 1)
                minutes = "0" + minutes;

            if (hours.length() == 1)
                hours = "0" + hours;

            return hours + ":" + minutes;
        } catch (Exception ex) {
            ex.printStackTrace();
            return time;
        }
    }

    private Panel buildUnknownHours() {
        Panel detailsContentContainer2 = new Panel(new RegionLayout());

        Component openedClosedLabel = new TextLabel(15.0F, LocalStrings.getInstance().getString("petrol_stations_unknown_working_hours", "Unknown"), "PetrolStationDialogContent");
        detailsContentContainer2.addAt("West", openedClosedLabel);
        return detailsContentContainer2;
    }

    /**
     * Returns an empty panel when there are no working days. A single entry gives the closed label
     * only when all four text fields are missing and it is not operational; otherwise it gives the
     * opened label. With several entries, the entry whose day code equals today's weekday decides.
     */
    public Panel buildOpeningHours() {
        ArrayList<SessionInfo> workingDays;

        if (petrolStation.getWorkingDays() == null || petrolStation.getWorkingDays().isEmpty() || new ArrayList<SessionInfo>().equals(petrolStation.getWorkingDays()))
            return new Panel();
        else
            workingDays = petrolStation.getWorkingDays();

        // Field 7 is Calendar.DAY_OF_WEEK, which is 1 for Sunday through 7 for Saturday. On a
        // Tuesday this is 3 and matches day code "3".
        int todayIndex = Calendar.getInstance().get(7);

        if (1 == workingDays.size()) {
            SessionInfo workDay = workingDays.get(0);
            if (isEmptyText(workDay.getOpenFrom()) && isEmptyText(workDay.getClosedAt()) && isEmptyText(workDay.getDayName()) && isEmptyText(workDay.getDayCode())) {
                if (!workDay.isOperational())
                    return buildClosedLabel();
                return buildOpenedLabel(workDay);
            }
            return buildOpenedLabel(workDay);
        }

        for (SessionInfo workDay : workingDays) {
            if (!isEmptyText(workDay.getDayCode())) {
                if (todayIndex == Integer.valueOf(workDay.getDayCode()))
                    if (workDay.isOperational()) {
                        if (!isEmptyText(workDay.getOpenFrom()) && !isEmptyText(workDay.getClosedAt())) {
                            boolean isOpen = isOpenNow(workDay.getOpenFrom(), workDay.getClosedAt());
                            if (isOpen) // open right now
                                return buildOpenedLabel(workDay);
                            else {  // opens in future: today before its opening time, else the next open day
                                // Operational today but not open now. If now lies between midnight
                                // and today's opening, today's entry is shown; for opening
                                // "06:00:00" checked at 05:00 that holds. At 23:00 the next
                                // operational day is searched from today's position instead.
                                SessionInfo workingDayMatched = isOpenNow("00:00:00", workDay.getOpenFrom()) ? workDay : findNextOpening(workingDays.indexOf(workDay));
                                return buildScheduleLabel(workingDayMatched);
                            }
                        }
                    } else {
                        // closed today: show when it opens next
                        return buildScheduleLabel(findNextOpening(workingDays.indexOf(workDay)));
                    }

            }
        }
        // Reached when no entry has today's code, or today's entry has no times. Passing the last
        // index makes the scan start at the first entry.
        if (workingDays.size() > 0)
            return buildScheduleLabel(findNextOpening(workingDays.size() - 1));
        else
            return buildUnknownHours();
    }
}
