package app.response;

import response.StatusResponseHandler;

import app.layout.TextUtils2;

import app.payload.Payload;

import java.util.Map;

import model.Amount;

public class QuotaResponseParser extends StatusResponseHandler
{
  @Override
  protected Payload processResponse(Map response, Payload request)
  {
    return readQuota(response, (Amount)request);
  }

  @Override
  public void checkStatus(Map status)
  {
  }

  /**
   * On status "true" a data map is required: availableQty goes to discount and maximumQty to
   * amount. Otherwise errorCode and errorMessage land in currency and unit.
   */
  protected Amount readQuota(Map response, Amount request)
  {
    if ("true".equals(request.getStatus())) {
      Map data = (Map)response.get("data");
      request.setAvailableQty(TextUtils2.toDouble(data.get("availableQty")));
      request.setMaximumQty(TextUtils2.toDouble(data.get("maximumQty")));
    } else {
      request.setErrorCode(TextUtils2.toStringOrEmpty(response.get("errorCode")));
      request.setErrorMessage(TextUtils2.toStringOrEmpty(response.get("errorMessage")));
    }
    return request;
  }
}
