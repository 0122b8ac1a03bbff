/*
 * Reads quota figures into an Amount. With a "true" status on the result it takes availableQty and
 * maximumQty from the data map as doubles; otherwise it takes the error fields.
 */
package app.response;

import response.StatusResponseHandler;

import app.layout.TextUtils2;

import app.payload.Payload;

import java.util.Map;

import model.Amount;

public class QuotaResponseParser extends StatusResponseHandler
{
  @Override
  protected Payload processResponse(Map response, Payload result)
  {
    // The result must be an Amount, or the cast throws.
    return readQuota(response, (Amount)result);
  }

  @Override
  public void checkStatus(Map response)
  {
  }

  /**
   * On status "true" a data map is required for availableQty and maximumQty. Otherwise errorCode
   * and errorMessage are copied.
   */
  protected Amount readQuota(Map response, Amount result)
  {
    if ("true".equals(result.getStatus())) {
      Map data = (Map)response.get("data");
      result.setAvailableQty(TextUtils2.toDouble(data.get("availableQty")));
      result.setMaximumQty(TextUtils2.toDouble(data.get("maximumQty")));
    } else {
      result.setErrorCode(TextUtils2.toStringOrEmpty(response.get("errorCode")));
      result.setErrorMessage(TextUtils2.toStringOrEmpty(response.get("errorMessage")));
    }
    return result;
  }
}
