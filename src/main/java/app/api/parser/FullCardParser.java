/*
 * Builds a FullDetailsCard from one full card response by combining three parsers over nested
 * maps. The group fields and the CardComplete details are both read from the inner data map, and
 * the card itself from data.cardInfoBasic. The card hangs off the details, and the details hang
 * off the FullDetailsCard. A failed status or a missing data or cardInfoBasic map ends the parse
 * with a NetworkException, so no result is returned.
 */
package app.api.parser;

import java.util.Map;

import response.StatusResponseHandler;
import app.layout.TextUtils2;
import app.payload.Payload;
import app.portal.model.CardComplete;
import app.portal.model.FullDetailsCard;
import errors.NetworkException;

public class FullCardParser extends StatusResponseHandler 
{
	@Override
	protected Payload processResponse(Map response, Payload payload) 
	{
		return null;
	}

	public FullDetailsCard parseFullCard(Map data) throws NetworkException
	{
		checkStatus(data);
		CardInfoListParser 		cardParser = new CardInfoListParser();
		CardDetailsParser 		detailsParser = new CardDetailsParser();

		// Without this check, the cast and the field reads below would fail on a null map.
		if (data.get("data") == null)
			throw new NetworkException("In response missing value in filed: 'data' for parse full details card.");

		Map						object = (Map)data.get("data");

		FullDetailsCard			obj = parseCardGroup(object);
		// The same inner map feeds both the group parser and the details parser, because the
		// response keeps both sets of fields at one level.
		CardComplete	 		details = detailsParser.parseCardDetails(object);

		
		obj.setCardComplete(details);

		if (object.get("cardInfoBasic") == null)
			throw new NetworkException("In response missing value in filed: 'cardInfoBasic' for parse cardInfoBasic.");

		Map				card = (Map)object.get("cardInfoBasic");
		
		details.setCard(cardParser.parseCardInfo(card));
		
		return obj;
	}

	/**
	 * Reads only group-level fields and does no status check, so it works on the inner map
	 * directly.
	 */
	public FullDetailsCard parseCardGroup(Map data)
	{
		FullDetailsCard obj = new FullDetailsCard();

		obj.setGroupValidFrom(TextUtils2.toStringOrEmpty(data.get("groupValidFrom")));
		obj.setGroupValidTo(TextUtils2.toStringOrEmpty(data.get("groupValidTo")));
		obj.setIdNo(TextUtils2.toStringOrEmpty(data.get("idNo")));
		obj.setCardPersonalization(TextUtils2.toStringOrEmpty(data.get("cardPersonalization")));
		obj.setNote(TextUtils2.toStringOrEmpty(data.get("note")));
		obj.setTagUnit(TextUtils2.toStringOrEmpty(data.get("tagUnit")));
		obj.setInactivityReason(TextUtils2.toStringOrEmpty(data.get("inactivityReason")));
		obj.setCompanyCodeId(TextUtils2.toStringOrEmpty(data.get("companyCodeId")));
		obj.setConsultGoodsLimits(TextUtils2.toStringOrEmpty(data.get("consultGoodsLimits")));
		obj.setConsultTimeLimits(TextUtils2.toStringOrEmpty(data.get("consultTimeLimits")));
		obj.setConsultLimitsAndConsumptions(TextUtils2.toStringOrEmpty(data.get("consultLimitsAndConsumptions")));

		return obj;
	}

}
