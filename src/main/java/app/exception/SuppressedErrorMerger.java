package app.exception;

import a2.h_2;

public class SuppressedErrorMerger extends u1.a_2 {

    @Override
    public void a(Throwable cause, Throwable exception) {
        h_2.e(cause, "cause");
        h_2.e(exception, "exception");
        // cause and exception must be different objects, because addSuppressed rejects
        // self-suppression.
        cause.addSuppressed(exception);
    }

}
