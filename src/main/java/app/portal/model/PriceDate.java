/*
 * A date entry with a string id and display name, both null until set. toString prints them under
 * the short labels id and name.
 */
package app.portal.model;

public class PriceDate
{
    private String dateId;
    private String dateName;

    public PriceDate() { }

    public void setDateId(String dateId)
    {
        this.dateId = dateId;
    }

    public void setDateName(String dateName)
    {
        this.dateName = dateName;
    }

    @Override public String toString()
    {
        return "PriceDate{" +
                "id='" + dateId + '\'' +
                ", name='" + dateName + '\'' +
                '}';
    }
}
