/*
 * Reads an activation response into a CardInfo. When the result's status is "true" it copies
 * activationId, mail (as the email) and numberOfAttempts from the nested data map; otherwise it
 * copies errorCode and errorMessage from the top level.
 */
package app.response;

import response.StatusResponseHandler;

import app.layout.TextUtils2;

import app.payload.Payload;

import java.util.Map;

import model.CardInfo;

public class ActivationResponseParser extends StatusResponseHandler
{
  @Override
  protected Payload processResponse(Map response, Payload result)
  {
    return readActivation(response, (CardInfo)result);
  }

  /**
   * Overridden to do nothing; success is taken from the result's status instead.
   */
  @Override
  public void checkStatus(Map response)
  {
  }

  protected CardInfo readActivation(Map response, CardInfo result)
  {
    if ("true".equals(result.getStatus())) {
      // With a "true" status, a missing data map makes the get calls below throw
      // NullPointerException.
      Map data = (Map)response.get("data");
      result.setActivationId(TextUtils2.toStringOrEmpty(data.get("activationId")));
      result.setEmail(TextUtils2.toStringOrEmpty(data.get("mail")));
      result.setNumberOfAttempts(TextUtils2.toStringOrEmpty(data.get("numberOfAttempts")));
    } else {
      result.setErrorCode(TextUtils2.toStringOrEmpty(response.get("errorCode")));
      result.setErrorMessage(TextUtils2.toStringOrEmpty(response.get("errorMessage")));
    }
    return result;
  }
}
