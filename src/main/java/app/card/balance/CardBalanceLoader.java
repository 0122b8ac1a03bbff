/*
 * Fetches a card's balance from a remote gateway, copies the currency and balance onto the Card,
 * and updates the card's local row when one exists. loadBalance sends the PAN and company code and
 * parses the reply into a GeoPoint. In that point the label is a currency key suffix, latitude is
 * the balance and longitude is the error code. On any exception, loadBalance falls back to a
 * localized error text chosen by errorMessage. The balance field is shared by the try and catch
 * paths, so the catch reads whatever was parsed before the failure.
 */
package app.card.balance;

import app.i18n.LocalStrings;
import app.api.ApiRequester;
import app.api.parser.CardBalanceParser;
import app.json.RequestParams;
import app.layout.TextUtils2;
import app.portal.model.Card;
import app.portal.model.GeoPoint;
import data.store.DatabaseManager;
import errors.NetworkException;


import java.util.Map;

import logging.Logger;

import rs.nis.agro.card.AppSettings;

public class CardBalanceLoader {

    /**
     * Holds the reply for the current call. It is reset to an empty GeoPoint at the start of each
     * loadBalance call, so the catch block sees either that empty point or the parsed one.
     */
    private GeoPoint balance;

    /**
     * Maps a gateway error code to localized text, using the English fallback when the key is
     * absent. Several codes share one key: 860, 861 and 981 all give the "balanceError860" text,
     * and any unlisted code, such as 0, gives the "Unknown" default.
     */
    private String errorMessage(int errorCode){
        String returnString = new String();
        switch (errorCode){
            case 983:
                returnString = LocalStrings.getInstance().getString("balanceError983","Client blocked");
                break;
            case 860:
            case 861:
            case 981:
                returnString = LocalStrings.getInstance().getString("balanceError860","Limit exceeded");
                break;
            case 999:
            case 555:
                returnString = LocalStrings.getInstance().getString("balanceError999","Global error");
                break;
            case 806:
                returnString = LocalStrings.getInstance().getString("balanceError806","Card expired");
                break;
            case 805:
                returnString = LocalStrings.getInstance().getString("balanceError805","Card blocked");
                break;
            case 807:
                returnString = LocalStrings.getInstance().getString("balanceError807","Card group expired");
                break;
            case 986:
                returnString = LocalStrings.getInstance().getString("balanceError986","Client not defined");
                break;
            case 924:
                returnString = LocalStrings.getInstance().getString("balanceError924","Card type not allowed");
                break;
            case 841:
                returnString = LocalStrings.getInstance().getString("balanceError841","No limit defined");
                break;
            case 927:
                returnString = LocalStrings.getInstance().getString("balanceError927","Region not allowed");
                break;
            case 133:
                returnString = LocalStrings.getInstance().getString("balanceError133","Invalid chip");
                break;
            default:
                returnString = LocalStrings.getInstance().getString("balanceErrorDefault","Unknown");

        }
        return returnString;
    }

    private Card card;

    public CardBalanceLoader(Card card) {
        this.card = card;
    }

    /**
     * quietMode is not read. The method returns the point even on failure, and the Card given to
     * the constructor is changed as a side effect.
     */
    public GeoPoint loadBalance(boolean quietMode) {
        String defaultCurrency = AppSettings.getInstance().getCurrency();

        try {

            balance = new GeoPoint();
            // With no card or no PAN, no request is sent and balance stays empty; the check below
            // may then fill in an error text.
            if ( card != null
                    && card.getPan()!= null){

                RequestParams requestParams = new RequestParams();
                requestParams.put("cardPan",card.getPan());
                requestParams.put("companyCodeId", card.getCompanyCodeId());
                ApiRequester requester = new ApiRequester();
                String url = "https://cards.example/v2/web-portal-api-web/rest/".concat("members/cardBalanceFromGateway");
                Map jsonResponseLst = requester.sendWithAuth(url,requestParams);
                CardBalanceParser cardParser = new CardBalanceParser();
                balance = cardParser.parseBalance(jsonResponseLst);
                // An inactive reply is turned into an exception, so the catch path writes error
                // text instead of a balance.
                if (!balance.isActive()) {
                    throw new NetworkException("Invalid success status. Returned is: '" + TextUtils2.toStringOrEmpty(balance.isActive()) + "'.");
                }
                // The currency is looked up under "currency_numeric" plus the label, so label 941
                // gives key "currency_numeric941"; when that key is missing, the currency from the
                // app settings is used.
                card.setCardCurrency(LocalStrings.getInstance().getString("currency_numeric"+balance.getLabel(),defaultCurrency));
                card.setClientCurrentBalance(TextUtils2.toStringOrEmpty(balance.getLatitude()) );
                card.setCardCurrency(LocalStrings.getInstance().getString("currency_numeric"+balance.getLabel(),defaultCurrency));
                card.setClientCurrentBalance(TextUtils2.toStringOrEmpty(balance.getLatitude()));

                //SAVE RESULT TO LOCAL DATABASE
                if (DatabaseManager.getInstance().cardTable.exists(card.getCardId())) {
                    // This only updates an existing row; a card with no stored row is not
                    // inserted.
                    DatabaseManager.getInstance().cardTable.update(card);
                }
            }
            // Covers both a missing balance and the literal text "null". In either case the
            // balance text is replaced by the error message for the code held in longitude.
            if(card != null && (card.getClientCurrentBalance() == null || "null".equals(card.getClientCurrentBalance())) ){
                int errorCode = TextUtils2.toIntValue(balance.getLongitude());
                card.setClientCurrentBalance(errorMessage(errorCode));
                card.setCardCurrency(LocalStrings.getInstance().getString("currency_numeric"+balance.getLabel(),defaultCurrency));
            }
            return balance;

        } catch (Exception e) {

            Logger.logException(e);

            // The error code comes from whatever balance holds at failure: the parsed reply if
            // parsing finished, otherwise the empty point created at the start of the call.
            int errorCode = TextUtils2.toIntValue(balance.getLongitude());
            balance.setAddress(errorMessage(errorCode));
            card.setCardCurrency(LocalStrings.getInstance().getString("currency_numeric"+balance.getLabel(),defaultCurrency));
            card.setClientCurrentBalance(TextUtils2.toStringOrEmpty(balance.getLatitude()));

            // A stored card's row is overwritten only when the active card's stored balance is
            // empty, so an earlier balance is kept; a failure in that update is logged and
            // swallowed.
            if(DatabaseManager.getInstance().cardTable.exists(card.getCardId()) ){
                if (DatabaseManager.getInstance().cardTable.exists(card.getCardId())
                         && ("".equals(DatabaseManager.getInstance().cardTable.getActiveCard().getClientCurrentBalance())
                            || DatabaseManager.getInstance().cardTable.getActiveCard().getClientCurrentBalance().isEmpty()
                    )
                ) {
                    try{
                        DatabaseManager.getInstance().cardTable.update(card);
                    } catch(Exception ex){
                        Logger.logException(ex);
                    }

                }
            } else {
                // For a card with no stored row, the error message replaces the balance and the
                // currency is cleared.
                balance.setAddress(errorMessage(errorCode));
                card.setClientCurrentBalance(errorMessage(errorCode));
                card.setCardCurrency("");
            }

            return balance;

        }
    }

}
