/*
 * Fetches route geometry, place coordinates and place suggestions from the Google Maps web
 * services. Each call queues an HTTP request, blocks until it completes, and parses the body as
 * UTF-8 JSON into nested maps and lists. decodePolyline turns the encoded polyline strings in
 * route responses into lists of ProjectedPoint. Place lookups are kept in one static map shared by
 * all callers and are never evicted.
 */
package geo;

import app.portal.model.GeoPoint;
import io.HttpRequest;
import io.JsonParser;
import io.NetworkManager;
import logging.Logger;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


import query.MapQuery;

import app.state2.Session;
import app.state2.Registry;

import app.station.ProjectedPoint;

public abstract class RouteService
{
    /**
     * Maps a place id to its GeoPoint. Only successful lookups are stored.
     */
    private static HashMap placeCache = new HashMap();

    /**
     * Each value is a zigzag-signed number split into 5-bit chunks. Starting result at 1 and
     * subtracting 64 from each character makes the offsets cancel across chunks, so this matches
     * the usual character-minus-63 decoding. Examples: '?' gives b = -1, result 0, delta 0. 'A'
     * gives b = 1, result 2, delta 1. '@' gives b = 0, result 1, delta ~0 = -1. A string ending
     * mid-value makes charAt throw StringIndexOutOfBoundsException.
     */
    public static ArrayList decodePolyline(String encoded)
    {
        int len = encoded.length();
        int index = 0;
        int lat = 0;
        int lng = 0;
        ArrayList points = new ArrayList();

        while (index < len)
        {
            int result = 1;
            int shift = 0;

            while (true)
            {
                int b = encoded.charAt(index++) - 63 - 1;
                result += b << shift;
                shift += 5;

                if (b < 31) {
                    break;
                }
            }

            // Deltas accumulate, so each point is relative to the previous one. The running total
            // is scaled by 1e-5 when the point is stored.
            lat += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            result = 1;
            shift = 0;

            while (true)
            {
                int b = encoded.charAt(index++) - 63 - 1;
                result += b << shift;
                shift += 5;

                if (b < 31) {
                    break;
                }
            }

            lng += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            points.add(new ProjectedPoint((double)lat * 1e-5D, (double)lng * 1e-5D));
        }

        return points;
    }

    /**
     * Returns an empty Registry when the response has no routes or an IOException occurs. Only
     * IOException is caught, so a missing or mistyped field in the JSON throws out of the method.
     */
    public static Registry fetchRoute(GeoPoint point1, GeoPoint point2)
    {
        Registry routeData = new Registry();

        try
        {
            HttpRequest request = new HttpRequest("https://maps.googleapis.com/maps/api/directions/json", false);
            request.addArgument("key", "YOUR_API_KEY");
            request.addArgument("origin", point1.getLatitude() + "," + point1.getLongitude());
            request.addArgument("destination", point2.getLatitude() + "," + point2.getLongitude());

            NetworkManager.getInstance().addToQueueAndWait(request);

            JsonParser jsonp = new JsonParser();

            Map parsed = jsonp.parseJson(new InputStreamReader(new ByteArrayInputStream(request.getResponseData()), "UTF-8"));
            if (parsed.get("routes") != null)
            {
                if (((ArrayList)parsed.get("routes")).size() > 0)
                {
                    // Items get the first route's overview polyline. Step points join the decoded
                    // polylines of every step in the first leg only, in step order.
                    routeData.setItems(RouteService.decodePolyline(((LinkedHashMap)((LinkedHashMap)((ArrayList)parsed.get("routes")).get(0)).get("overview_polyline")).get("points").toString()));
                    ArrayList steps = (ArrayList) ((LinkedHashMap)((ArrayList)((LinkedHashMap)((ArrayList)parsed.get("routes")).get(0)).get(("legs"))).get(0)).get("steps");
                    ArrayList polyline = new ArrayList();

                    if (steps != null && steps.size() > 0)
                    {
                        for (Object step: steps)
                        {
                            LinkedHashMap polylineMap = (LinkedHashMap) ((LinkedHashMap) step).get("polyline");
                            polyline.addAll(decodePolyline(polylineMap.get("points").toString()));
                        }
                    }

                    routeData.setStepPoints(polyline);

                    LinkedHashMap northeast = (LinkedHashMap) ((LinkedHashMap) ((LinkedHashMap) ((ArrayList) parsed.get("routes")).get(0)).get("bounds")).get("northeast");
                    routeData.setNortheast(new GeoPoint((double) northeast.get("lat"), (double) northeast.get("lng")));

                    LinkedHashMap southwest = (LinkedHashMap) ((LinkedHashMap) ((LinkedHashMap) ((ArrayList) parsed.get("routes")).get(0)).get("bounds")).get("southwest");
                    routeData.setSouthwest(new GeoPoint((double) southwest.get("lat"), (double) southwest.get("lng")));
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return routeData;
    }

    public static GeoPoint fetchPlaceLocation(String placeId)
    {
        GeoPoint pos = null;

        try
        {
            // An empty id returns null without a request. A null id throws inside the try and also
            // ends in null.
            if (placeId.length() > 0)
            {
                Logger.log("CHANGE_ROUTE GET PLACE placeid: " + placeId);

                if (placeCache.get(placeId) != null)
                {
                    Logger.log("CHANGE_ROUTE RED FROM CACHE: " + placeId);
                    return (GeoPoint)placeCache.get(placeId);
                }
                Logger.log("CHANGE_ROUTE GET FROM CACHE: " + placeId);
                HttpRequest request = new HttpRequest();
                request.setPost(false);
                request.setUrl("https://maps.googleapis.com/maps/api/place/details/json");
                request.addArgument("key", "YOUR_API_KEY");
                request.addArgument("placeid", placeId);

                NetworkManager.getInstance().addToQueueAndWait(request);

                JsonParser jsonp = new JsonParser();

                Map mapResults = jsonp.parseJson(new InputStreamReader(new ByteArrayInputStream(request.getResponseData()), "UTF-8"));

                try
                {
                    Map mapResult = (Map)mapResults.get("result");
                    Map mapGeometry = (Map)mapResult.get("geometry");
                    Map mapLocation = (Map)mapGeometry.get("location");
                    double lat = ((Double)mapLocation.get("lat")).doubleValue();
                    double lng = ((Double)mapLocation.get("lng")).doubleValue();
                    placeCache.put(placeId, new GeoPoint(lat, lng));
                    pos = (GeoPoint)placeCache.get(placeId);
                } catch(Exception e)
                {
                    pos = null;
                    Logger.error(e);
                }
            }
        } catch (Exception e)
        {
            Logger.error(e);
        }

        return(pos);
    }

    /**
     * An empty token returns null rather than an empty list. Any failure also returns null.
     */
    public static List autocompletePlaces(String token)
    {
        List suggestions = null;

        try
        {
            if (token.length() > 0)
            {
                HttpRequest request = new HttpRequest();
                request.setPost(false);
                request.setUrl("https://maps.googleapis.com/maps/api/place/autocomplete/json");
                request.addArgument("key", "YOUR_API_KEY");
                request.addArgument("input", token);
                request.addArgument("fields", "geometry");

                NetworkManager.getInstance().addToQueueAndWait(request);

                JsonParser jsonp = new JsonParser();
                Map mapResults = jsonp.parseJson(new InputStreamReader(new ByteArrayInputStream(request.getResponseData()), "UTF-8"));
                String[] names = MapQuery.fromMap(mapResults).getStringArray("//description");
                String[] ids = MapQuery.fromMap(mapResults).getStringArray("//place_id");
                suggestions = new ArrayList();

                // Descriptions and place ids are paired by position. If the id array is shorter,
                // the index error is caught and the whole result becomes null.
                for (int i = 0; i < names.length; i++)
                {
                    Session sug = new Session();
                    sug.setPlaceId(ids[i]);
                    sug.setDescription(names[i]);
                    suggestions.add(sug);
                }
            }
        } catch (Exception e)
        {
            suggestions = null;
            Logger.error(e);
        }

        return(suggestions);
    }
}
