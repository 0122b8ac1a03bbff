package app.state;

import java.util.ArrayList;
import java.util.Iterator;

import app.portal.model.CardDetails;

public class ItemStore {

    private static ItemStore instance = null;
    /**
     * Stays null until setItems is called.
     */
    private ArrayList items;

    public ItemStore() {
    }

    /**
     * @return the instance
     */
    public synchronized static ItemStore getInstance() {
        if (instance == null) {
            instance = new ItemStore();
        }
        return instance;
    }

    /**
     * @return the items
     */
    public ArrayList getItems() {
        return items;
    }

    /**
     * @param items the items to set
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    /**
     * Sets the status on every entry whose notification id matches, not just the first. It does
     * nothing when the list is null or empty.
     */
    public void updateStatus(String notificationId, int status) {
        if (items == null || items.isEmpty()) {
            return;
        }
        Iterator it = items.iterator();
        while (it.hasNext()) {
            // Every element must be a CardDetails, or the cast throws ClassCastException. An entry
            // with a null notification id throws NullPointerException here.
            CardDetails details = (CardDetails) it.next();
            if (details.getNotificationId().equals(notificationId)) {
                details.setStatus(status);
            }
        }
    }
    
}
