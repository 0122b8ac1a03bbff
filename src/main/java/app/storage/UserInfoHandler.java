/*
 * Maps UserData objects, including their nested WebPortalStructure, to and from column maps for
 * the "user_info" table through BaseDao. The Object overrides cast and forward to the typed
 * overloads. Booleans are written with TextUtils2.toInt and read back with TextUtils2.toFlag. The
 * class also finds the active user and runs raw statements through a separate Database handle to
 * clear stored rows.
 */
package app.storage;

import app.dao.BaseDao;
import database.DatabaseHelper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.db.Database;
import app.portal.model.UserData;
import app.layout.TextUtils2;

public class UserInfoHandler extends BaseDao {
    /**
     * A separate handle used for the raw statements in clearAll, alongside the connection passed
     * to BaseDao.
     */
    private Database database;
    public UserInfoHandler(DatabaseHelper con, Database databse) throws IOException {
        super("user_info", con);
        this.database = databse;
    }
    /**
     * A new WebPortalStructure is built on every call and attached to obj. Any exception is
     * printed and swallowed, so obj may be left partly filled: setters before the failing step
     * keep their values. A non-numeric id fails on the first step, so no field is set.
     */
    public void loadFromMap(app.portal.model.UserData obj, Map map) {
        app.portal.model.WebPortalStructure objj=new app.portal.model.WebPortalStructure();
        try{
            obj.setId(Integer.valueOf(TextUtils2.toStringOrEmpty(map.get("id"))));
            obj.setUser(TextUtils2.toStringOrEmpty(map.get("user")));
            obj.setToken(TextUtils2.toStringOrEmpty(map.get("token")));
            obj.setPassword(TextUtils2.toStringOrEmpty(map.get("password")));
            obj.setKey(TextUtils2.toStringOrEmpty(map.get("key")));
            // The access token is read from the "salt" column, matching what saveToMap writes.
            obj.setAccessToken(TextUtils2.toStringOrEmpty(map.get("salt")));
            objj.setGlobalMessages(TextUtils2.toStringOrEmpty(map.get("globalMessages")));
            objj.setLoggedUsername(TextUtils2.toStringOrEmpty(map.get("loggedUsername")));
            objj.setRoleList(TextUtils2.toStringOrEmpty(map.get("roleList")));
            objj.setGlobalValidator(TextUtils2.toFlag(map.get("globalValidator")));
            obj.setWebPortalStructure(objj);
            obj.setCurrentlyActive(TextUtils2.toFlag(map.get("currentlyActive")));
            obj.setUsingPin(TextUtils2.toFlag(map.get("usingPin")));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Passing anything other than a UserData to these overrides throws ClassCastException at the
     * cast.
     */
    @Override
    public long idOf(Object obj) {
        return idOf((app.portal.model.UserData) obj);
    }

    @Override
    public void saveToMap(Object obj, Map map) {
        saveToMap((app.portal.model.UserData) obj, map);
    }
    @Override
    public void loadFromMap(Object obj, Map map) {
        loadFromMap((app.portal.model.UserData) obj, map);
    }
    /**
     * Each statement has its own try, so VACUUM still runs if the DELETE fails. listAll then reads
     * all rows again.
     */
    public void clearAll()
    {
        try {
            database.exec("DELETE FROM userdata");
        }catch (Exception e2)
        {
            e2.printStackTrace();
        }
        try{
            database.exec("VACUUM;");
        }catch (Exception e4)
        {
            e4.printStackTrace();
        }
        listAll();
    }
    /**
     * Never returns null. If no row is active, or findAll throws, the caller gets a new empty
     * UserData.
     */
    public UserData getActiveUser()
    {
        List<UserData> lists = new ArrayList<>();
        UserData objj=new UserData();
        try{
            lists=findAll();
            for (UserData list: lists) {
                // The loop does not stop at the first match, so when several rows are active the
                // last one in findAll order wins.
                if (list.isCurrentlyActive())
                {
                    objj=list;
                }
            }
        }catch (Exception e3)
        {
            e3.printStackTrace();
        }
        return objj;
    }
    public UserData getCurrentUser() { return getActiveUser(); }

    public void clear() { clearAll(); }

    public long idOf(app.portal.model.UserData obj) {
        return obj.getId();
    }


    /**
     * A null WebPortalStructure throws at the first nested getter and is caught. The map then
     * already holds the six top-level keys but none of the nested ones.
     */
    public void saveToMap(app.portal.model.UserData obj, Map map) {
        try{
            final app.portal.model.WebPortalStructure objj=obj.getWebPortalStructure();
            // The id makes a round trip through string form and back to an Integer before it is
            // stored.
            map.put("id", Integer.valueOf(TextUtils2.toStringOrEmpty(Integer.valueOf(obj.getId()))));
            map.put("user", TextUtils2.toStringOrEmpty(obj.getUser()));
            map.put("token", TextUtils2.toStringOrEmpty(obj.getToken()));
            map.put("password", TextUtils2.toStringOrEmpty(obj.getPassword()));
            map.put("key", TextUtils2.toStringOrEmpty(obj.getKey()));
            map.put("salt", TextUtils2.toStringOrEmpty(obj.getAccessToken()));
            map.put("globalMessages", TextUtils2.toStringOrEmpty(objj.getGlobalMessages()));
            map.put("loggedUsername", TextUtils2.toStringOrEmpty(objj.getLoggedUsername()));
            map.put("roleList", TextUtils2.toStringOrEmpty(objj.getRoleList()));
            // Flags are stored as ints here; loadFromMap turns them back into booleans with
            // toFlag.
            map.put("globalValidator", TextUtils2.toInt(objj.isGlobalValidator()));
            map.put("currentlyActive", TextUtils2.toInt(obj.isCurrentlyActive()));
            map.put("usingPin", TextUtils2.toInt(obj.isUsingPin()));
        }catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    @Override
    public app.portal.model.UserData newInstance() {
        return new app.portal.model.UserData();
    }
    // Loads all stored entries; the result is not used
    public void listAll()
    {
        List<UserData> caches = new ArrayList<>();
        try{
            caches=findAll();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        final String obj= caches.toString();
    }
}
