package app.portal.model;

/**
 * Plain holder for the signed-in account. All strings start null, and enabled stays false until
 * setEnabled(true) is called.
 */
public class SessionInfo {
    private String username;
    private String email;
    private String displayName;
    private String role;
    private boolean enabled;

    public String getDisplayName() {
        return displayName;
    }

    public String getRole() {
        return role;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
