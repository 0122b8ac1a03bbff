/*
 * Stores one day's schedule as raw strings with no parsing, so nothing checks that a time is well
 * formed or that openFrom is earlier than closedAt.
 */
package app.portal.model;

/**
 * Plain holder for one day's opening hours. All strings start null, and operational stays false
 * until setOperational(true) is called.
 */
public class SessionInfo {
    private String dayName;
    private String openFrom;
    private String closedAt;
    /**
     * dayCode and dayName are set independently, and nothing keeps them matching.
     */
    private String dayCode;
    /**
     * operational is kept apart from the times, so a day can carry openFrom and closedAt and still
     * report false.
     */
    private boolean operational;

    public String getClosedAt() {
        return closedAt;
    }

    public String getDayCode() {
        return dayCode;
    }

    public String getDayName() {
        return dayName;
    }

    public String getOpenFrom() {
        return openFrom;
    }

    public boolean isOperational() {
        return operational;
    }

    public void setClosedAt(String closedAt) {
        this.closedAt = closedAt;
    }

    public void setDayCode(String dayCode) {
        this.dayCode = dayCode;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setOpenFrom(String openFrom) {
        this.openFrom = openFrom;
    }

    public void setOperational(boolean operational) {
        this.operational = operational;
    }
}
