package model;

/**
 * Model representation of UI settings.
 */
public class Settings2
{
    public Integer getQuantity()
    {
        return quantity;
    }

    public Integer getCountryDialCode()
    {
        return getQuantity();
    }

    public Double getScale()
    {
        return getPrice();
    }

    public Double getPrice()
    {
        return price;
    }

    private String description;
    private String label;
    /**
     * Boxed types, so quantity and price read as null until set. Unlike the other settings models,
     * this class does not extend Payload.
     */
    private Integer quantity;
    private Double price;

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setQuantity(Integer quantity)
    {
        this.quantity = quantity;
    }

    public void setPrice(Double price)
    {
        this.price = price;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
}
