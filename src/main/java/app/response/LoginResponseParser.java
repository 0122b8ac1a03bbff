/*
 * Copies the access-token block of a login response into a Profile: the token fields come from
 * accessTokenData and, when userData is present, a new Settings2 and Address are built from the
 * user and card fields. A response without accessTokenData returns the result unchanged.
 * checkStatus is not overridden here, unlike in the sibling parsers.
 */
package app.response;

import response.StatusResponseHandler;

import app.layout.TextUtils2;

import app.payload.Payload;

import java.util.Map;

import model.Address;
import model.Profile;
import model.Settings2;

public class LoginResponseParser extends StatusResponseHandler
{
  @Override
  protected Payload processResponse(Map response, Payload result)
  {
    return parseAccessToken(response, (Profile)result);
  }

  protected Profile parseAccessToken(Map response, Profile result) {
    if (response.get("accessTokenData") == null) {
      return result;
    }

    Map accessTokenData = (Map)response.get("accessTokenData");

    result.setAccessToken(TextUtils2.toStringOrEmpty(accessTokenData.get("accessToken")));
    result.setTokenType(TextUtils2.toStringOrEmpty(accessTokenData.get("tokenType")));
    result.setExpiresIn(TextUtils2.toDouble(accessTokenData.get("expiresIn")));
    result.setRefreshToken(TextUtils2.toStringOrEmpty(accessTokenData.get("refreshToken")));
    result.setExpiresIn(TextUtils2.toDouble(accessTokenData.get("refreshTokenExpiresIn")));

    Map userData = (Map)accessTokenData.get("userData");
    if (userData != null) {
      Settings2 settings = new Settings2();
      // Settings and address are attached to the result before they are filled, so the setters
      // below change the objects the result already holds.
      result.setSettings(settings);
      settings.setLabel(TextUtils2.toStringOrEmpty(userData.get("username")));
      // companyCodeId is stored both as the settings description and on the address.
      settings.setDescription(TextUtils2.toStringOrEmpty(userData.get("companyCodeId")));
      settings.setCountryCode(TextUtils2.toInteger(userData.get("countryCodeForMobile")));
      settings.setTermsOfUseVersion(TextUtils2.toDouble(userData.get("mobileTermsOfUseVersion")));

      Map cardInfo = (Map)userData.get("cardInfo");
      // An Address is created whenever userData exists; its card fields stay unset when cardInfo
      // is absent.
      Address address = new Address();
      result.setAddress(address);
      address.setCompanyCodeId(TextUtils2.toStringOrEmpty(userData.get("companyCodeId")));
      if (cardInfo != null) {
        address.setCardId(TextUtils2.toStringOrEmpty(cardInfo.get("cardId")));
        address.setCardName(TextUtils2.toStringOrEmpty(cardInfo.get("cardName")));
        address.setPan(TextUtils2.toStringOrEmpty(cardInfo.get("pan")));
      }
    }
    return result;
  }
}
