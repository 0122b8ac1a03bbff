package app.portal.model;

import app.payload.Payload;

/**
 * {@link Payload} with {@link String} label and
 * {@link Boolean} enabled fields
 */
public class LabeledFlag extends Payload
{
    /**
     * Boxed, so getEnabled may return null, and unboxing that in a condition throws
     * NullPointerException.
     */
    private Boolean enabled;
    private String label;

    public Boolean getEnabled()
    {
        return enabled;
    }

    public String getLabel()
    {
        return label;
    }

    public void setEnabled(Boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
}
