package app.state;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shared maps and list reached through getInstance.
 */
public class DataRegistry {
    
    private static DataRegistry instance = null;
    
    
    /**
     * Both maps and the list start empty, so their getters return non-null values until a setter
     * stores null.
     */
    private HashMap firstMap = new HashMap();
    private HashMap secondMap = new HashMap();
    private ArrayList list = new ArrayList();

    public DataRegistry() {
    }

    /**
     * @return the instance
     */
    public synchronized static DataRegistry getInstance() {
        if (instance == null) {
            instance = new DataRegistry();
        }
        return instance;
    }

    /**
     * @return the firstMap
     */
    public HashMap getFirstMap() {
        // Returns the live map. Changes made by a caller are visible to every other user of the
        // registry.
        return firstMap;
    }

    /**
     * @return the secondMap
     */
    public HashMap getSecondMap() {
        return secondMap;
    }

    /**
     * @param firstMap the firstMap to set
     */
    public void setFirstMap(HashMap firstMap) {
        this.firstMap = firstMap;
    }

    /**
     * @param secondMap the secondMap to set
     */
    public void setSecondMap(HashMap secondMap) {
        this.secondMap = secondMap;
    }

    /**
     * @return the list
     */
    public ArrayList getList() {
        return list;
    }

    /**
     * @param list the list to set
     */
    public void setList(ArrayList list) {
        this.list = list;
    }

    
}
