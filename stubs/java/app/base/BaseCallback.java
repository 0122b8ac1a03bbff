package app.base;

import app.widget.DisplayItem;

/* Stand-in for a form's painter callback in the UI toolkit (a Codename One style toolkit that can't be had here): told each time the form is drawn. */
public abstract class BaseCallback {
    public abstract void onDisplay(DisplayItem item);

    public abstract boolean isRetryable();
}
