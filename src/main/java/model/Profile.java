package model;

import app.payload.Payload;

/**
 * Represents a portal user account.
 */
public class Profile extends Payload
{
    /**
     * Reads name3, the field written by setName3.
     */
    public String getName2()
    {
        return name3;
    }

    public Address getAddress()
    {
        return address;
    }

    public String getPhone()
    {
        return phone;
    }

    public Settings2 getSettings()
    {
        return settings;
    }

    /**
     * Fields stay null, and balance stays 0.0, until the matching setter runs.
     */
    private String name3;
    private Address address;
    private double balance;
    private Settings2 settings;
    private String phone;
    private String email;

    public Profile() {}

    public void setName3(String name2) {
        this.name3 = name2;
    }

    public void setAddress(Address address)
    {
        this.address = address;
    }

    public void setBalance(double balance)
    {
        this.balance = balance;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setSettings( Settings2 settings)
    {
        this.settings = settings;
    }
}
