package app.portal.model;

import app.payload.Payload;

/**
 * {@link Payload} with {@link String} text and
 * {@link Boolean} consent fields
 */
public class LabeledFlag extends Payload
{
    /**
     * Boxed, so getConsent may return null, and unboxing that in a condition throws
     * NullPointerException.
     */
    private Boolean consent;
    private String text;

    public Boolean getConsent()
    {
        return consent;
    }

    public String getText()
    {
        return text;
    }

    public void setConsent(Boolean consent)
    {
        this.consent = consent;
    }

    public void setText(String text)
    {
        this.text = text;
    }
}
