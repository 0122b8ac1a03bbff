/*
 * Loads only the terms-of-use text for a language and passes it to the disclaimer screen's
 * document view. It calls the same termsOfUse endpoint as TermsOfUseLoader but returns a plain
 * String.
 */
package app.notification;

import app.json.RequestParams;
import app.i18n.LocalStrings;
import app.widget.Panel;
import logging.Logger;
import app.api.ApiRequester;
import app.screen.NavScreen;
import app.screens.DisclaimerScreen;
import call.BackgroundCall;

import java.util.Map;

public class TermsOfUseTextLoader extends BackgroundCall {

	public TermsOfUseTextLoader() {
	}

	protected Object doWork(Object data) {
		String value = fetchTermsText((String) data);
		return value;
	}

	protected void doCall(Object result, NavScreen screen, Panel container) {
		applyTermsText((String) result, (DisclaimerScreen) screen, container);
	}

	protected String getCallKey() {
		return LocalStrings.getInstance().getString("loading", "Loading");
	}

	protected String fetchTermsText(String languageCode) {
		try {
			ApiRequester apiRequester = new ApiRequester();
			RequestParams parameters = new RequestParams();
			parameters.put("languageCode", languageCode);
			Map response = apiRequester.sendWithAuth("https://cards.portal.example/v2/web-portal-api-web/rest/" + "members/v2/termsOfUse", parameters);
			// There are two failure outcomes. An unsuccessful reply or missing text gives an empty
			// string, while an exception, such as a null reply or a non-String success value,
			// gives null.
			String status = (String) response.get("success");
			if (status == null || status.isEmpty() || !status.toLowerCase().equals("true")) {
				return "";
			} else {
				String text = (String) response.get("text");
				return text == null ? "" : text;
			}

		} catch (final Exception e) {
			Logger.error(e);
		}
		return null;
	}

	protected void applyTermsText(String text, DisclaimerScreen screen, Panel container) {
		// The text is passed on unchanged, so a null from a failed fetch reaches G8 as null.
		screen.getDocumentView().G8(text, "");
	}
}
