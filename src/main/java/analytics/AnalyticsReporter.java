/*
 * Reports a mobile analytics event by describing the running device and the given action as
 * request parameters and posting them through an ApiRequester with authentication. The simulator,
 * a supported DeviceInfo, or neither decides which device values are sent. A null response or a
 * response whose success value is "false" becomes a ServiceException, with the server's error code
 * and message in the second case.
 */
package analytics;

import errors.WrappedException;
import errors.AuthException;
import app.api.ApiRequester;
import app.widget.App;
import app.json.JsonException;
import app.json.RequestParams;
import app.provider.ImplLoader;
import app.service.ServiceException;
import app.layout.TextUtils2;
import rs.nis.agro.card.DeviceInfo;

import java.util.Map;

public abstract class AnalyticsReporter {

  public enum ActionType {
    LOGIN("login"),
    ENTER_PIN("enter_pin");

    private String value;

    private ActionType(String value) {
	this.value = value;
    }
  }

  /**
   * Sends mobile analytic data for the given action.
   *
   * @throws ServiceException in case of any service error.
   */
  public static void sendMobileAnalytic(ActionType actionType) throws JsonException, ServiceException, AuthException, WrappedException {
    ApiRequester requester = new ApiRequester();

    String url = "https://cards.example/v2/web-portal-api-web/rest/".concat("members/saveAnalyticMobile");

    RequestParams requestParams = new RequestParams();

    String mobileOperatingSystem;
    // These defaults are sent unchanged unless a supported DeviceInfo overwrites them.
    String mobileOsVersion = "0";
    String mobileAppVersion = "";
    String mobileDeviceId = "0";

    // The result may be null; it is checked only on the non-simulator path, so the simulator never
    // touches it.
    DeviceInfo deviceInfo = ((DeviceInfo) ImplLoader.load(DeviceInfo.class));

    if (App.getInstance().isSimulator()) {
      mobileOperatingSystem = "cn1_simulator";

    } else {

      if (deviceInfo != null && deviceInfo.isSupported()) {
        mobileAppVersion = deviceInfo.getVersionName();


        mobileOperatingSystem = deviceInfo.isAndroid() ? "android" : "ios";
        mobileOsVersion = deviceInfo.getVersionOS();
        mobileDeviceId = deviceInfo.getDeviceId();

      } else {
        // Without a supported DeviceInfo, "ios" is reported with OS version "0", an empty app
        // version and device id "0".
        mobileOperatingSystem = "ios";
      }
    }

    requestParams.put("mobileOperatingSystem", mobileOperatingSystem);
    requestParams.put("mobileOsVersion", mobileOsVersion);
    requestParams.put("mobileAppVersion", mobileAppVersion);
    requestParams.put("mobileDeviceId", mobileDeviceId);
    // The outer class can read the nested enum's private value, for example "enter_pin" for
    // ENTER_PIN.
    requestParams.put("mobileActionType", actionType.value);

    Map map = requester.sendWithAuthSilent(url, requestParams, true);

    if (map == null)
      throw new ServiceException("Invalid send mobile analytic. Response is null.");

    // Only the literal text "false" counts as failure; any other success value lets the method
    // return normally.
    if ("false".equals(TextUtils2.toStringOrEmpty(map.get("success")))) {
      String errorCode = TextUtils2.toStringOrEmpty(map.get("errorCode"));
      String errorMessage = TextUtils2.toStringOrEmpty(map.get("errorMessage"));
      throw new ServiceException("Invalid send mobile analytic. Response is is false. Error code: '" + errorCode + "', errorMessage: '" + errorMessage + "'.");
    }
  }

}
