/*
 * A plain data holder for one card record: identifiers, card and vehicle type, balances, client
 * details and flags for UI state. Each field is written by its own setter and read by its getter,
 * and no field is computed from another. getId forwards to getCardId and setDetailsLoaded forwards
 * to setCardSavedByUser, so both names of each pair touch the same state. toString prints every
 * field, which makes one line per card in logs.
 */
package app.portal.model;

public class Card
{
    private boolean active;
    private String cardCurrency;
    private String cardId;
    private String cardName;
    private boolean cardSavedByUser;
    private String cardTypeCode;
    private String cardTypeId;
    private String cardTypeName;
    /**
     * Kept as a string exactly as received, like currentCardBalance. A caller must parse it before
     * any arithmetic and must allow for null or non-numeric text.
     */
    private String clientCurrentBalance;
    private String companyCodeId;
    private String currentCardBalance;
    /**
     * Primitive int, so an unset record id reads as 0 rather than null. toString prints it under
     * the label id, which is not what getId returns.
     */
    private int recordId;
    private String pan;
    private String platesNo;
    /**
     * selectedLast and lastViewed are separate flags with separate setters, so setting one never
     * changes the other.
     */
    private boolean selectedLast;
    private boolean lastViewed;
    private String vehicleTypeCode;
    private String vehicleTypeId;
    private String vehicleTypeName;
    private String dateOfPersonalization;
    private String clientName;
    private String clientCode;

    /**
     * Every string field starts null and every boolean false until the setters run.
     */
    public Card() { }

    public void setCardTypeName(String cardTypeName){
        this.cardTypeName = cardTypeName;
    }

    public void setClientCode(String clientCode){
        this.clientCode = clientCode;
    }

    public void setClientCurrentBalance(String clientCurrentBalance){
        this.clientCurrentBalance = clientCurrentBalance;
    }

    public void setClientName(String clientName){
        this.clientName = clientName;
    }

    public void setCompanyCodeId(String companyCodeId){
        this.companyCodeId = companyCodeId;
    }

    public void setCurrentCardBalance(String currentCardBalance){
        this.currentCardBalance = currentCardBalance;
    }

    public void setRecordId(int recordId){
        this.recordId = recordId;
    }

    public void setLastViewed(boolean lastViewed)
    {
        this.lastViewed = lastViewed;
    }

    public void setPan(String pan){
        this.pan = pan;
    }

    public void setPlatesNo(String platesNo){
        this.platesNo = platesNo;
    }

    public void setSelectedLast(boolean selectedLast)
    {
        this.selectedLast = selectedLast;
    }

    public void setVehicleTypeCode(String vehicleTypeCode)
    {
        this.vehicleTypeCode = vehicleTypeCode;
    }

    public void setVehicleTypeId(String vehicleTypeId)
    {
        this.vehicleTypeId = vehicleTypeId;
    }

    public void setVehicleTypeName(String vehicleTypeName){
        this.vehicleTypeName = vehicleTypeName;
    }

    public String getCardCurrency()
    {
        return cardCurrency;
    }

    public String getCardId()
    {
        return cardId;
    }

    /**
     * Alias for getCardId. Code that asks for a generic id gets the cardId string, not the numeric
     * recordId.
     */
    public String getId()
    {
        return getCardId();
    }

    /** The card chosen by the user (the default card), as setCardSavedByUser. */
    public void setDetailsLoaded(boolean detailsLoaded)
    {
        // Writes the same cardSavedByUser field, so isCardSavedByUser returns whichever value was
        // passed last, here or to setCardSavedByUser.
        setCardSavedByUser(detailsLoaded);
    }

    public String getCardName()
    {
        return cardName;
    }

    public String getCardTypeCode()
    {
        return cardTypeCode;
    }

    public String getCardTypeId(){
        return cardTypeId;
    }

    public String getCardTypeName()
    {
        return cardTypeName;
    }

    public String getClientCurrentBalance(){
        return clientCurrentBalance;
    }
    public String getCompanyCodeId(){
        return companyCodeId;
    }

    public String getCurrentCardBalance()
    {
        return currentCardBalance;
    }

    public int getRecordId(){
        return recordId;
    }
    public String getPan()
    {
        return pan;
    }

    public String getPlatesNo(){
        return platesNo;
    }

    public String getVehicleTypeCode()
    {
        return vehicleTypeCode;
    }

    public String getVehicleTypeId()
    {
        return vehicleTypeId;
    }

    public String getVehicleTypeName(){
        return vehicleTypeName;
    }

    public boolean isActive()
    {
        return active;
    }

    public boolean isCardSavedByUser()
    {
        return cardSavedByUser;
    }

    public boolean isLastViewed()
    {
        return lastViewed;
    }

    public boolean isSelectedLast()
    {
        return selectedLast;
    }

    public void setActive(boolean isActive){
        this.active = isActive;
    }

    public void setCardCurrency(String cardCurrency)
    {
        this.cardCurrency = cardCurrency;
    }

    public void setCardId(String cardId)
    {
        this.cardId = cardId;
    }

    public void setCardName(String cardName){
        this.cardName = cardName;
    }

    public void setCardSavedByUser(boolean cardSavedByUser)
    {
        this.cardSavedByUser = cardSavedByUser;
    }

    public void setCardTypeCode(String cardTypeCode)
    {
        this.cardTypeCode = cardTypeCode;
    }

    public void setCardTypeId(String cardTypeId)
    {
        this.cardTypeId = cardTypeId;
    }

    /**
     * Strings are printed inside quotes and booleans and recordId without them. An unset string
     * shows as the text null, e.g. pan='null', and recordId appears as id=0 when never set.
     */
    @Override public String toString()
    {
        return "Card{" +
                "cardId='" + cardId + '\'' +
                ", cardName='" + cardName + '\'' +
                ", pan='" + pan + '\'' +
                ", platesNo='" + platesNo + '\'' +
                ", cardTypeId='" + cardTypeId + '\'' +
                ", cardTypeName='" + cardTypeName + '\'' +
                ", cardTypeCode='" + cardTypeCode + '\'' +
                ", vehicleTypeName='" + vehicleTypeName + '\'' +
                ", vehicleTypeId='" + vehicleTypeId + '\'' +
                ", vehicleTypeCode='" + vehicleTypeCode + '\'' +
                ", currentCardBalance='" + currentCardBalance + '\'' +
                ", dateOfPersonalization='" + dateOfPersonalization + '\'' +
                ", clientName='" + clientName + '\'' +
                ", clientCode='" + clientCode + '\'' +
                ", cardCurrency='" + cardCurrency + '\'' +
                ", clientCurrentBalance='" + clientCurrentBalance + '\'' +
                ", companyCodeId='"+companyCodeId+'\'' +
                ", id="+recordId+
                ", active="+active+
                ", selectedLast="+selectedLast+
                ", lastViewed="+lastViewed+
                ", cardSavedByUser="+cardSavedByUser+'}';
    }
}
