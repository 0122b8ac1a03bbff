/*
 * A Payload holding maximum and available quantities plus an error code and message. Only the two
 * quantities can be read back. All four fields start null, because the quantities are boxed
 * Doubles.
 */
package model;

import app.payload.Payload;

/**
 * The portal's answer to a quantity check.
 */
public class Amount extends Payload {
    public Double getAvailableQty() {
        return availableQty;
    }

    public Double getMaximumQty() {return maximumQty;}

    private Double maximumQty;
    private Double availableQty;
    private String errorCode;
    private String errorMessage;
    public Amount() {
        super();
    }

    public void setAvailableQty(Double availableQty) {
        this.availableQty = availableQty;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setMaximumQty(Double maximumQty) {
        this.maximumQty = maximumQty;
    }
}
