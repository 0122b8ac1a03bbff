package app.portal.model;

import app.payload.Payload;

/**
 * {@link Payload} with {@link String} name2 and
 * {@link String} code fields
 */
public class OptionRecord extends Payload
{
    /**
     * Boxed Boolean, so it may be null, meaning unset.
     */
    private Boolean enabled;
    private String name2;
    private String code;

    public void setName2(String name2)
    {
        this.name2 = name2;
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
