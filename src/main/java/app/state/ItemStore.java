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
     * Sets the expiry month on every entry whose card number matches, not just the first. It does
     * nothing when the list is null or empty.
     */
    public void updateItem(String cardNumber, int months) {
        if (items == null || items.isEmpty()) {
            return;
        }
        Iterator it = items.iterator();
        while (it.hasNext()) {
            // Every element must be a CardDetails, or the cast throws ClassCastException. An entry
            // with a null card number throws NullPointerException here.
            CardDetails details = (CardDetails) it.next();
            if (details.getNotificationId().equals(cardNumber)) {
                details.setStatus(months);
            }
        }
    }
    
}
