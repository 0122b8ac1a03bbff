package model;

import app.payload.Payload;

/**
 * Model representation of contact information.
 */
public class Contact extends Payload
{
    private String phone;
    public String getPhone()
    {
        return phone;
    }
    /**
     * fax can be set but not read back through this class.
     */
    private String fax;
    public Contact() {}

    public void setPhone(String phone)
    {
          this.phone = phone;
    }
    public void setFax(String fax)
    {
          this.fax = fax;
    }

}
