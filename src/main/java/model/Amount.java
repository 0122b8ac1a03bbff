package model;

import app.payload.Payload;

/**
 * Model representation of amounts in UI.
 */
public class Amount extends Payload {
    public Double getDiscount() {
        return discount;
    }

    public Double getAmount() {return amount;}

    /**
     * Boxed Double, so the getters return null, not 0, until a setter runs.
     */
    private Double amount;
    private Double discount;
    private String currency;
    private String unit;
    public Amount() {
        super();
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
