/*
 * A tappable day cell: an image button holding the day's Date and a weekend flag, which the
 * calendar controller reads to pick the cell's style and range.
 */
package app.calendar;

import events.EventHandler;
import theme.Border;
import app.widget.ImageButton;

import java.util.Date;

public class CalendarDayButton extends ImageButton {
    private Date date;
    private boolean selected = false,weekend = false;

    public CalendarDayButton() {
        // Starts with no text; text, size and date are set by the controller.
        super("", "NoPaddingNoMarginNoBackground");
        Border onclick= Border.createEmpty();
        getStyle().setBorder(onclick);
    }

    @Override
    public void setActionListener(EventHandler eventHandler) {
        super.setActionListener(eventHandler);
    }

    public Date getDate() {
        return date;
    }

    public boolean isWeekend() {
        return weekend;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setWeekend(boolean weekend) {
        this.weekend = weekend;
    }
}
