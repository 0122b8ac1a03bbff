/*
 * Fills an activation-request result from a response map: on a "true" status it copies
 * activationRequestId, otherwise errorCode and errorMessage, each converted by toStringOrEmpty.
 */
package app.response;

import response.StatusResponseHandler;

import app.layout.TextUtils2;

import app.payload.Payload;

import java.util.Map;

import model.Farm;

public class ActivationRequestParser extends StatusResponseHandler
{
  @Override
  protected Payload processResponse(Map response, Payload result)
  {
    // The result must be a Farm, or the cast throws ClassCastException.
    return readActivationRequest(response, (Farm)result);
  }

  /**
   * Overridden to do nothing; success is taken from the result's status.
   */
  @Override
  public void checkStatus(Map response)
  {
  }

  protected Farm readActivationRequest(Map response, Farm result)
  {
    // The status is read from the result, not the response, so it must be set before this runs.
    if ("true".equals(result.getStatus())) {
      result.setActivationRequestId(TextUtils2.toStringOrEmpty(response.get("activationRequestId")));
    } else {
      result.setErrorCode(TextUtils2.toStringOrEmpty(response.get("errorCode")));
      result.setErrorMessage(TextUtils2.toStringOrEmpty(response.get("errorMessage")));
    }
    return result;
  }
}
