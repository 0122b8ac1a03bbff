/*
 * Loads petrol station data in the background, and the constructor starts the thread. Each pass
 * restores the user's saved location into the session origin, replays the cached station response
 * and then requests a fresh one. Parsed stations, station names and price dates are written to the
 * session. The map view is refreshed on the UI thread when it is the current screen.
 */
package app.sync;

import app.api.ApiRequester;
import app.api.parser.IdNameParser;
import app.api.parser.PetrolStationParser;
import app.json.RequestParams;
import app.portal.model.PetrolStation;
import app.portal.model.PriceDate;
import app.portal.model.Place;
import app.screens.ProductFilterView;
import app.state.SessionState;
import app.widget.App;
import data.store.DatabaseManager;
import errors.NetworkException;
import map.cluster.ClusterUpdater;
import logging.Logger;
import rs.nis.agro.card.AppSettings;

import java.util.ArrayList;
import java.util.Map;

/**
 * A thread that loads the stored location and the cached station data, then requests
 * the station data from the server every 10 seconds until it is available.
 */
public class StationsFetcher extends Thread
{

	private final ProductFilterView callback;
	private boolean running;

	public StationsFetcher(ProductFilterView callback)
	{
		this.callback = callback;
		this.running = true;
		this.start();
	}

	private void notifyRefresh()
	{
		// Checked when the queued task runs, not when it is queued, so a view left in the meantime
		// is not redrawn.
		if(AppSettings.getInstance().getCurrentScreen() == callback)
		{
			callback.updateClusters(ClusterUpdater.UpdateReason.REFRESH);
			callback.refreshView();
		}
	}

	private void handleStations(Map mp) throws NetworkException {

		if (mp == null) {
			return;
		}

		 PetrolStationParser petrolStationParser = new PetrolStationParser();
		 IdNameParser idNameParser = new IdNameParser();

		 ArrayList<PriceDate> entries=new ArrayList<>();

		 PriceDate selectedDate=new PriceDate();

		 ArrayList<PetrolStation> items=petrolStationParser.parseStationList(mp);

		 // A reply without datesList still replaces the session's dates with an empty list.
		 ArrayList<Map<String, Object>> lstDates = (ArrayList) mp.get("datesList");
		 if (lstDates != null) {
			 for (Map mapa : lstDates) {
				 PriceDate fe = idNameParser.parseIdName(mapa);
				 entries.add(fe);
			 }
		 }


		 Map mpSelectedDate = (Map) mp.get("selectedDate");
		 // Without selectedDate, the session keeps the date it already had.
		 if (mpSelectedDate != null) {
			 PriceDate selected = idNameParser.parseIdName(mpSelectedDate);
			 SessionState.getInstance().setSelectedDate(selected);
		 }

		 ArrayList<String> listStationName = petrolStationParser.toNameList(items);

		 SessionState.getInstance().setPriceDates(entries);
		 SessionState.getInstance().setStationNames(listStationName);
		 SessionState.getInstance().setItems(items);

		 // Session fields are set on this thread; only the view update is handed to the UI thread.
		 App.getInstance().runLater(() -> notifyRefresh());
	}

	@Override
	public void run() {
		while(running)
		{
			// Any non-empty station list in the session ends the loop, including one loaded from
			// the cache on an earlier pass. So a cached list stops the retries after one null
			// server reply.
			if(SessionState.getInstance().getItems() != null
					&& ! SessionState.getInstance().getItems().isEmpty())
				running = false;
			else {
			try {
				Place loc = new Place(SessionState.getInstance().getCurrentUser().getKey());
				Place location = DatabaseManager.getInstance().locationTable.findPlace(loc);
				// A zero in either coordinate counts as no saved location, so a place with
				// latitude 0.0 and longitude 20.5 leaves the origin unchanged.
				if (location != null && location.getLatitude() != 0 &&
						location.getLongitude() != 0) {
					try {
						Double lat = Double.valueOf(location.getLatitude());
						Double lon = Double.valueOf(location.getLongitude());
						SessionState.getInstance().getOrigin().setLatitude(lat);
						SessionState.getInstance().getOrigin().setLongitude(lon);
					} catch (Exception ex) {
						Logger.error(ex);
					}
				}

				try {

					// Applying the cache first lets the map show stations before the server
					// answers. It runs again on each retry.
					Map response = DatabaseManager.getInstance().cacheTable.getCached("members/petrolStationsFullDataInit");

					handleStations(response);
				} catch (NetworkException e) {
					e.printStackTrace();
				}

				ApiRequester requester = new ApiRequester();
				RequestParams paramsTwo = new RequestParams();
				try {

					Map response = requester.sendWithAuthSilent("https://api.example/v2/web-portal-api-web/rest/" + "members/petrolStationsFullDataInit", paramsTwo, true);
					if (response != null) {

						try{
							handleStations(response);

							DatabaseManager.getInstance().cacheTable.putCached(response, "members/petrolStationsFullDataInit");

							// Only a reply that parses and caches without error ends the loop;
							// otherwise the request is retried after 10 seconds.
							running=false;

						}
						catch (Exception e){
							e.printStackTrace();
						}
					}
					// Leaving the view stops the retries even without data.
					if(AppSettings.getInstance().getCurrentScreen() != callback)
						break;
				} catch (Exception ex) {
					Logger.error(ex);
					// Any failure of the request ends the thread without a retry.
					break;
				}
			} catch (Exception ex) {
				Logger.error(ex);
				// An unexpected error elsewhere in the pass, such as reading the saved place, also
				// ends the thread.
				break;
			}
			}
			try {
				// Also runs on the pass that stops the loop, so the thread ends about 10 seconds
				// after its last work.
				sleep(10000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
}
