/*
 * Renders no HTML: the markup becomes plain text in a read-only field and each link becomes a
 * button, where a real web view draws the page with a browser engine.
 */
package app.widget;

import app.layouts.Layouts;
import events.StringFilter;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stand-in for the web view of the UI toolkit (a Codename One style toolkit that can't be had here). It
 * shows a page's text, and each of its links as a button; pressing a link asks the URL filter, and an
 * accepted link opens in the view, with a history that goBack steps through.
 */
public class BrowserComponent extends Panel {
    private static final Pattern LINK = Pattern.compile("<a\\s[^>]*href\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>(.*?)</a>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final Deque<String> history = new ArrayDeque<>();
    private StringFilter filter;
    private String page = "";
    private String url;

    public BrowserComponent() {
        super(Layouts.vertical());
        setUIID("BrowserComponent");
    }

    /** Shows the HTML; the history starts again. */
    public void setPage(String html, String baseUrl) {
        history.clear();
        show(html, baseUrl);
    }

    public void G8(String html, String baseUrl) {
        setPage(html, baseUrl);
    }

    private void show(String html, String pageUrl) {
        page = html;
        url = pageUrl;
        removeAll();
        String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)<br\\s*/?>|</p>|</div>|</li>|</h\\d>", "\n")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">")
                .replaceAll("[ \\t]+", " ").replaceAll("\\n\\s*\\n+", "\n").trim();
        BaseTextField body = new BaseTextField(text);
        body.setEditable(false);
        body.setGrowByContent(true);
        add(body);
        Matcher m = LINK.matcher(html);
        while (m.find()) {
            String href = m.group(1);
            ImageButton link = new ImageButton(m.group(2).replaceAll("<[^>]*>", "").trim(), "BrowserLink");
            link.addActionListener(e -> navigate(href));
            add(link);
        }
        revalidate();
    }

    /** A link is followed: the filter decides whether it opens here. */
    public void navigate(String target) {
        if (filter != null && !filter.accepts(target)) {
            return;
        }
        history.push(url == null ? "" : url);
        history.push(page);
        // A followed link fetches nothing in this stub; the view only shows the target as text,
        // where a real web view loads that page.
        show("<p>" + target + "</p>", target);
    }

    public void setUrlFilter(StringFilter filter) {
        this.filter = filter;
    }

    public void setFilter(StringFilter filter) {
        setUrlFilter(filter);
    }

    public boolean canGoBack() {
        return !history.isEmpty();
    }

    public void goBack() {
        if (canGoBack()) {
            String previousPage = history.pop();
            String previousUrl = history.pop();
            show(previousPage, previousUrl);
        }
    }

    /** True while a followed link is open over the page that was set. */
    public boolean isOpened() {
        return canGoBack();
    }

    /** Back to the page that was set. */
    public void close() {
        while (canGoBack()) {
            goBack();
        }
    }
}
