/*
 * A Payload carrying the login tokens, their expiresIn value, and the user's Address and
 * Settings2. Getters exist for the access and refresh tokens, the address and the settings.
 * expiresIn and tokenType can only be set. Setters store what they are given without checks.
 */
package model;

import app.payload.Payload;

/**
 * Represents a portal user account.
 */
public class Profile extends Payload
{
    /**
     * Reads accessToken, the field written by setAccessToken.
     */
    public String getAccessToken()
    {
        return accessToken;
    }

    public Address getAddress()
    {
        return address;
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    public Settings2 getSettings()
    {
        return settings;
    }

    /**
     * Fields stay null, and expiresIn stays 0.0, until the matching setter runs.
     */
    private String accessToken;
    private Address address;
    private double expiresIn;
    private Settings2 settings;
    private String refreshToken;
    private String tokenType;

    public Profile() {}

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * The Address is stored by reference, so later changes to it show through getAddress. The same
     * holds for Settings2 and getSettings.
     */
    public void setAddress(Address address)
    {
        this.address = address;
    }

    public void setExpiresIn(double expiresIn)
    {
        this.expiresIn = expiresIn;
    }

    public void setRefreshToken(String refreshToken)
    {
        this.refreshToken = refreshToken;
    }

    public void setTokenType(String tokenType)
    {
        this.tokenType = tokenType;
    }

    public void setSettings( Settings2 settings)
    {
        this.settings = settings;
    }
}
