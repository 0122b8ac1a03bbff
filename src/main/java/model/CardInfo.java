package model;

import app.payload.Payload;

/**
 * Card information of a client.
 */
public class CardInfo extends Payload
{
    public String getCardNumber()
    {
        return cardNumber;
    }

    public String getMobilePhone()
    {
        return mobilePhone;
    }


    /**
     * All fields are null until set. Only cardNumber and mobilePhone can be read back through this
     * class.
     */
    private String cardNumber;
    private String clientName;
    private String clientSapCode;
    private String mobilePhone;
    private String email;

    public CardInfo() {}

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setMobilePhone(String mobilePhone)
    {
        this.mobilePhone = mobilePhone;
    }


    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setClientName(String clientName)
    {
        this.clientName = clientName;
    }

    public void setClientSapCode( String clientSapCode)
    {
        this.clientSapCode = clientSapCode;
    }
}
