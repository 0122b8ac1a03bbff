/*
 * Mutable record of a user's name, credentials, tokens, portal structure and two flags, with value
 * equality over every field. user and token start as empty strings, while password, key and
 * accessToken start null.
 */
package app.portal.model;

public class UserData {
    private int id;
    /**
     * Because of these empty defaults, new UserData().equals(new UserData()) is true. An instance
     * whose user was set to null no longer equals a fresh one.
     */
    private String user = "";
    private String token = "";
    private String password;
    private String key;
    private String accessToken;
    private WebPortalStructure webPortalStructure;

    private boolean currentlyActive = false;

    private boolean usingPin;

    public int getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }

    public WebPortalStructure getWebPortalStructure() {
        return webPortalStructure;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isCurrentlyActive() {
        return currentlyActive;
    }

    public boolean isUsingPin() {
        return usingPin;
    }

    public void setCurrentlyActive(boolean currentlyActive) {
        this.currentlyActive = currentlyActive;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUsingPin(boolean usingPin) {
        this.usingPin = usingPin;
    }

    public void setWebPortalStructure(WebPortalStructure webPortalStructure) {
        this.webPortalStructure = webPortalStructure;
    }

    @Override
    public String toString() {
        // toString prints password, token and key as stored but leaves out accessToken.
        return "UserData{" +
                "id=" + id +
                ", user='" + user + '\'' +
                ", token='" + token + '\'' +
                ", password='" + password + '\'' +
                ", key='" + key + '\'' +
                ", webPortalStructure=" + webPortalStructure +
                ", currentlyActive=" + currentlyActive +
                ", usingPin=" + usingPin +
                '}';
    }
    /** Same stored values; the start and resume checks compare with a new UserData to find "no user". */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserData)) {
            return false;
        }
        UserData u = (UserData) o;
        // webPortalStructure is compared with Objects.equals, and WebPortalStructure does not
        // override equals. Two users with separate but identical structures therefore compare
        // unequal, and only both null or the same object match.
        return id == u.id && currentlyActive == u.currentlyActive && usingPin == u.usingPin
                && java.util.Objects.equals(user, u.user) && java.util.Objects.equals(token, u.token)
                && java.util.Objects.equals(password, u.password) && java.util.Objects.equals(key, u.key)
                && java.util.Objects.equals(accessToken, u.accessToken)
                && java.util.Objects.equals(webPortalStructure, u.webPortalStructure);
    }

    @Override
    public int hashCode() {
        // Hashes only id, user and token. Objects that are equal share these values, so the hash
        // stays consistent while the other fields differ freely.
        return java.util.Objects.hash(id, user, token);
    }
}
