/*
 * Fetches the product filter map in the background, and the constructor starts the thread. Each
 * pass first replays the locally cached response, then asks the server for a fresh one using the
 * current card's pan. A parsed response goes into the session cache and is shown on the filter
 * view if that view is the current screen. A server reply that is handled without error is also
 * written back to the local cache and ends the retries.
 */
package app.sync;

import app.api.ApiRequester;
import app.api.parser.ProductFilterParser;
import app.json.RequestParams;
import app.portal.model.Card;
import app.screens.ProductFilterView;
import app.state.SessionState;
import data.store.DatabaseManager;
import errors.NetworkException;
import logging.Logger;
import rs.nis.agro.card.AppSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * A thread that loads the cached product filter and then requests it from the server
 * every 5 seconds until a request succeeds.
 */
public class ProductFilterFetcher extends Thread {

    private final ProductFilterView callback;
    private boolean running;

    public ProductFilterFetcher(ProductFilterView callback) {
        this.callback = callback;
        this.running = true;
        // The thread runs as soon as the object exists. Calling start again would throw
        // IllegalThreadStateException.
        this.start();
    }

    private void handleProducts(Map response) throws NetworkException {

        if (response == null) {
            return;
        }

        ProductFilterParser productFilterParser = new ProductFilterParser();
        HashMap<Long, String> cache = productFilterParser.parseProductMap(response);

        SessionState.getInstance().setCache(cache);

        // The session cache is updated even after the user has left the filter view; only the
        // redraw depends on the view being on screen.
        if (AppSettings.getInstance().getCurrentScreen() == callback) {
            callback.showProducts(cache);
            callback.refreshView();
        }
    }

    @Override
    public void run() {

        while (running) {
            try {

                // Read on every pass, so while the server gives no usable reply the cached filter
                // is applied again every 5 seconds.
                Map response = DatabaseManager.getInstance().cacheTable.getCached("members/fetchProductsForFilter");

                handleProducts(response);
            } catch (NetworkException e) {
                e.printStackTrace();
            }

            Map lastResponse = new HashMap();

            ApiRequester requester = new ApiRequester();
            RequestParams paramsTwo = new RequestParams();
            Card card = DatabaseManager.getInstance().cardTable.getCurrentCard();

            try {
                // Without a card or its pan, an empty string is sent instead of leaving the
                // parameter out.
                if (card != null && card.getPan() != null) {
                    paramsTwo.put("pan", card.getPan());
                } else {
                    paramsTwo.put("pan", "");
                }
                Map response = requester.sendWithAuthSilent("https://api.example/v2/web-portal-api-web/rest/" + "members/fetchProductsForFilter", paramsTwo, true);
                if (response != null) {

                    try{

                        handleProducts(response);

                        DatabaseManager.getInstance().cacheTable.putCached(response, "members/fetchProductsForFilter");

                        // Set only after parsing and caching succeed. If either throws, the flag
                        // stays true and the request is retried after the sleep.
                        running=false;

                    }
                    catch (Exception e){
                        Logger.error(e);
                    }
                }

                // Leaving the filter view stops the retries even when no usable reply has arrived.
                if(AppSettings.getInstance().getCurrentScreen() != callback)
                    break;

            } catch (Exception ex) {
                // A failure in the request itself ends the thread without a retry, unlike a
                // failure while handling a reply.
                Logger.error(ex);
                break;
            }
            try {
                // Also runs once after a success, so the thread ends about 5 seconds after the
                // reply.
                sleep(5000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
