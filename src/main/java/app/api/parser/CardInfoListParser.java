/*
 * Turns card list responses into Card objects. parseCardInfoList runs the inherited status check,
 * then hands each entry of cardInfoBasicList to parseCardInfo. FullCardParser reuses parseCardInfo
 * for a single nested card.
 */
package app.api.parser;

import java.util.ArrayList;
import java.util.Map;

import response.StatusResponseHandler;
import app.layout.TextUtils2;
import app.payload.Payload;
import app.portal.model.Card;
import errors.NetworkException;

public class CardInfoListParser extends StatusResponseHandler 
{
	
	@Override
	protected Payload processResponse(Map response, Payload payload) 
	{
		return null;
	}

	/**
	 * Every field is read as text. Boolean.valueOf yields true only for the text true in any
	 * letter case, so a missing active key gives false.
	 */
	public Card parseCardInfo(Map data)
	{
		Card		card = new Card();
		
		card.setCardId(TextUtils2.toStringOrEmpty(data.get("cardId")));
		card.setCardName(TextUtils2.toStringOrEmpty(data.get("cardName")));
		card.setPan(TextUtils2.toStringOrEmpty(data.get("pan")));
		card.setPlatesNo(TextUtils2.toStringOrEmpty(data.get("platesNo")));
		card.setCardTypeId(TextUtils2.toStringOrEmpty(data.get("cardTypeId")));
		card.setCardTypeName(TextUtils2.toStringOrEmpty(data.get("cardTypeName")));
		card.setCardTypeCode(TextUtils2.toStringOrEmpty(data.get("cardTypeCode")));
		card.setVehicleTypeName(TextUtils2.toStringOrEmpty(data.get("vehicleTypeName")));
		card.setVehicleTypeId(TextUtils2.toStringOrEmpty(data.get("vehicleTypeId")));
		card.setCurrentCardBalance(TextUtils2.toStringOrEmpty(data.get("currentCardBalance")));
		card.setCardCurrency(TextUtils2.toStringOrEmpty(data.get("cardCurrency")));
		card.setClientName(TextUtils2.toStringOrEmpty(data.get("clientName")));
		card.setClientCode(TextUtils2.toStringOrEmpty(data.get("clientCode")));
		card.setActive(Boolean.valueOf(TextUtils2.toStringOrEmpty(data.get("active"))));
		
		return card;
	}
	
	/**
	 * The status check comes first, so a failed response throws before any card is read; cards
	 * keep the order of the response list.
	 */
	public ArrayList parseCardInfoList(Map data) throws NetworkException
	{
		checkStatus(data);
		ArrayList	list = new ArrayList();
		ArrayList	cards = (ArrayList)data.get("cardInfoBasicList");

		for(Object obj : cards)
		{
			Card		card = parseCardInfo((Map)obj);
		
			list.add(card);
		}
		
		return list;
	}
}
