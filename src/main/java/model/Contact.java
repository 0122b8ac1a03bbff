package model;

import app.payload.Payload;

/**
 * The portal's answer to an e-mail change code.
 */
public class Contact extends Payload
{
    private String errorCode;
    public String getErrorCode()
    {
        return errorCode;
    }
    /**
     * errorMessage can be set but not read back through this class.
     */
    private String errorMessage;
    public Contact() {}

    public void setErrorCode(String errorCode)
    {
          this.errorCode = errorCode;
    }
    public void setErrorMessage(String errorMessage)
    {
          this.errorMessage = errorMessage;
    }

}
