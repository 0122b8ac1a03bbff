/*
 * Builds a fixed catalogue of station service types and keeps it as a list ordered by each entry's
 * sort order. Next to it sits an id-keyed map that this class creates empty. Both getters hand out
 * the internal collections themselves, so any change a caller makes is seen by every other holder
 * of the same catalogue.
 */
package app.station;

import app.portal.model.ServiceEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ServiceCatalog {
    /**
     * Exposed through getLookup; nothing in this class puts entries into it.
     */
    private HashMap<Long, ServiceEntry> serviceEntryHashMap;
    private ArrayList<ServiceEntry> serviceEntryArrayList;

    public ServiceCatalog() {
        serviceEntryHashMap = new HashMap<Long, ServiceEntry>();
        serviceEntryArrayList = new ArrayList<ServiceEntry>();
        serviceEntryArrayList.add(new ServiceEntry(1, "1", "restaurant"));
        serviceEntryArrayList.add(new ServiceEntry(2, "4", "parking"));
        serviceEntryArrayList.add(new ServiceEntry(3, "7", "playground"));
        serviceEntryArrayList.add(new ServiceEntry(4, "8", "atm"));
        serviceEntryArrayList.add(new ServiceEntry(5, "9", "currency_exchange_office"));
        serviceEntryArrayList.add(new ServiceEntry(6, "12", "shop"));
        serviceEntryArrayList.add(new ServiceEntry(7, "13", "cafe"));
        serviceEntryArrayList.add(new ServiceEntry(8, "15", "vacuum_cleaner"));
        serviceEntryArrayList.add(new ServiceEntry(9, "16", "enp"));
        serviceEntryArrayList.add(new ServiceEntry(9, "17", "non_stop"));
        serviceEntryArrayList.add(new ServiceEntry(10, "3", "auto_service"));
        serviceEntryArrayList.add(new ServiceEntry(11, "5", "resting_place"));
        serviceEntryArrayList.add(new ServiceEntry(12, "14", "manual_car_wash"));
        serviceEntryArrayList.add(new ServiceEntry(13, "6", "motel"));
        serviceEntryArrayList.add(new ServiceEntry(14, "10", "self_service"));
        serviceEntryArrayList.add(new ServiceEntry(15, "11", "adblue"));
        serviceEntryArrayList.add(new ServiceEntry(16, "2", "automatic_car_wash"));
        // Sorts ascending by getSortOrder. Collections.sort is stable, so entries whose sort
        // orders compare equal keep the order in which they were added above.
        Collections.sort(serviceEntryArrayList, (o1, o2) -> Integer.compare(o1.getSortOrder(), o2.getSortOrder()));
    }

    public HashMap<Long, ServiceEntry> getLookup() {
        return serviceEntryHashMap;
    }

    public ArrayList<ServiceEntry> getItems() {
        return serviceEntryArrayList;
    }
}
