/*
 * Keeps one raw JSON response per pair of current session user and response type in BaseDao
 * storage under "cache_json". saveResponse takes the response bytes from a parsed map, finds an
 * existing row for the same user and type, and saves the text on that row. loadJsonResponse finds
 * the row through DatabaseManager's shared cacheTable and parses its text back into a Map with
 * JsonParser. Failures are printed, and the caller gets null or no change.
 */
package app.storage;

import database.DatabaseHelper;
import io.JsonParser;
import app.dao.BaseDao;
import app.db.Database;
import app.layout.TextUtils2;
import app.portal.model.CacheJsonModel;
import app.state.SessionState;
import data.store.DatabaseManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

/**
 * Caches raw JSON responses per user and response type in the "cache_json" table.
 */
public class JsonCacheDao extends BaseDao {

	private Database database;

	public JsonCacheDao(DatabaseHelper keyValueStorage, Database database) throws IOException {
		super("cache_json", keyValueStorage);
		this.database = database;
	}

	@Override
	public CacheJsonModel newEntity() {
		return new CacheJsonModel();
	}

	/**
	 * When there is no session user, this returns an empty name instead of null, so the equals
	 * checks in findExisting still get a string.
	 */
	private String currentUser() {
		return SessionState.getInstance().getCurrentUser() != null ? SessionState.getInstance().getCurrentUser().getUser() : "";
	}

	public void saveResponse(Map mapThatContainsResponseBytes, String jsonType) {

		// The map must carry the raw bytes under "_originalResponseBytes_"; if the map, the type
		// or those bytes are missing, nothing is stored.
		if (mapThatContainsResponseBytes == null || jsonType == null || mapThatContainsResponseBytes.get("_originalResponseBytes_") == null) {
			return;
		}

		// Looking up an existing row first makes save write over the same user and type entry
		// instead of building a second one.
		CacheJsonModel dbCache = findExisting(new CacheJsonModel(currentUser(), jsonType));

		if (dbCache == null) {
			dbCache = new CacheJsonModel(currentUser(), jsonType);
		}

		// This sits outside the try block, so a ClassCastException from a value that is not a
		// byte[] reaches the caller.
		dbCache.setJsonText(dbCache.bytesToString((byte[]) mapThatContainsResponseBytes.get("_originalResponseBytes_")));

		try {
			super.save(dbCache);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public CacheJsonModel findExisting(CacheJsonModel cacheJson) {
		CacheJsonModel cacheExisting = null;

		try {
			// This is a linear scan with no early exit, so when rows repeat a user and type, the
			// last one in load order wins. A null username or type throws inside the loop; the
			// exception is caught and whatever match was found before it is returned.
			for (CacheJsonModel cacheDb : (List<CacheJsonModel>) super.loadAll()) {

				if (cacheDb.getUsername().equals(cacheJson.getUsername()) && cacheDb.getJsonType().equals(cacheJson.getJsonType())) {
					cacheExisting = cacheDb;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cacheExisting;
	}

	public Map loadJsonResponse(String jsonType) {

		Map dataMap = null;

		if (jsonType == null) {
			return null;
		}

		// The lookup goes through DatabaseManager's cacheTable, not through this instance.
		CacheJsonModel cacheJson = DatabaseManager.getInstance().cacheTable.findExisting(new CacheJsonModel(currentUser(), jsonType));

		if (cacheJson != null && cacheJson.getJsonText() != null && !cacheJson.getJsonText().isEmpty()) {

			try {
				// Text from stringToBytes is parsed as a stream; a parse failure leaves dataMap
				// null.
				dataMap = new JsonParser().parse(new InputStreamReader(new ByteArrayInputStream(cacheJson.stringToBytes(cacheJson.getJsonText()))));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return dataMap;
	}

	public Map getCached(String jsonType) { return loadJsonResponse(jsonType); }

	public void putCached(Map response, String jsonType) { saveResponse(response, jsonType); }

	@Override
	public long idOf(Object maybeEntity) {
		return numericIdOf((CacheJsonModel) maybeEntity);
	}

	@Override
	public void toMap(Object maybeEntity, Map targetMap) {
		writeModelFields((CacheJsonModel)maybeEntity, targetMap);
	}

	@Override
	public void fromMap(Object maybeEntity, Map sourceMap) {
		readModelFields((CacheJsonModel)maybeEntity, sourceMap);
	}

	public long numericIdOf(CacheJsonModel cacheJson) {
		// The revision number serves as the numeric key.
		return (long)cacheJson.getRevision() ;
	}

	public void writeModelFields(CacheJsonModel cacheJson, Map targetMap) {
		targetMap.put("id", cacheJson.getRevision());
		targetMap.put("username", TextUtils2.toStringOrEmpty(cacheJson.getUsername()));
		targetMap.put("jsonType", TextUtils2.toStringOrEmpty(cacheJson.getJsonType()));
		targetMap.put("jsonText", TextUtils2.toStringOrEmpty(cacheJson.getJsonText()));
	}

	public void readModelFields(CacheJsonModel cacheJson, Map sourceMap) {
		// A non-numeric stored id throws NumberFormatException out of fromMap.
		cacheJson.setRevision(Integer.valueOf(TextUtils2.toStringOrEmpty(sourceMap.get("id"))));
		cacheJson.setUsername(TextUtils2.toStringOrEmpty(sourceMap.get("username")));
		cacheJson.setJsonType(TextUtils2.toStringOrEmpty(sourceMap.get("jsonType")));
		cacheJson.setJsonText(TextUtils2.toStringOrEmpty(sourceMap.get("jsonText")));
	}
}
