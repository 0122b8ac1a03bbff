/*
 * Extends one CardComplete with group validity dates, an identification number, personalization, a
 * note, a tag unit, an inactivity reason and limit-consultation values, all as strings.
 * getDetails, getAccount and getCardInfo are aliases that return the same CardComplete as
 * getCardComplete, so all four see one object set by one setter. toString nests the CardComplete
 * text, which in turn nests the Card, so one call prints the full chain.
 */
package app.portal.model;

public class FullDetailsCard
{
    /**
     * Null until setCardComplete runs, and every alias then returns null as well.
     */
    private CardComplete cardComplete;
    /**
     * groupValidFrom and groupValidTo are plain strings with no date parsing and no check that
     * from comes before to.
     */
    private String groupValidFrom;
    private String groupValidTo;
    private String idNo;
    private String cardPersonalization;
    private String note;
    private String tagUnit;
    private String inactivityReason;
    private String companyCodeId;
    /**
     * The consult values are stored unchanged. consultTimeLimits is set here and printed by
     * toString but has no getter in this class.
     */
    private String consultGoodsLimits;
    private String consultTimeLimits;
    private String consultLimitsAndConsumptions;

    /**
     * Returns the same object as getCardComplete; no copy is made.
     */
    public CardComplete getDetails()
    {
        return getCardComplete();
    }

    public CardComplete getAccount()
    {
        return getCardComplete();
    }

    public CardComplete getCardInfo()
    {
        return getCardComplete();
    }

    public CardComplete getCardComplete()
    {
        return cardComplete;
    }

    public String getCardPersonalization()
    {
        return cardPersonalization;
    }

    public String getCompanyCodeId()
    {
        return companyCodeId;
    }

    public String getConsultGoodsLimits()
    {
        return consultGoodsLimits;
    }

    public String getConsultLimitsAndConsumptions()
    {
        return consultLimitsAndConsumptions;
    }

    public String getInactivityReason()
    {
        return inactivityReason;
    }

    public String getTagUnit()
    {
        return tagUnit;
    }

    public void setCardComplete(CardComplete cardComplete)
    {
        this.cardComplete = cardComplete;
    }

    public void setCardPersonalization(String cardPersonalization)
    {
        this.cardPersonalization = cardPersonalization;
    }

    public void setCompanyCodeId(String companyCodeId)
    {
        this.companyCodeId = companyCodeId;
    }

    public void setConsultGoodsLimits(String consultGoodsLimits)
    {
        this.consultGoodsLimits = consultGoodsLimits;
    }

    public void setConsultLimitsAndConsumptions(String consultLimitsAndConsumptions)
    {
        this.consultLimitsAndConsumptions = consultLimitsAndConsumptions;
    }

    public void setConsultTimeLimits(String consultTimeLimits)
    {
        this.consultTimeLimits = consultTimeLimits;
    }

    public void setGroupValidFrom(String groupValidFrom)
    {
        this.groupValidFrom = groupValidFrom;
    }

    public void setGroupValidTo(String groupValidTo)
    {
        this.groupValidTo = groupValidTo;
    }

    public void setIdNo(String idNo)
    {
        this.idNo = idNo;
    }

    public void setInactivityReason(String inactivityReason)
    {
        this.inactivityReason = inactivityReason;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public void setTagUnit(String tagUnit)
    {
        this.tagUnit = tagUnit;
    }

    @Override public String toString()
    {
        return "FullDetailsCard{" +
                "cardComplete=" + cardComplete +
                ", groupValidFrom='" + groupValidFrom + '\'' +
                ", groupValidTo='" + groupValidTo + '\'' +
                ", idNo='" + idNo + '\'' +
                ", cardPersonalization='" + cardPersonalization + '\'' +
                ", note='" + note + '\'' +
                ", tagUnit='" + tagUnit + '\'' +
                ", inactivityReason='" + inactivityReason + '\'' +
                ", companyCodeId='" + companyCodeId + '\'' +
                ", consultGoodsLimits='" + consultGoodsLimits + '\'' +
                ", consultTimeLimits='" + consultTimeLimits + '\'' +
                ", consultLimitsAndConsumptions='" + consultLimitsAndConsumptions + '\'' +
                '}';
    }
}
