package app.portal.model;

/**
 * Card fields exactly as given to the setters, with nothing validated here.
 */
public class CardDetails {
    private String cardNumber;
    private String holderName;
    private String cardType;
    private String securityCode;
    /**
     * balance is a boxed Double and stays null until set, so unboxing it into a double before it
     * is set throws NullPointerException.
     */
    private Double balance;
    /**
     * expiryMonth and expiryYear are separate ints that default to 0, and no range is enforced on
     * them.
     */
    private int expiryMonth;
    private int expiryYear;

    private String issuer;

    private String currency;

    public Double getBalance() {
        return balance;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getIssuer() {
        return issuer;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public String getCardType() {
        return cardType;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setExpiryYear(int expiryYear) {
        this.expiryYear = expiryYear;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setExpiryMonth(int expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }
}
