/*
 * Opens the app's local database and builds one data-access object per table, registering each
 * with the helper under its table name. getInstance creates the shared instance lazily under a
 * lock. The constructor is also public, so every new DatabaseManager opens the database again.
 */
package data.store;

import database.DatabaseHelper;

import app.storage.CardInfoDao;
import app.storage.LanguageDao;
import app.storage.UserInfoHandler;
import app.storage.JsonCacheDao;
import app.storage.UserLocationHandler;

import app.db.Database;

public class DatabaseManager {
	private static DatabaseManager instance;
	public DatabaseHelper database;
	public UserInfoHandler userTable;
	public CardInfoDao cardTable;
	public JsonCacheDao cacheTable;
	public LanguageDao languagesTable;
	public UserLocationHandler locationTable;

	/**
	 * True only if every step of init finished. After a failure, table fields set before the error
	 * keep their values and the rest stay null.
	 */
	public boolean ready;
	private Database dbHandle;

	public DatabaseManager() {
		this.init();
	}

	private void init() {
		try {
			dbHandle = Database.open("oblaNexDb");
			database = new DatabaseHelper(dbHandle, "/setup.sql", 29);
			// The string is discarded, so the call matters only for its effect or for an
			// exception, which sends init to the catch with ready set to false.
			database.getConnection().toString();

			cardTable = new CardInfoDao(database, dbHandle);
			languagesTable = new LanguageDao(database, dbHandle);
			userTable = new UserInfoHandler(database, dbHandle);
			cacheTable = new JsonCacheDao(database, dbHandle);
			locationTable = new UserLocationHandler(database, dbHandle);
			database.registerTable("card_info", cardTable);
			database.registerTable("user_info", userTable);
			database.registerTable("languages", languagesTable);
			database.registerTable("cache_json", cacheTable);
			database.registerTable("user_location", locationTable);
			ready = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			ready = false;
		}
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}
}
