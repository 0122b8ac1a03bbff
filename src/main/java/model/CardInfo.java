package model;

import app.payload.Payload;

/**
 * The portal's answer to an e-mail change.
 */
public class CardInfo extends Payload
{
    public String getActivationId()
    {
        return activationId;
    }

    public String getErrorCode()
    {
        return errorCode;
    }


    /**
     * All fields are null until set. Only activationId and errorCode can be read back through this
     * class.
     */
    private String activationId;
    private String email;
    private String numberOfAttempts;
    private String errorCode;
    private String errorMessage;

    public CardInfo() {}

    public void setActivationId(String activationId) {
        this.activationId = activationId;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }


    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setNumberOfAttempts( String numberOfAttempts)
    {
        this.numberOfAttempts = numberOfAttempts;
    }
}
