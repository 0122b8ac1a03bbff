/*
 * Mutable holder for an item's five text fields and an integer priority, read and written only
 * through plain getters and setters.
 */
package model3;

public class ItemInfo {

    public String getSubtitle() {
        return subtitle;
    }

    public String getNote() {
        return note;
    }

    public String getDetail() {
        return detail;
    }

    public String getSummary() {
        return summary;
    }

    public int getPriority() {
        return priority;
    }

    public String getTitle() {
        return title;
    }


    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The text fields start as empty strings, not null, so each getter returns "" until its setter
     * is called.
     */
    private String subtitle = "";
    private String title = "";
    private String note = "";
    private String detail = "";
    private String summary = "";
    /**
     * Priority starts at -1 until setPriority is called.
     */
    private int priority = -1;
}
