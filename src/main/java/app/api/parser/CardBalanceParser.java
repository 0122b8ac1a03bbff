/*
 * Reads a card balance response map into a GeoPoint by reusing its fields: success sets the active
 * flag, errorCode the longitude, cardCurrency the label and cardBalanceFromGateway the latitude.
 */
package app.api.parser;

import java.util.Map;

import response.StatusResponseHandler;
import app.layout.TextUtils2;
import app.payload.Payload;
import app.portal.model.GeoPoint;

public class CardBalanceParser extends StatusResponseHandler 
{
	private GeoPoint 			result;
	
	@Override
	protected Payload processResponse(Map response, Payload payload) 
	{
		return null;
	}

	public GeoPoint parseBalance(Map data)
	{
		// Each call replaces the stored result.
		result = new GeoPoint();

		result.setActive(Boolean.valueOf(TextUtils2.toStringOrEmpty(data.get("success"))));
		result.setLongitude(TextUtils2.toDouble(data.get("errorCode")));
		result.setLabel(TextUtils2.toStringOrEmpty(data.get("cardCurrency")));
		result.setLatitude(TextUtils2.toDouble(data.get("cardBalanceFromGateway")));
		
		return result;
	}
}
