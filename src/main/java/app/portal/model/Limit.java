/*
 * Holds consumption and limit figures for seven periods, from day through total, plus a limit type
 * and currency, all as strings as received. Each consumption field has a matching limit field, and
 * nothing here computes what remains of a limit. Every field has its own setter, and getters cover
 * every field except the half-year pair.
 */
package app.portal.model;

public class Limit
{
    /**
     * Values are strings, so dayLimit 100 and dayConsumption 40 stay text. A caller wanting the
     * remaining 60 must parse both and handle null or non-numeric input itself.
     */
    private String dayConsumption;
    private String weekConsumption;
    private String monthConsumption;
    private String quarterConsumption;
    /**
     * The half-year values can be set and appear in toString but have no getter in this class.
     */
    private String halfYearConsumption;
    private String yearConsumption;
    private String totalConsumption;
    private String dayLimit;
    private String weekLimit;
    private String monthLimit;
    private String quarterLimit;
    private String halfYearLimit;
    private String yearLimit;
    private String totalLimit;
    private String limitType;
    private String limitCurrency;

    /**
     * Every field starts null until its setter runs.
     */
    public Limit() { }

    public void setWeekConsumption(String value){
    this.weekConsumption = value;
}

    public void setWeekLimit(String value){
        this.weekLimit = value;
    }

    public void setYearConsumption(String value){
        this.yearConsumption = value;
    }

    public void setYearLimit(String value){
        this.yearLimit = value;
    }

    public String getDayConsumption()
    {
        return dayConsumption;
    }

    public String getDayLimit()
    {
        return dayLimit;
    }

    public String getLimitCurrency()
    {
        return limitCurrency;
    }

    public String getLimitType()
    {
        return limitType;
    }

    public String getMonthConsumption()
    {
        return monthConsumption;
    }

    public String getMonthLimit()
    {
        return monthLimit;
    }

    public String getQuarterConsumption()
    {
        return quarterConsumption;
    }

    public String getQuarterLimit()
    {
        return quarterLimit;
    }

    public String getTotalConsumption()
    {
        return totalConsumption;
    }

    public String getTotalLimit()
    {
        return totalLimit;
    }

    public String getWeekConsumption()
    {
        return weekConsumption;
    }

    public String getWeekLimit()
    {
        return weekLimit;
    }

    public String getYearConsumption()
    {
        return yearConsumption;
    }

    public String getYearLimit()
    {
        return yearLimit;
    }

    public void setDayConsumption(String dayConsumption)
    {
        this.dayConsumption = dayConsumption;
    }

    public void setDayLimit(String dayLimit)
    {
        this.dayLimit = dayLimit;
    }

    public void setHalfYearConsumption(String halfYearConsumption)
    {
        this.halfYearConsumption = halfYearConsumption;
    }

    public void setHalfYearLimit(String halfYearLimit)
    {
        this.halfYearLimit = halfYearLimit;
    }

    public void setLimitCurrency(String limitCurrency)
    {
        this.limitCurrency = limitCurrency;
    }

    public void setLimitType(String limitType)
    {
        this.limitType = limitType;
    }

    public void setMonthConsumption(String monthConsumption)
    {
        this.monthConsumption = monthConsumption;
    }

    public void setMonthLimit(String monthLimit)
    {
        this.monthLimit = monthLimit;
    }

    public void setQuarterConsumption(String quarterConsumption)
    {
        this.quarterConsumption = quarterConsumption;
    }

    public void setQuarterLimit(String quarterLimit)
    {
        this.quarterLimit = quarterLimit;
    }

    public void setTotalConsumption(String totalConsumption)
    {
        this.totalConsumption = totalConsumption;
    }

    public void setTotalLimit(String totalLimit)
    {
        this.totalLimit = totalLimit;
    }

    /**
     * Prints every period pair and limitType. limitCurrency is not included, so log lines do not
     * show it.
     */
    @Override public String toString()
    {
        return "Limit{" +
                "dayConsumption='" + dayConsumption + '\'' +
                ", weekConsumption='" + weekConsumption + '\'' +
                ", monthConsumption='" + monthConsumption + '\'' +
                ", quarterConsumption='" + quarterConsumption + '\'' +
                ", halfYearConsumption='" + halfYearConsumption + '\'' +
                ", yearConsumption='" + yearConsumption + '\'' +
                ", totalConsumption='" + totalConsumption + '\'' +
                ", dayLimit='" + dayLimit + '\'' +
                ", weekLimit='" + weekLimit + '\'' +
                ", monthLimit='" + monthLimit + '\'' +
                ", quarterLimit='" + quarterLimit + '\'' +
                ", halfYearLimit='" + halfYearLimit + '\'' +
                ", yearLimit='" + yearLimit + '\'' +
                ", totalLimit='" + totalLimit + '\'' +
                ", limitType='" + limitType + '\'' +
                '}';
    }
}
