package io;

import events.InputEvent;

/* Stand-in for the toolkit's network event (a Codename One style NetworkEvent that can't be had here): an error code, an exception or a result of an HttpRequest. */
public class Separator extends InputEvent {
    private final int responseCode;
    private final String message;
    private final Exception error;
    private final Object metaData;

    public Separator(HttpRequest request, int responseCode, String message) {
        super(request, EventType.Response);
        this.responseCode = responseCode;
        this.message = message;
        this.error = null;
        this.metaData = null;
    }

    public Separator(HttpRequest request, Exception error) {
        super(request, EventType.Exception);
        this.responseCode = 0;
        this.message = error.getMessage();
        this.error = error;
        this.metaData = null;
    }

    /** A result, e.g. the answer's bytes or a loaded image; the request may be null. */
    public Separator(HttpRequest request, Object metaData) {
        super(request, EventType.Response);
        this.responseCode = 0;
        this.message = null;
        this.error = null;
        this.metaData = metaData;
    }

    public Object getMetaData() {
        return metaData;
    }
}
