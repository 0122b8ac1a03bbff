package app.portal.model;

import app.payload.Payload;

/**
 * {@link Payload} with {@link String} type and
 * {@link String} description fields
 */
public class RecordModel extends Payload
{
    /**
     * Boxed Boolean, so null means unset, which is distinct from false.
     */
    private Boolean active;
    private String description;
    private String note;
    private String status;
    private String subtitle;
    private String title;
    /**
     * Free text; nothing here restricts its values.
     */
    private String type;

    public String getTitle()
    {
        return title;
    }

    public Boolean getActive()
    {
        return active;
    }

    public String getDescription()
    {
        return description;
    }

    public String getType()
    {
        return type;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public String getStatus()
    {
        return status;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public void setActive(Boolean active)
    {
        this.active = active;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }
}
