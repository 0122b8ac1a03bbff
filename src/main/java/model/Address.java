/*
 * Holds a user's card id, card name, company code id and pan as plain strings, each with a getter
 * and a setter. No value is checked or converted.
 */
package model;

/**
 * The card and company of the user, from the login's userData.
 */
public class Address 
{
    private String cardId;
    public String getCardId()
    {
    	return cardId;
    }

    private String cardName;
    public String getCardName()
    {
        return cardName;
    }
  
    private String companyCodeId;
    public String getCompanyCodeId()
    {
        return companyCodeId;
    }

    private String pan;
    public String getPan()
    {
        return pan;
    }

    /**
     * Leaves all four fields null until they are set.
     */
    public Address() {}


    public void setCardId(String cardId)
    {
          this.cardId = cardId;
    }

    public void setCardName(String cardName)
    {
          this.cardName = cardName;
    }

    public void setCompanyCodeId(String companyCodeId)
    {
        this.companyCodeId = companyCodeId;
    }

    public void setPan(String pan)
    {
        this.pan = pan;
    }
}
