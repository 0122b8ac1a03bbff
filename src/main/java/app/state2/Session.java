package app.state2;

import app.portal.model.GeoPoint;

/**
 * Plain holder with no validation; every field stays null until its setter is called.
 */
public class Session {
    private String token;
    private String name;

    private GeoPoint handler;

    public GeoPoint getHandler() {
        return handler;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public void setHandler(GeoPoint handler) {
        this.handler = handler;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setName(String name) {
        this.name = name;
    }
}
