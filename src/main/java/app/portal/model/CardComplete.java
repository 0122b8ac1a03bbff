/*
 * Wraps one Card together with details about its client, card group, validity window and
 * permissions, all kept as strings. The Card is held by reference, so changes made through
 * getCard() show up in this object too. toString embeds the card's own toString and the list, so
 * printing one object prints the whole nested structure.
 */
package app.portal.model;

import java.util.ArrayList;

public class CardComplete
{
    /**
     * Null until setCard runs; toString then prints card=null.
     */
    private Card card;
    private String savedBy;
    /**
     * The permission and blocked values are strings, not booleans. Callers must compare the text,
     * and nothing here checks what values are allowed.
     */
    private String resetPinAllowed;
    private String outOfTankAllowed;
    private String mileage;
    private String clientName;
    private String clientSapCode;
    private String clientCurrentBalance;
    private String useOtherClientBalance;
    private String clientBlocked;
    private String cardGroupName;
    private String cardGroupBlocked;
    private String cardValidFrom;
    private String cardValidTo;
    /**
     * Raw ArrayList with no element type. toString prints it through the list's own toString, or
     * null when it is unset.
     */
    private ArrayList oneTimeWarrantCompleteList;

    public String getSavedBy()
    {
        return savedBy;
    }

    public void setSavedBy(String savedBy)
    {
        this.savedBy = savedBy;
    }

    public Card getCard()
    {
        return card;
    }

    public String getCardGroupName(){
        return cardGroupName;
    }

    public String getClientCurrentBalance(){
        return clientCurrentBalance;
    }

    public String getMileage(){
        return mileage;
    }

    public String getOutOfTankAllowed(){
        return outOfTankAllowed;
    }

    public String getUseOtherClientBalance(){
        return useOtherClientBalance;
    }

    public void setCard(Card card)
    {
        this.card = card;
    }

    public void setCardGroupBlocked(String cardGroupBlocked)
    {
        this.cardGroupBlocked = cardGroupBlocked;
    }

    public void setCardGroupName(String cardGroupName){
        this.cardGroupName = cardGroupName;
    }

    public void setCardValidFrom(String cardValidFrom)
    {
        this.cardValidFrom = cardValidFrom;
    }

    public void setCardValidTo(String cardValidTo)
    {
        this.cardValidTo = cardValidTo;
    }

    public void setClientBlocked(String clientBlocked)
    {
        this.clientBlocked = clientBlocked;
    }

    public void setClientCurrentBalance(String clientCurrentBalance){
        this.clientCurrentBalance = clientCurrentBalance;
    }

    public void setClientName(String clientName){
        this.clientName = clientName;
    }

    public void setClientSapCode(String clientSapCode)
    {
        this.clientSapCode = clientSapCode;
    }

    public void setMileage(String mileage){
        this.mileage = mileage;
    }

    public void setOutOfTankAllowed(String allowed){
        this.outOfTankAllowed = allowed;
    }

    public void setResetPinAllowed(String resetPinAllowed)
    {
        this.resetPinAllowed = resetPinAllowed;
    }

    public void setUseOtherClientBalance(String otherBalance){
        this.useOtherClientBalance = otherBalance;
    }

    /**
     * Labels clientSapCode as clientSAPCode and the list as oneTimeWarrantCompleteArrayList, so
     * log text does not match the field names exactly. savedBy is not printed.
     */
    @Override public String toString()
    {
        return "CardComplete{" +
                "card=" + card +
                ", resetPinAllowed='" + resetPinAllowed + '\'' +
                ", outOfTankAllowed='" + outOfTankAllowed + '\'' +
                ", mileage='" + mileage + '\'' +
                ", clientName='" + clientName + '\'' +
                ", clientSAPCode='" + clientSapCode + '\'' +
                ", clientCurrentBalance='" + clientCurrentBalance + '\'' +
                ", useOtherClientBalance='" + useOtherClientBalance + '\'' +
                ", clientBlocked='" + clientBlocked + '\'' +
                ", cardGroupName='" + cardGroupName + '\'' +
                ", cardGroupBlocked='" + cardGroupBlocked + '\'' +
                ", cardValidFrom='" + cardValidFrom + '\'' +
                ", cardValidTo='" + cardValidTo + '\'' +
                ", oneTimeWarrantCompleteArrayList=" + oneTimeWarrantCompleteList +
                '}';
    }
}
