/*
 * Turns a consumption response into a list of Limit objects, one per entry of listOfObjects, each
 * holding per-period consumption totals and limits as text. Errors never leave
 * parseConsumptionList: they are printed, and whatever list was built so far is returned.
 */
package app.api.parser;

import java.util.ArrayList;
import java.util.Map;

import app.layout.TextUtils2;
import app.portal.model.Limit;
import errors.NetworkException;

public class ConsumptionParser
{
	private ArrayList			consumptions;
	
	public ArrayList parseConsumptionList(Map data)
	{
		try
		{
			// The field gets a new list on every call, so a list returned earlier is not changed
			// by later calls.
			this.consumptions = new ArrayList();
			
			// A null map gives an empty status, which takes the status-false path below.
			String status = data == null ? "" : TextUtils2.toStringOrEmpty(data.get("success"));
			
			// Only the exact lowercase text true passes; TRUE or a missing key does not.
			if (status.equals("true"))
			{
				ArrayList			array = (ArrayList)data.get("listOfObjects");
				
				for(Object o : array)
				{
					Map						fields = (Map)o;
					
					Limit					limit = parseConsumption(fields);
					
					consumptions.add(limit);
				}
			}
			else
				throw new NetworkException("API returns status false");
		}
		catch(Exception e)
		{
			// The NetworkException thrown just above is caught here too. A false status therefore
			// yields an empty list rather than an exception, and a failure part way through the
			// loop leaves the entries added before it.
			e.printStackTrace();
		}

		return consumptions;
	}

	/**
	 * Any failure is printed, and the Limit is still returned with the fields set before it.
	 */
	public Limit parseConsumption(Map fields)
	{
		Limit					limit = new Limit();
		
		try
		{
			limit.setDayConsumption(TextUtils2.toStringOrEmpty(fields.get("dayConsumption")));
			limit.setWeekConsumption(TextUtils2.toStringOrEmpty(fields.get("weekConsumption")));
			limit.setMonthConsumption(TextUtils2.toStringOrEmpty(fields.get("monthConsumption")));
			limit.setQuarterConsumption(TextUtils2.toStringOrEmpty(fields.get("quarterConsumption")));
			limit.setHalfYearConsumption(TextUtils2.toStringOrEmpty(fields.get("halfYearConsumption")));
			limit.setYearConsumption(TextUtils2.toStringOrEmpty(fields.get("yearConsumption")));
			limit.setTotalConsumption(TextUtils2.toStringOrEmpty(fields.get("totalConsumption")));
			
			limit.setLimitType(TextUtils2.toStringOrEmpty(fields.get("limitType")));
			// The limit currency comes from the homeCurrency key.
			limit.setLimitCurrency(TextUtils2.toStringOrEmpty(fields.get("homeCurrency")));
			limit.setDayLimit(TextUtils2.toStringOrEmpty(fields.get("dayLimit")));
			limit.setWeekLimit(TextUtils2.toStringOrEmpty(fields.get("weekLimit")));
			limit.setMonthLimit(TextUtils2.toStringOrEmpty(fields.get("monthLimit")));
			limit.setQuarterLimit(TextUtils2.toStringOrEmpty(fields.get("quarterLimit")));
			limit.setHalfYearLimit(TextUtils2.toStringOrEmpty(fields.get("halfYearLimit")));
			limit.setYearLimit(TextUtils2.toStringOrEmpty(fields.get("yearLimit")));
			limit.setTotalLimit(TextUtils2.toStringOrEmpty(fields.get("totalLimit")));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return limit;
	}
}
