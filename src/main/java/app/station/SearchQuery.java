/*
 * Holds a mutable search string that starts as an empty string rather than null.
 */
package app.station;

public class SearchQuery {
    private String query;

    public SearchQuery() {
        this.query = "";
    }

    public String getQuery() {
        return this.query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
