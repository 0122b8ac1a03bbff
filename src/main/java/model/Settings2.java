package model;

/**
 * The user's settings from the login's userData.
 */
public class Settings2
{
    public Integer getCountryCode()
    {
        return countryCode;
    }

    public Double getTermsOfUseVersion()
    {
        return termsOfUseVersion;
    }

    private String description;
    private String label;
    /**
     * Boxed types, so countryCode and termsOfUseVersion read as null until set. Unlike the other
     * settings models, this class does not extend Payload.
     */
    private Integer countryCode;
    private Double termsOfUseVersion;

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setCountryCode(Integer countryCode)
    {
        this.countryCode = countryCode;
    }

    public void setTermsOfUseVersion(Double termsOfUseVersion)
    {
        this.termsOfUseVersion = termsOfUseVersion;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
}
