package app.portal.model;

import app.widget.Image;

/**
 * Price is a boxed Double that stays null until set. Unboxing it while it is null throws
 * NullPointerException.
 */
public class PriceInfo
{
    private String name;
    private String unit;
    private String code;
    private Double price;
    private Image currency;

    public PriceInfo() { }

    public String getCode()
    {
        return code;
    }

    public Double getPrice()
    {
        return price;
    }

    public Image getCurrency()
    {
        return currency;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setPrice(Double price)
    {
        this.price = price;
    }

    public void setCurrency(Image currency)
    {
        this.currency = currency;
    }

}
