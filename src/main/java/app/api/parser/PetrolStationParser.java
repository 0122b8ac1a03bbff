/*
 * Converts petrol station responses into PetrolStation objects. parseStationList checks the
 * status, then passes each entry of sourceListPetrolStations to parseStation. parseStation copies
 * text fields and then, step by step, the route check segment, the coordinates, working hours,
 * additional services, products and a vendor derived from the brand. Most steps catch their own
 * exceptions, so bad data in one part leaves that part unset while the rest is still parsed. An
 * error outside those inner blocks skips the remaining steps, yet the station is still returned.
 * toNameList turns a parsed list into display names.
 */
package app.api.parser;

import logging.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import response.StatusResponseHandler;
import app.layout.TextUtils2;
import app.payload.Payload;
import app.portal.model.ClientInfo;
import app.portal.model.PetrolStation;
import app.portal.model.SessionInfo;
import app.station.PointPair;
import app.station.ProjectedPoint;
import errors.NetworkException;

public class PetrolStationParser extends StatusResponseHandler 
{
	/**
	 * Holds the list from the latest parseStationList call; each call replaces it.
	 */
	private ArrayList		stations;

	/**
	 * Builds one SessionInfo per working day entry and sets only the keys that are present. An
	 * entry that cannot be cast to a map is printed and skipped, so the result can be shorter than
	 * the input.
	 */
	private ArrayList parseWorkingHours(ArrayList res)
	{
		ArrayList		list = new ArrayList();
		
		for(Object o : res)
		{
			try
			{
				SessionInfo		workingDay = new SessionInfo();
				Map				map = (Map)o;
					
				if (map.containsKey("operational"))
					workingDay.setOperational(Boolean.valueOf(TextUtils2.toStringOrEmpty(map.get("operational"))));
				
				if (map.containsKey("openFrom"))
					workingDay.setOpenFrom(TextUtils2.toStringOrEmpty(map.get("openFrom")));
	
				if (map.containsKey("closedAt"))
					workingDay.setClosedAt(TextUtils2.toStringOrEmpty(map.get("closedAt")));
	
				if (map.containsKey("dayCode"))
					workingDay.setDayCode(TextUtils2.toStringOrEmpty(map.get("dayCode")));

				if (map.containsKey("dayName"))
					workingDay.setDayName(TextUtils2.toStringOrEmpty(map.get("dayName")));
					
				list.add(workingDay);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		return list;
	}
	
	@Override
	protected Payload processResponse(Map response, Payload payload) 
	{
		return null;
	}

	public PetrolStation parseStation(Map data)
	{
		PetrolStation			obj = new PetrolStation();

		try
		{
			obj.setStationId(TextUtils2.toStringOrEmpty(data.get("petrolStationId")));
			obj.setPetrolStationName(TextUtils2.toStringOrEmpty(data.get("petrolStationName")));
			obj.setPetrolStationCode(TextUtils2.toStringOrEmpty(data.get("petrolStationCode")));
			obj.setCompanyCodeId(TextUtils2.toStringOrEmpty(data.get("companyCodeId")));
			obj.setCompanyCodeName(TextUtils2.toStringOrEmpty(data.get("companyCodeName")));
			obj.setPetrolStationVendor(TextUtils2.toStringOrEmpty(data.get("petrolStationVendor")));
			obj.setPetrolStationAddress(TextUtils2.toStringOrEmpty(data.get("petrolStationAddress")));
			obj.setTown(TextUtils2.toStringOrEmpty(data.get("petrolStationTown")));
			
			String cl = TextUtils2.toStringOrEmpty(data.get("routeCheckCoordLine"));
			if ("".equals(cl))
			{
			}
			
			// only the first segment of the coordinate line is used
			if (data.get("routeCheckCoordLine") != null)
			{
				try
				{
					// A value that is not a list, or a segment whose p1 or p2 is not a map, throws
					// a cast error that is logged here. It leaves the segment unset instead of
					// aborting the station. Missing p1 or p2 simply leaves it unset.
					ArrayList		coordline = (ArrayList)data.get("routeCheckCoordLine");
					if (coordline != null && coordline.size() > 0)
					{
						Map				seg = (Map)coordline.get(0);
						Map				p1 = (Map)seg.get("p1");
						Map				p2 = (Map)seg.get("p2");
						
						if (p1 != null && p2 != null)
						{
							// Each point is built from lat first, then lng.
							ProjectedPoint	gp1 = new ProjectedPoint(TextUtils2.toDouble(p1.get("lat")), TextUtils2.toDouble(p1.get("lng")));
							ProjectedPoint	gp2 = new ProjectedPoint(TextUtils2.toDouble(p2.get("lat")), TextUtils2.toDouble(p2.get("lng")));
							PointPair		pp = new PointPair(gp1, gp2);
							
							obj.setRouteCheckSegment(pp);
						}
					}
				}
				catch(Exception e)
				{
					Logger.logException(e);
				}
			}
			
			// A coordinate stays 0 when its key is missing or fails to parse. The station gets a
			// point only when both are non-zero, so a real value of exactly 0 on either axis also
			// yields no point.
			double			latitude = 0, longitude = 0;

			try
			{
				if (data.containsKey("latitude"))
					latitude = TextUtils2.toDouble(data.get("latitude"));
			}
			catch(Exception e)
			{
				Logger.logException(e);
			}

			try
			{
				if (data.containsKey("longitude"))
					longitude = TextUtils2.toDouble(data.get("longitude"));
			}
			catch(Exception e)
			{
				Logger.logException(e);
			}
			
			if (latitude != 0 && longitude != 0)
				obj.setCoord(new ProjectedPoint(latitude, longitude));
			
			if (data.containsKey("workingHoursList"))
			{
				ArrayList		hours = new ArrayList();
				
				// A value that is not a list throws a cast error to the outer handler, which skips
				// every later step, including products and brand.
				hours = parseWorkingHours((ArrayList)data.get("workingHoursList"));					
				obj.setWorkingDays(hours);
			}

			if (data.containsKey("additionalServices"))
			{
				// Services map the code, converted by toIntValue and then to text, onto the name;
				// a repeated code keeps the last name. String.valueOf stores a missing name as the
				// text null.
				HashMap					services = new HashMap();
				
				try
				{
					ArrayList			addServices = (ArrayList)data.get("additionalServices");

					if (addServices != null)
					{
						for(Object o : addServices)
						{
							// An entry that is some other Map type throws a cast error, which ends
							// the loop; services read before it are still set.
							LinkedHashMap	item = (LinkedHashMap)o;

							if (item == null) continue;

							String		id = String.valueOf(TextUtils2.toIntValue(item.get("additionalServiceCode")));
							
							if (id == null) continue;

							services.put(id, String.valueOf(item.get("additionalServiceName")));
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				obj.setAdditionalServices(services);
			}

			ArrayList				list = new ArrayList();
			ArrayList				ids = new ArrayList();
			
			if (data.containsKey("productsForPetrolStation"))
			{
				try
				{
					// Each product becomes a ClientInfo. Non-empty product ids also go to ids.
					ArrayList				products = (ArrayList)data.get("productsForPetrolStation");
					
					for(Object o : products)
					{
						ClientInfo				tag = new ClientInfo();
						Map						desc = (Map)o;
						
						String					productId = TextUtils2.toStringOrEmpty(desc.get("productId"));
						
						tag.setProductId(productId);
						
						if (!"".equals(productId))
							ids.add(productId);
						
						tag.setCompanyCode(TextUtils2.toStringOrEmpty(desc.get("companyCode")));					
						tag.setProductCodeSap(TextUtils2.toStringOrEmpty(desc.get("productCodeSap")));
						tag.setProductCodeOrfej(TextUtils2.toStringOrEmpty(desc.get("productCodeOrfej")));
						
						list.add(tag);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			
			// Products and product ids are always set: empty when the key is absent, partial when
			// a product fails.
			obj.setProducts(list);
			obj.setProductIds(ids);
			
			// A missing brand becomes the empty string, which maps to UNKNOWN below.
			if (data.containsKey("petrolStationBrand"))
				obj.setPetrolStationBrand(TextUtils2.toStringOrEmpty(data.get("petrolStationBrand")));
			else
				obj.setPetrolStationBrand("");
			
			try
			{
				// The brand is upper-cased and matched to the Vendor constant of the same name.
				// One hyphenated brand is matched by hand to its underscore constant, since a
				// hyphen cannot appear in a constant name. A brand with no matching constant makes
				// valueOf throw, which is logged and leaves the vendor unset.
				String			vd = obj.getPetrolStationBrand() == null ? "" : obj.getPetrolStationBrand().toUpperCase();
				
				if ("".equals(vd))
					obj.setVendor(PetrolStation.Vendor.UNKNOWN);
				else
				if (vd.equals("GAZPROM-WHITE"))
					obj.setVendor(PetrolStation.Vendor.GAZPROM_WHITE);
				else
					obj.setVendor(PetrolStation.Vendor.valueOf(vd));
			}
			catch(Exception e)
			{
				Logger.logException(e);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return obj;
	}
	
	public ArrayList parseStationList(Map data) throws NetworkException
	{
		// Throws before anything is parsed when the status check fails.
		checkStatus(data);
		
		stations = new ArrayList();
		
		ArrayList	clients = (ArrayList)data.get("sourceListPetrolStations");
		
		// A missing or null sourceListPetrolStations gives an empty list rather than an error. An
		// entry that is not a Map throws a cast error out of this method.
		if (clients != null)
		{
			for(Object obj : clients)
			{
				PetrolStation		station = parseStation((Map)obj);
				
				stations.add(station);
			}
		}
		else
			stations = new ArrayList();
		
		return stations;
	}
	
	/**
	 * Each element must be a PetrolStation. The name is used, or the code when the name is empty,
	 * and the list order is kept.
	 */
	public ArrayList toNameList(ArrayList list)
	{
		ArrayList				names = new ArrayList();
		ArrayList<PetrolStation>		all = list;
		
		for(PetrolStation st : all)
		{
			if (st.getPetrolStationName().equals(""))
				names.add(st.getPetrolStationCode());
			else
				names.add(st.getPetrolStationName());
		}
		
		return names;
	}
}
