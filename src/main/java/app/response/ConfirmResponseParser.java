/*
 * Completes a confirmation result held in a Contact, which only a status other than "true" on the
 * result changes.
 */
package app.response;

import response.StatusResponseHandler;

import app.layout.TextUtils2;

import app.payload.Payload;

import java.util.Map;

import model.Contact;

public class ConfirmResponseParser extends StatusResponseHandler
{
  @Override
  protected Payload processResponse(Map response, Payload result)
  {
    // The result must be a Contact, or the cast throws.
    return readConfirmation(response, (Contact)result);
  }

  /**
   * Left empty, so the response's own status is never checked here.
   */
  @Override
  public void checkStatus(Map response)
  {
  }

  /**
   * A "true" status leaves the result unchanged. Any other status copies errorCode and
   * errorMessage into it.
   */
  protected Contact readConfirmation(Map response, Contact result)
  {
    if ("true".equals(result.getStatus())) {
      Map data = (Map)response.get("data");
    } else {
      result.setErrorCode(TextUtils2.toStringOrEmpty(response.get("errorCode")));
      result.setErrorMessage(TextUtils2.toStringOrEmpty(response.get("errorMessage")));
    }
    return result;
  }
}
