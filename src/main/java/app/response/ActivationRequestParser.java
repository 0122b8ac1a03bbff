package app.response;

import response.StatusResponseHandler;

import app.layout.TextUtils2;

import app.payload.Payload;

import java.util.Map;

import model.Farm;

public class ActivationRequestParser extends StatusResponseHandler
{
  @Override
  protected Payload processResponse(Map response, Payload request)
  {
    return readActivationRequest(response, (Farm)request);
  }

  /**
   * Overridden to do nothing; success is taken from the request's status.
   */
  @Override
  public void checkStatus(Map status)
  {
  }

  /**
   * Success only on the exact status "true". The id is then read from the top level of the
   * response, not from a data map.
   */
  protected Farm readActivationRequest(Map response, Farm request)
  {
    if ("true".equals(request.getStatus())) {
      request.setActivationRequestId(TextUtils2.toStringOrEmpty(response.get("activationRequestId")));
    } else {
      request.setErrorCode(TextUtils2.toStringOrEmpty(response.get("errorCode")));
      request.setErrorMessage(TextUtils2.toStringOrEmpty(response.get("errorMessage")));
    }
    return request;
  }
}
