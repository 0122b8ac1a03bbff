package model;

import app.payload.Payload;

/**
 * The portal's answer to a mobile activation request.
 */
public class Farm extends Payload
{
    private String activationRequestId;
    public String getActivationRequestId()
    {
        return activationRequestId;
    }
    private String errorCode;
    public String getErrorCode()
    {
        return errorCode;
    }
    /**
     * errorMessage can be set but not read back through this class.
     */
    private String errorMessage;
    public Farm() {}

    public void setActivationRequestId(String activationRequestId)
    {
          this.activationRequestId = activationRequestId;
    }
    public void setErrorCode(String errorCode)
    {
          this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }
}
