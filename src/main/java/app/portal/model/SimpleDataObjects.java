/*
 * Holds a cgtId and cgtName pair as strings with plain setters and getters. toString prints both,
 * each as null until it is set.
 */
package app.portal.model;

public class SimpleDataObjects
{
    private String cgtId;
    private String cgtName;

    public String getCgtId()
    {
        return cgtId;
    }

    public String getCgtName()
    {
        return cgtName;
    }

    public void setCgtId(String cgtId)
    {
        this.cgtId = cgtId;
    }

    public void setCgtName(String cgtName)
    {
        this.cgtName = cgtName;
    }

    @Override public String toString()
    {
        return "SimpleDataObjects{" +
                "cgtId='" + cgtId + '\'' +
                ", cgtName='" + cgtName + '\'' +
                '}';
    }
}
