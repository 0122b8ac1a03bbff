/*
 * A region with a string id, a name and a code, each null until set. Getters exist only for the id
 * and the name, while toString prints all three.
 */
package app.portal.model;

public class RegionForProducts
{
    private String regionId;
    private String name;
    private String code;

    public RegionForProducts() { }

    public String getName()
    {
        return name;
    }

    public String getRegionId()
    {
        return regionId;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setRegionId(String regionId)
    {
        this.regionId = regionId;
    }

    @Override public String toString()
    {
        return "RegionForProducts{" +
                "regionId='" + regionId + '\'' +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
