package app.response;

import response.StatusResponseHandler;

import app.layout.TextUtils2;

import app.payload.Payload;

import java.util.Map;

import model.CardInfo;

public class ActivationResponseParser extends StatusResponseHandler
{
  @Override
  protected Payload processResponse(Map response, Payload request)
  {
    return readActivation(response, (CardInfo)request);
  }

  /**
   * Overridden to do nothing; success is taken from the request's status instead.
   */
  @Override
  public void checkStatus(Map status)
  {
  }

  /**
   * Only the exact string "true" counts as success. In that case the response must hold a data
   * map, or the get call throws NullPointerException.
   */
  protected CardInfo readActivation(Map response, CardInfo request)
  {
    if ("true".equals(request.getStatus())) {
      Map data = (Map)response.get("data");
      request.setActivationId(TextUtils2.toStringOrEmpty(data.get("activationId")));
      request.setEmail(TextUtils2.toStringOrEmpty(data.get("mail")));
      request.setNumberOfAttempts(TextUtils2.toStringOrEmpty(data.get("numberOfAttempts")));
    } else {
      request.setErrorCode(TextUtils2.toStringOrEmpty(response.get("errorCode")));
      request.setErrorMessage(TextUtils2.toStringOrEmpty(response.get("errorMessage")));
    }
    return request;
  }
}
