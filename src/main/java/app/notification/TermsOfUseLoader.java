/*
 * Loads the terms-of-use text and the mobile consent flag for a language, then applies them to the
 * terms screen. doWork sends the language code to the termsOfUse endpoint and turns a successful
 * reply into a LabeledFlag, or gives null on failure. doCall passes the text to the screen's terms
 * browser and sets up the SMS consent section according to whether the flag is present.
 */
package app.notification;

import app.json.RequestParams;
import app.i18n.LocalStrings;
import app.widget.Panel;
import logging.Logger;
import app.api.ApiRequester;
import app.layout.TextUtils2;
import app.login.TermsOfUseScreen;
import app.portal.model.LabeledFlag;
import app.screen.NavScreen;
import call.BackgroundCall;

import java.util.Map;

public class TermsOfUseLoader extends BackgroundCall {

    public TermsOfUseLoader() {
    }

    protected Object doWork(Object data) {
        // data must be the language code as a String.
        LabeledFlag value = fetchTermsOfUse((String) data);
        return value;
    }

    protected void doCall(Object result, NavScreen screen, Panel container) {
        applyTermsOfUse((LabeledFlag) result, (TermsOfUseScreen) screen, container);
    }

    protected String getCallKey() {
        return LocalStrings.getInstance().getString("loading", "Loading");
    }

    protected LabeledFlag fetchTermsOfUse(String languageCode) {
        try {
            ApiRequester apiRequester = new ApiRequester();
            RequestParams parameters = new RequestParams();
            parameters.put("languageCode", languageCode);
            Map response = apiRequester.sendWithAuth("https://cards.portal.example/v2/web-portal-api-web/rest/" + "members/v2/termsOfUse", parameters);
            // A null reply or a non-String success value throws here, and the exception is caught
            // and gives null. The comparison ignores case, so "TRUE" also passes.
            String status = (String) response.get("success");
            if (status == null || status.isEmpty() || !status.toLowerCase().equals("true")) {
                return null;
            } else {
                LabeledFlag labeledFlag = new LabeledFlag();
                labeledFlag.setText((String)response.get("text"));
                // mobileConsent goes to TextUtils2.parseBoolean as its string form, or as null
                // when the key is absent.
                labeledFlag.setConsent(TextUtils2.parseBoolean(response.get("mobileConsent") == null ? null : response.get("mobileConsent").toString()));
                return labeledFlag;
            }

        } catch (final Exception e) {
            Logger.error(e);
        }

        return null;
    }

    protected void applyTermsOfUse(LabeledFlag labeledFlag, TermsOfUseScreen screen, Panel container) {
        // A failed fetch leaves the screen untouched.
        if (labeledFlag == null) {
            return;
        }
        // A missing text is passed as an empty string.
        screen.getTermsBrowser().G8(labeledFlag.getText() == null ? "" : labeledFlag.getText(), "");

        // A null flag shows and enables the SMS consent options, and any other value hides and
        // clears them. Both paths then schedule the confirm update and refresh the form.
        if (labeledFlag.getConsent() == null) {
            screen.showSmsConsent();
            screen.getSmsContainer().setVisible(true);
            screen.setSmsOptionsEnabled(true);
        } else {
            screen.getSmsContainer().setVisible(false);
            if(screen.getSmsContainer()!=null){
                screen.getSmsContainer().remove();
            }
        }
        screen.scheduleConfirmUpdate();
        screen.getForm().revalidate();
    }
}
