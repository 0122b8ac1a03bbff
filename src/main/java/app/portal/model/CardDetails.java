package app.portal.model;

/**
 * Notification fields exactly as given to the setters, with nothing validated here.
 */
public class CardDetails {
    private String notificationId;
    private String title;
    private String shortDescription;
    private String text;
    /**
     * date is a boxed Double and stays null until set, so unboxing it into a double before it
     * is set throws NullPointerException.
     */
    private Double date;
    /**
     * status and typeCode are separate ints that default to 0, and no range is enforced on
     * them.
     */
    private int status;
    private int typeCode;

    private String sentId;

    private String imageUrl;

    public Double getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getSentId() {
        return sentId;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(Double date) {
        this.date = date;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setSentId(String sentId) {
        this.sentId = sentId;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
