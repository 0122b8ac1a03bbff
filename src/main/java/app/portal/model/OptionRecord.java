package app.portal.model;

import app.payload.Payload;

/**
 * {@link Payload} with {@link String} errorCode and
 * {@link String} code fields
 */
public class OptionRecord extends Payload
{
    /**
     * Boxed Boolean, so it may be null, meaning unset.
     */
    private Boolean enabled;
    private String errorCode;
    private String code;

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setEnabled(Boolean enabled)
    {
        this.enabled = enabled;
    }
}
