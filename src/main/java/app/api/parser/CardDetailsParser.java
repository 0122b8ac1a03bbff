/*
 * Copies the card detail fields of a response map into a new CardComplete, each value turned into
 * text by TextUtils2.toStringOrEmpty, with no status check of its own; FullCardParser calls it on
 * the inner data map.
 */
package app.api.parser;

import java.util.Map;

import app.layout.TextUtils2;
import app.portal.model.CardComplete;

public class CardDetailsParser {

	public CardComplete parseCardDetails(Map data)
	{
		CardComplete 	obj = new CardComplete();

		obj.setResetPinAllowed(TextUtils2.toStringOrEmpty(data.get("resetPinAllowed")));
		obj.setOutOfTankAllowed(TextUtils2.toStringOrEmpty(data.get("outOfTankAllowed")));
		obj.setMileage(TextUtils2.toStringOrEmpty(data.get("mileage")));
		obj.setClientName(TextUtils2.toStringOrEmpty(data.get("clientName")));
		// The response key is spelled clientSAPCode, with capitals.
		obj.setClientSapCode(TextUtils2.toStringOrEmpty(data.get("clientSAPCode")));
		obj.setClientCurrentBalance(TextUtils2.toStringOrEmpty(data.get("clientCurrentBalance")));
		// The useOtherClientBalanceName key fills the useOtherClientBalance property.
		obj.setUseOtherClientBalance(TextUtils2.toStringOrEmpty(data.get("useOtherClientBalanceName")));
		obj.setClientBlocked(TextUtils2.toStringOrEmpty(data.get("clientBlocked")));
		obj.setCardGroupName(TextUtils2.toStringOrEmpty(data.get("cardGroupName")));
		obj.setCardGroupBlocked(TextUtils2.toStringOrEmpty(data.get("cardGroupBlocked")));
		obj.setCardValidFrom(TextUtils2.toStringOrEmpty(data.get("cardValidFrom")));
		obj.setCardValidTo(TextUtils2.toStringOrEmpty(data.get("cardValidTo")));
		
		return obj;
	}
	
}
