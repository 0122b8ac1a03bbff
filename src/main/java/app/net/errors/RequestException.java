package app.net.errors;

import app.json.RequestParams;
import errors.AppRuntimeException;

/**
 * A request to the portal that failed, with its error code, URL and parameters.
 */
public class RequestException extends AppRuntimeException {
    private final String code;
    private String url;
    private RequestParams params;

    public RequestException(String message, String code) {
        super(message);
        this.code = code;
    }

    public RequestException(String message, String code, Throwable cause) {
        this(message, code);
        if (cause != null) {
            initCause(cause);
        }
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestParams getParams() {
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }
}
