/*
 * Stores Place records (name, latitude, longitude) in the "user_location" table through BaseDao,
 * with the name kept in a "username" column. saveLocation works as an upsert: it looks up an
 * existing row with the same name, then either updates that row's coordinates or inserts a new
 * row. The Object overrides cast and forward to the typed overloads.
 */
package app.storage;

import app.dao.BaseDao;
import database.DatabaseHelper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.db.Database;
import app.portal.model.Place;
import app.layout.TextUtils2;

public class UserLocationHandler extends BaseDao {
    private Database database;
    public UserLocationHandler(DatabaseHelper con, Database databse) throws IOException {
        super("user_location", con);
        this.database = databse;
    }
    public void saveLocation(final Place obj)
    {
        try
        {
            // A place is skipped if it is null, has a missing or empty name, or has either
            // coordinate exactly 0. So a point on the equator or the prime meridian is never
            // saved.
            if(obj!=null && obj.getName()!=null && !obj.getName().isEmpty() && obj.getLongitude()!=0 && obj.getLatitude()!=0) {
                List<Place> lists = new ArrayList<>();
                lists = findAll();
                Place objj1 = findByUsername(obj);
                if (objj1 == null) {
                    insert(obj);
                } else {
                    objj1.setLatitude(obj.getLatitude());
                    objj1.setLongitude(obj.getLongitude());
                    // Calling super.save goes straight to BaseDao and bypasses this class's
                    // save(Place), which would run the validation and lookup again.
                    super.save(objj1);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // listAll runs whether or not the place was saved.
        listAll();
    }
    @Override
    public long idOf(Object obj) {
        return idOf((Place) obj);
    }

    @Override
    public void saveToMap(Object obj, Map map) {
        saveToMap((Place) obj, map);
    }
    @Override
    public void loadFromMap(Object obj, Map map) {
        loadFromMap((Place) obj, map);
    }
    /**
     * Scans every row from findAll and returns the first whose name equals obj's name, or null. A
     * stored row with a null name throws; the exception is printed and null is returned.
     */
    public Place findByUsername(Place obj) {
        List<Place> lists = new ArrayList<>();
        try{
            final List<Place> lists1 = findAll();
            if (obj!=null || (obj.getName()!=null && obj.getName().isEmpty()))
            {
                for (Place list: lists1)
                {
                    if (list.getName().equals(obj.getName()))
                    {
                        return list;
                    }
                }
            }
        }catch (Exception e1)
        {
            e1.printStackTrace();
        }
        return null;
    }
    /**
     * An alias for saveLocation, so saving goes through the same checks and upsert.
     */
    public void save(Place place) { saveLocation(place); }

    public Place findPlace(Place place) { return findByUsername(place); }

    public long idOf(Place obj) {
        return obj.getId();
    }

    /**
     * The place's name is written under the "username" key, which loadFromMap and findByUsername
     * rely on.
     */
    public void saveToMap(Place obj, Map map) {
        map.put("id", obj.getId());
        map.put("username", TextUtils2.toStringOrEmpty(obj.getName()));
        map.put("latitude", TextUtils2.toDouble(obj.getLatitude()));
        map.put("longitude", TextUtils2.toDouble(obj.getLongitude()));
    }

    @Override
    public Place newInstance() {
        return new Place();
    }
    // Loads all stored entries; the result is not used
    public void listAll()
    {
        List<Place> caches = new ArrayList<>();
        try{
            caches=findAll();
        }catch (Exception e1)
        {
            e1.printStackTrace();
        }
        final String obj= caches.toString();
    }

    /**
     * Unlike saveToMap's counterpart in UserInfoHandler, this has no try. A non-numeric id
     * therefore makes Integer.valueOf throw to the caller.
     */
    public void loadFromMap(Place obj, Map map) {
        obj.setId(Integer.valueOf(TextUtils2.toStringOrEmpty(map.get("id"))));
        obj.setName(TextUtils2.toStringOrEmpty(map.get("username")));
        obj.setLatitude(TextUtils2.toDouble(map.get("latitude")));
        obj.setLongitude(TextUtils2.toDouble(map.get("longitude")));
    }
}
