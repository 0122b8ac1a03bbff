/*
 * Sends the user's GDPR consent flag to the members consent-accept endpoint with authentication.
 * The reply is parsed into an OptionRecord through ResultParser used as a StatusResponseHandler.
 * Any exception from sending or parsing is logged and does not reach the caller.
 */
package app.notification;

import app.json.RequestParams;
import logging.Logger;
import app.api.ApiRequester;
import response.StatusResponseHandler;
import app.api.parser.ResultParser;
import app.portal.model.OptionRecord;

public class ConsentService {
	public boolean acceptConsent(boolean isGdprAccepted) {
		ApiRequester apiRequester = new ApiRequester();
		RequestParams parameters = new RequestParams();
		StatusResponseHandler responseHandler = new ResultParser();
		try {
			parameters.put("consent", isGdprAccepted);
			// The parsed response is not used; the call always reports false.
			OptionRecord response = (OptionRecord) responseHandler.handleResponse(apiRequester.sendWithAuth("https://cards.portal.example/v2/web-portal-api-web/rest/" + "members/consent-accept", parameters), new OptionRecord());
			return false;
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}
}
