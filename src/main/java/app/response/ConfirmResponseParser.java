package app.response;

import response.StatusResponseHandler;

import app.layout.TextUtils2;

import app.payload.Payload;

import java.util.Map;

import model.Contact;

public class ConfirmResponseParser extends StatusResponseHandler
{
  @Override
  protected Payload processResponse(Map response, Payload request)
  {
    return readConfirmation(response, (Contact)request);
  }

  @Override
  public void checkStatus(Map status)
  {
  }

  /**
   * A "true" status leaves the request unchanged. Any other status copies errorCode and
   * errorMessage into phone and fax.
   */
  protected Contact readConfirmation(Map response, Contact request)
  {
    if ("true".equals(request.getStatus())) {
      Map data = (Map)response.get("data");
    } else {
      request.setErrorCode(TextUtils2.toStringOrEmpty(response.get("errorCode")));
      request.setErrorMessage(TextUtils2.toStringOrEmpty(response.get("errorMessage")));
    }
    return request;
  }
}
