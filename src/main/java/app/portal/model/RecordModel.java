/*
 * Values go in through setters and come back unchanged. Nothing is validated or formatted here, so
 * e-mail and phone text are kept exactly as given.
 */
package app.portal.model;

import app.payload.Payload;

/**
 * {@link Payload} with the farm's profile: card and farm number, farm name, phone number, address,
 * e-mail and consent.
 */
public class RecordModel extends Payload
{
    /**
     * Boxed Boolean, so getConsent returns null when consent was never set, and unboxing that in a
     * condition throws NullPointerException.
     */
    private Boolean consent;
    private String email;
    /**
     * farmAddress has a setter but no getter in this class.
     */
    private String farmAddress;
    private String phoneNumber;
    private String farmNumber;
    private String cardNumber;
    private String farmName;

    public String getCardNumber()
    {
        return cardNumber;
    }

    public Boolean getConsent()
    {
        return consent;
    }

    public String getEmail()
    {
        return email;
    }

    public String getFarmName()
    {
        return farmName;
    }

    public String getFarmNumber()
    {
        return farmNumber;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setCardNumber(String cardNumber)
    {
        this.cardNumber = cardNumber;
    }

    public void setFarmAddress(String farmAddress)
    {
        this.farmAddress = farmAddress;
    }

    public void setConsent(Boolean consent)
    {
        this.consent = consent;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setFarmName(String farmName)
    {
        this.farmName = farmName;
    }

    public void setFarmNumber(String farmNumber)
    {
        this.farmNumber = farmNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }
}
