/*
 * Fetches a card's full details from the portal API and stores them locally. fetchCardDetails
 * rejects a null or empty id with a NetworkException before any request is made. It then sends the
 * id with the current language id and returns the parsed result. refreshCardDetails calls it,
 * opens the card table and saves the result.
 */
package app.card.balance;

import errors.WrappedException;
import errors.AuthException;
import app.api.ApiRequester;
import app.api.parser.FullCardParser;
import app.json.JsonException;
import app.json.RequestParams;
import app.portal.model.FullDetailsCard;
import data.store.DatabaseManager;
import errors.NetworkException;

import java.util.Map;

public class CardDetailsLoader {

    /**
     * quietMode is not read. Network, auth and parse failures propagate to the caller unchanged.
     */
    public FullDetailsCard fetchCardDetails(String cardId, boolean quietMode) throws JsonException, NetworkException, AuthException, WrappedException {

        if (cardId == null
                || "".equals(cardId)){
            throw new NetworkException("Card id is empty");
        }
        RequestParams requestParams = new RequestParams();
        ApiRequester requester = new ApiRequester();
        requestParams.put("cardId", cardId);
        requestParams.put("languagesId",DatabaseManager.getInstance().languagesTable.getCurrentLanguage().getId());
        String url = "https://cards.example/v2/web-portal-api-web/rest/".concat("members/fullCardDetails");
        Map jsonResponseLst = requester.sendWithAuth(url,requestParams);
        FullCardParser cardParser = new FullCardParser();
        return cardParser.parseFullCard(jsonResponseLst);

    }

    public void refreshCardDetails(String cardId, boolean quietMode) throws JsonException, NetworkException, AuthException, WrappedException {
        FullDetailsCard fullCardDetails = fetchCardDetails(cardId, quietMode);
        // If the fetch throws, the method leaves before the table is opened and nothing is saved.
        DatabaseManager.getInstance().cardTable.open();
        // The card is flagged as saved by the user only when the whole chain is present. The save
        // below runs either way.
        if (fullCardDetails != null
                && fullCardDetails.getCardComplete() != null
                && fullCardDetails.getCardComplete().getCard() != null) {
            fullCardDetails.getCardComplete().getCard().setDetailsLoaded(true);
        }
        DatabaseManager.getInstance().cardTable.saveFullCardDetails(fullCardDetails);
    }
}
