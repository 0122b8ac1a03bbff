/*
 * Exchanges the stored access and refresh tokens for new ones. It posts them, plus the selected
 * language when one is found, to the portal's refreshToken endpoint and reads the reply right
 * after NetworkManager.execute returns. When the reply's success field reads "true",
 * LoginResponseParser turns it into a Profile, AppSettings' helper saves that Profile, and the
 * method returns true. Every other outcome is logged and yields false: no reply data, no success
 * field, success not "true", a NetworkException from the parser, or any other exception.
 */
package app.portal.auth;

import logging.Logger;
import app.json.RequestParams;

import data.store.DatabaseManager;

import errors.NetworkException;

import app.response.LoginResponseParser;

import model.Profile;

import io.HttpRequest;
import io.JsonParser;
import io.NetworkManager;

import response.StatusResponseHandler;

import rs.nis.agro.card.AppSettings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;

public class RefreshTokenRequest {
    private String logTag = "DriverRefreshTokenRequest";
    public RefreshTokenRequest() {
    }

    public boolean refreshAccessToken()  {
        final RequestParams params = new RequestParams();

        //request params
        try {
            // A failure reading either token is only printed, and the request is still sent with
            // whatever parameters were put before it.
            params.put("accessToken", AppSettings.getInstance().getHelper().getAccessToken());
            params.put("refreshToken", AppSettings.getInstance().getHelper().getRefreshToken());
            try {
                // A missing selected language is only logged here, so the tokens still go out.
                // languageId is added only when the id is non-null.
                String language = DatabaseManager.getInstance().languagesTable.getSelected().getLanguageId();
                if (language != null) {
                    params.put("languageId", language);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequest request = new HttpRequest("https://portal.example/v2/web-portal-api-web/rest/security/refreshToken", true) {
            @Override
            protected void handleErrorResponseCode(int code, String message) {
                // Error codes and exceptions are only logged, and the parsing below still runs.
                // Missing response data then fails inside the try and ends in false.
                Logger.log(logTag + "Code: " + code + " message: " + message);
            }

            @Override
            protected void handleException(Exception err) {
                Logger.logException(err);
            }

            @Override
            protected void writeRequestBody(OutputStream os) throws IOException {
                // The body is the parameter map's toString text in UTF-8, sent under the
                // application/json header set below.
                os.write(params.toString().getBytes("UTF-8"));
            }
        };
        request.addRequestHeader("Content-Type", "application/json");
        // Read timeout of 15000 ms, that is 15 seconds.
        request.setReadTimeout(15000);
        NetworkManager.getInstance().execute(request);
        try {
            JsonParser parser = new JsonParser();
            InputStreamReader read = new InputStreamReader(new ByteArrayInputStream(request.getResponseData()));
            Map map = parser.parse(read);
            if (map != null && !"".equals(map)) {
                if (map.get("success") == null) {
                    Logger.log(logTag+" Not exists response from the refresh token api.");
                    return false;
                }
                if (map != null && map.get("success").toString().equals("true")) {
                    StatusResponseHandler responseHandler = new LoginResponseParser();
                    Profile response = null;
                    try {
                        response = (Profile) responseHandler.handleResponse(map, new Profile());
                    }catch (NetworkException e){
                        return false;
                    }

                    AppSettings.getInstance().getHelper().saveCardData(response);

                    Logger.logAtLevel("REFRESH_TOKEN new access token and refresh token stored", 1);
                    return true;
                }else{
                    Logger.log(logTag+" Success status is false from the refresh token api.");
                    return false;
                }
            }else{
                Logger.log(logTag+" Not exists response from the refresh token api.");
                return false;
            }

        } catch (Exception ex) {
            Logger.logException(ex);
        }
        return false;
    }
}
