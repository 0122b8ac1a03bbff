/*
 * Holds a validator flag and three unparsed text fields: global messages, role list and logged
 * username. With no equals override, instances compare by identity, and that also decides how
 * UserData.equals treats them.
 */
package app.portal.model;

public class WebPortalStructure {
    private boolean globalValidator;
    private String globalMessages;
    private String roleList;
    private String loggedUsername;

    public String getGlobalMessages() {
        return globalMessages;
    }

    public String getLoggedUsername() {
        return loggedUsername;
    }

    public String getRoleList() {
        return roleList;
    }

    public boolean isGlobalValidator() {
        return globalValidator;
    }

    public void setGlobalMessages(String globalMessages) {
        this.globalMessages = globalMessages;
    }

    public void setGlobalValidator(boolean globalValidator) {
        this.globalValidator = globalValidator;
    }

    public void setLoggedUsername(String loggedUsername) {
        this.loggedUsername = loggedUsername;
    }

    public void setRoleList(String roleList) {
        this.roleList = roleList;
    }

    @Override
    public String toString() {
        // Only loggedUsername is quoted. globalMessages and roleList print bare, and a null prints
        // as null.
        return "WebPortalStructure{" +
                "globalValidator=" + globalValidator +
                ", globalMessages=" + globalMessages +
                ", roleList=" + roleList +
                ", loggedUsername='" + loggedUsername + '\'' +
                '}';
    }
}
