package io;

import app.widget.App;
import events.EventHandler;
import events.InputEvent;
import logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the toolkit's network request (a Codename One style ConnectionRequest that can't be
 * had here), over java.net's HttpURLConnection. NetworkManager runs it; a POST sends what
 * writeRequestBody / writeBody write (by default the arguments, form-encoded), a GET sends the
 * arguments in the query. A 2xx answer goes to readResponse (by default kept for getResponseData)
 * and then onSuccess; another status goes to handleErrorResponseCode, a failure to handleException.
 *
 * System property portal.baseUrl (e.g. http://127.0.0.1:8123): when set, the scheme, host and port
 * of every request URL are replaced by those of the base URL while its path and query are kept, so
 * https://portal.example/v2/x?a=1 goes to http://127.0.0.1:8123/v2/x?a=1 (a path in the base URL
 * is not used). The hosts named in the code are then never called.
 */
public class HttpRequest {
    public static final String BASE_URL_PROPERTY = "portal.baseUrl";

    private String url;
    private boolean post = true;
    private final Map<String, String> arguments = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String contentType = "application/x-www-form-urlencoded; charset=UTF-8";
    private int timeout = 300000;
    private int readTimeout = -1;
    private boolean useCache = true;
    private boolean cacheable = true;
    private boolean highPriority;
    private int maxSize = -1;
    private final List<EventHandler> responseListeners = new ArrayList<>();

    private volatile int responseCode;
    private volatile String responseMessage;
    private volatile byte[] responseData;
    private volatile boolean done;

    public HttpRequest() {
    }

    public HttpRequest(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPost(boolean post) {
        this.post = post;
    }

    /** A GET sends the arguments in the query, a POST (by default) as a form body. */
    public void addArgument(String name, String value) {
        arguments.put(name, value);
    }

    public void addRequestHeader(String name, String value) {
        headers.put(name, value);
    }

    /** The Content-Type of a POST; a Content-Type request header wins over it. */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** Connect timeout in ms; also the read timeout unless setReadTimeout was called. */
    public void setTimeout(int ms) {
        this.timeout = ms;
    }

    public void setReadTimeout(int ms) {
        this.readTimeout = ms;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /** The HTTP cache is used only when the request is both cacheable and set to use the cache. */
    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    /** A high-priority request goes to the front of NetworkManager's queue. */
    public void setHighPriority(boolean highPriority) {
        this.highPriority = highPriority;
    }

    boolean isHighPriority() {
        return highPriority;
    }

    /** An answer announced larger than this many bytes is handled as an exception; -1 for no limit. */
    public void setMaxSize(int bytes) {
        this.maxSize = bytes;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** The body of a 2xx answer as read by the default readResponse; null otherwise. */
    public byte[] getResponseData() {
        return responseData;
    }

    public void addResponseListener(EventHandler l) {
        synchronized (responseListeners) {
            responseListeners.add(l);
        }
    }

    /** Hands the event to the response listeners on the UI thread. */
    protected void fireComplete(InputEvent event) {
        List<EventHandler> copy;
        synchronized (responseListeners) {
            copy = new ArrayList<>(responseListeners);
        }
        for (EventHandler l : copy) {
            App.getInstance().callSerially(() -> l.handle(event));
        }
    }

    // Hooks, called on the network thread. Each spelling calls the next by default, so a subclass
    // overrides whichever it knows.

    protected void writeRequestBody(OutputStream os) throws IOException {
        writeBody(os);
    }

    /** By default the arguments, form-encoded. */
    protected void writeBody(OutputStream os) throws IOException {
        if (!arguments.isEmpty()) {
            os.write(encodeArguments().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** By default keeps the body for getResponseData and hands it to the response listeners. */
    protected void readResponse(InputStream in) throws IOException {
        responseData = readAll(in);
        fireComplete(new Separator(this, responseData));
    }

    /** After readResponse of a 2xx answer. */
    protected void onSuccess() {
    }

    protected void handleErrorResponseCode(int code, String message) {
        onResponse(code, message);
    }

    protected void onResponse(int code, String message) {
        onError(code, message);
    }

    protected void onError(int code, String message) {
        Logger.log("HTTP " + code + " " + message + " from " + url);
    }

    protected void handleException(Exception e) {
        onError(e);
    }

    protected void onError(Exception e) {
        onException(e);
    }

    protected void onException(Exception e) {
        Logger.error(e);
    }

    boolean isDone() {
        return done;
    }

    /** Runs the request on the calling thread; NetworkManager calls it on its network thread. */
    void perform() {
        try {
            String target = rewrite(url);
            if (!post && !arguments.isEmpty()) {
                target += (target.indexOf('?') < 0 ? "?" : "&") + encodeArguments();
            }
            HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
            try {
                c.setConnectTimeout(timeout);
                c.setReadTimeout(readTimeout < 0 ? timeout : readTimeout);
                c.setUseCaches(useCache && cacheable);
                c.setRequestMethod(post ? "POST" : "GET");
                if (post && contentType != null) {
                    c.setRequestProperty("Content-Type", contentType);
                }
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    c.setRequestProperty(h.getKey(), h.getValue());
                }
                if (post) {
                    c.setDoOutput(true);
                    try (OutputStream os = c.getOutputStream()) {
                        writeRequestBody(os);
                    }
                }
                responseCode = c.getResponseCode();
                responseMessage = c.getResponseMessage();
                if (responseCode < 200 || responseCode > 299) {
                    handleErrorResponseCode(responseCode, responseMessage);
                    return;
                }
                if (maxSize > -1 && c.getContentLengthLong() > maxSize) {
                    throw new IOException("Answer of " + c.getContentLengthLong() + " bytes is over " + maxSize);
                }
                try (InputStream in = c.getInputStream()) {
                    readResponse(in);
                }
                onSuccess();
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            handleException(e);
        } finally {
            synchronized (this) {
                done = true;
                notifyAll();
            }
        }
    }

    private String encodeArguments() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> a : arguments.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(a.getKey(), StandardCharsets.UTF_8)).append('=');
            if (a.getValue() != null) {
                sb.append(URLEncoder.encode(a.getValue(), StandardCharsets.UTF_8));
            }
        }
        return sb.toString();
    }

    /** The URL with scheme, host and port taken from the portal.baseUrl property, when it is set. */
    static String rewrite(String url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty() || url == null || origin(url).isEmpty()) {
            return url;
        }
        return origin(base) + url.substring(origin(url).length());
    }

    /** scheme://host[:port] of a URL. */
    private static String origin(String url) {
        int start = url.indexOf("://");
        if (start < 0) {
            return "";
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return url.substring(0, end);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
