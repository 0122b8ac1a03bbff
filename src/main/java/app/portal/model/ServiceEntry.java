package app.portal.model;

/**
 * An additional service of a petrol station: its id on the portal and its name, which is also its
 * icon name ("name.png", "name_selected.png") and its text key.
 */
public class ServiceEntry {
    private final int sortOrder;
    private final String id;
    private final String name;

    public ServiceEntry(int sortOrder, String id, String name) {
        this.sortOrder = sortOrder;
        this.id = id;
        this.name = name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconName() {
        return name;
    }
}
