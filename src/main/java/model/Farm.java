package model;

import app.payload.Payload;

/**
 * Model representation of Farm settings.
 */
public class Farm extends Payload
{
    private String farmNumber;
    public String getFarmNumber()
    {
        return farmNumber;
    }
    private String farmName;
    public String getFarmName()
    {
        return farmName;
    }
    /**
     * farmAddress can be set but not read back through this class.
     */
    private String farmAddress;
    public Farm() {}

    public void setFarmNumber(String farmNumber)
    {
          this.farmNumber = farmNumber;
    }
    public void setFarmName(String farmName)
    {
          this.farmName = farmName;
    }

    public void setFarmAddress(String farmAddress)
    {
        this.farmAddress = farmAddress;
    }
}
