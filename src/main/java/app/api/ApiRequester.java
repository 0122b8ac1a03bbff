/*
 * Sends JSON requests through the app's network queue and returns the reply as a parsed map, or
 * throws a typed exception. sendRequest does all the work: it checks for a network when not on the
 * simulator and the platform name is "and", builds an HttpRequest whose callbacks record an error
 * code, and adds a bearer token for manager and driver users. It then waits on the queue, answers
 * a 401 with a token refresh, and turns other failures into an optional dialog plus a
 * RequestException. The four public wrappers only fix the authRequired and silent flags.
 */
package app.api;

import io.HttpRequest;
import io.JsonParser;
import io.NetworkManager;
import app.i18n.LocalStrings;
import app.widget.ProgressDialog;
import logging.Logger;
import app.json.RequestParams;

import app.widget.App;

import app.station.SearchQuery;

import app.net.errors.BreakConnectionException;
import app.net.errors.ConnectionException;
import app.net.errors.InvalidResponseException;
import app.net.errors.NoConnectionException;
import app.net.errors.RequestException;


import app.login.DriverLoginScreen;

import app.portal.auth.RefreshTokenRequest;

import app.state.SessionState;

import errors.AuthException;
import errors.IllegalConfigException;
import errors.WrappedException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;


import rs.nis.agro.card.AppSettings;

public class ApiRequester {

	/**
	 * Set only after a successful accessPoint refresh and never reset, so a given instance attempts the
	 * refresh once; later 401s go straight to the login screen.
	 */
	private boolean authRetried = false;

	/**
	 * Blocks the calling thread until the request finishes. A 401 that arrives while the driver
	 * login screen is current returns null with no exception. The silent flag hides only the error
	 * dialogs, never the exceptions.
	 */
	public Map sendRequest(final String url, final RequestParams params, final boolean authRequired, final boolean silent) throws AuthException, WrappedException {
		String accessPoint = NetworkManager.getInstance().getCurrentAccessPoint();
		if(!App.getInstance().isSimulator()){
			if("and".equals(App.getInstance().getPlatformName())){
				// A null or empty access point counts as no network, so the call fails with code
				// 0200 before any request is built.
				if(accessPoint == null || "".equals(accessPoint)){
					if(!silent){
						App.getInstance().callSerially(new Runnable() {
							public void run() {
								if(AppSettings.getInstance().getCurrentScreen() != null){
									AppSettings.getInstance().getCurrentScreen().hideProgress();
								}
								String title = LocalStrings.getInstance().getString("network_connection_error_dialog_title", "Error");
								String content = LocalStrings.getInstance().getString("network_connection_error_dialog_content_not_connected", "For using this application and its services, your internet connection must be on.");
								content += " " + LocalStrings.getInstance().getString("network_connection_error_dialog_error_code", "Error code:") + " 0200";
								ProgressDialog.show(title, content, "OK", null);
							}
						});
					}

					throw new NoConnectionException("No exists internet connection. Check you internet connection.", "0200");
				}
			}
		}

		if(url == null){
			throw new IllegalConfigException("Missing API URL to send request.");
		}

		Logger.log("Send request to URL: '" + url + "'");

		// Both are final holders so the anonymous request callbacks can write to them. errorCode
		// ends up holding the HTTP status as text, or 0300 after an IOException and 0100 after any
		// other error.
		final ConnectionException exception = new ConnectionException("Connection request error for help source event!");
		final SearchQuery errorCode = new SearchQuery();

		final HttpRequest request = new HttpRequest(url, true){
			@Override
			protected void writeBody(OutputStream os) throws IOException {
				if(params != null){
					os.write(params.toString().getBytes("UTF-8"));
				}
			}

			@Override
			protected void onResponse(int code, String responseMsg) {
				errorCode.setQuery(String.valueOf(code));
			}

			@Override
			protected void onError(Exception e) {
				// The failure is kept as a cause so the RequestException thrown below can carry
				// it.
				exception.initCause(new Exception("Invalid connection exception.", e));
				if(e instanceof IOException){
					errorCode.setQuery("0300");
				}else {
					errorCode.setQuery("0100");
				}
			}
		};

		if(authRequired){
			// Only MANAGER and DRIVER positions get the bearer header; any other position sends
			// the request without one.
			switch (AppSettings.getInstance().getUserPosition()){
				case MANAGER: {
					request.addRequestHeader("Authorization", "Bearer " + AppSettings.getInstance().getHelper().getAccessToken());
					break;
				}
				case DRIVER: {
					request.addRequestHeader("Authorization", "Bearer " + AppSettings.getInstance().getHelper().getAccessToken());
					break;
				}
			}
		}

		request.setContentType("application/json");
		// The timeout is in milliseconds, so 30 seconds.
		request.setTimeout(30000);

		// Waits until the queue has run the request, so the response code and whatever onResponse
		// or onError stored are ready on the next line.
		NetworkManager.getInstance().addToQueueAndWait(request);

		final int responseCode = request.getResponseCode();
		if(responseCode != 200){
			if(responseCode == 401){
				if(AppSettings.getInstance().getCurrentScreen() instanceof DriverLoginScreen){
					return null;
				}
				if(!authRetried){
					// The class-wide lock lets only one thread refresh the token at a time. The
					// notifyAll in the finally block wakes any thread waiting on that same
					// monitor.
					synchronized(ApiRequester.class){
						try {
							RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest();
							boolean isNewTokenFetched = refreshTokenRequest.refreshAccessToken();
							if(isNewTokenFetched){
								authRetried = true;
								// The retry runs silent, and because authRetried is now set, a
								// second 401 shows the login screen and throws instead of
								// refreshing again.
								return sendRequest(url, params, authRequired, true);
							}else{
								if(!(AppSettings.getInstance().getCurrentScreen() instanceof DriverLoginScreen)){
									DriverLoginScreen loginScreen = new DriverLoginScreen(null);
									loginScreen.show();
								}
							}
						} finally {
							ApiRequester.class.notifyAll();
						}
					}
				}else{
					if(!(AppSettings.getInstance().getCurrentScreen() instanceof DriverLoginScreen)){
						DriverLoginScreen loginScreen = new DriverLoginScreen(null);
						loginScreen.show();
					}
				}
				// Reached when the refresh failed or was already used, after the login screen is
				// shown unless it was already current.
				throw new AuthException("Invalid authorized. Return code 401.");
			}

			if(!silent){
				// The dialog is handed to callSerially from a new thread, so the exception below
				// is thrown without waiting for the dialog.
				Thread dialogThread = new Thread(new Runnable(){
					public void run() {
						App.getInstance().callSerially(new Runnable() {
							public void run() {
								if(AppSettings.getInstance().getCurrentScreen() != null){
									AppSettings.getInstance().getCurrentScreen().hideProgress();
								}
								// A response code of 0 means no HTTP answer arrived, so the
								// message shows the code recorded by onError; otherwise it shows
								// the status, for example 503.
								if(request.getResponseCode() == 0){
									String title = LocalStrings.getInstance().getString("network_connection_error_dialog_title", "Error");
									String content = LocalStrings.getInstance().getString("network_connection_error_dialog_content_break_connection", "There was an error. Please check your internet connection.");
									content += " " + LocalStrings.getInstance().getString("network_connection_error_dialog_error_code", "Error code:") + " ";
									content += errorCode.getQuery();

									ProgressDialog.show(title, content, "OK", null);
								}else{
									String title = LocalStrings.getInstance().getString("network_connection_error_dialog_title", "Error");
									String content = LocalStrings.getInstance().getString("network_connection_error_dialog_content_invalid_response", "There was an error. Please try later.");
									content += " " + LocalStrings.getInstance().getString("network_connection_error_dialog_error_code", "Error code:") + " ";
									content += request.getResponseCode();

									ProgressDialog.show(title, content, "OK", null);
								}
							}
						});
					}
				});

				dialogThread.start();
			}

			String exceptionMsg = "Api url: '" + url + "'. Error code: ";
			RequestException requestException;
			// Code 0 gives BreakConnectionException and any other non-200 code gives
			// InvalidResponseException; a 500 ends the message with "Error code: 500". The cause
			// is whatever onError stored, or null if onError never ran.
			if(request.getResponseCode() == 0){
				exceptionMsg += errorCode.getQuery();
				requestException = new BreakConnectionException("Break network connection. " + exceptionMsg, errorCode.getQuery(), exception.getCause());
			}else {
				exceptionMsg += errorCode.getQuery();
				requestException = new InvalidResponseException("Invalid http response. " + exceptionMsg, errorCode.getQuery(), exception.getCause());
			}

			requestException.setUrl(url);
			requestException.setParams(params);

			throw requestException;
		}

		try{
			// InputStreamReader here uses the platform default charset. The raw body bytes go
			// under a reserved key so callers can still reach the unparsed reply.
			Map<String,Object> ret = new JsonParser().parse(new InputStreamReader(new ByteArrayInputStream(request.getResponseData())));
			ret.put("_originalResponseBytes_", request.getResponseData());
			return ret;
		}catch (IOException e) {
			throw new WrappedException("Invalid parse api response from api URL: " + url, e);
		}
	}

	/**
	 * Non-silent shortcut, so failures show a dialog and the request carries the access token.
	 */
	public Map sendWithAuth(String url, RequestParams params) throws AuthException, WrappedException {
		return sendWithAuthSilent(url, params, false);
	}

	public Map sendWithAuthSilent(String url, RequestParams params, boolean silent) throws AuthException, WrappedException {
		return sendRequest(url, params, true, silent);
	}

	/**
	 * Same as sendWithAuth but without the Authorization header.
	 */
	public Map sendWithoutAuth(String url, RequestParams params) throws AuthException, WrappedException {
		return sendWithoutAuthSilent(url, params, false);
	}

	public Map sendWithoutAuthSilent(String url, RequestParams params, boolean silent) throws AuthException, WrappedException {
		return sendRequest(url, params, false, silent);
	}
}
