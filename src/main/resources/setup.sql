-- The app's tables, created on first open by database.DatabaseHelper (data.store.DatabaseManager).
-- Columns are what each DAO in app.storage writes and reads; flags are 0/1 integers.
-- Run again when the version rises, so every statement only adds what is missing.

-- card_info (CardInfoDao): the stored (default) card.
CREATE TABLE IF NOT EXISTS card (
    id INTEGER PRIMARY KEY,
    cardId TEXT,
    cardName TEXT,
    pan TEXT,
    platesNo TEXT,
    cardTypeId TEXT,
    cardTypeName TEXT,
    cardTypeCode TEXT,
    vehicleTypeName TEXT,
    vehicleTypeId TEXT,
    vehicleTypeCode TEXT,
    active INTEGER,
    currentCardBalance TEXT,
    selectedLast INTEGER,
    lastViewed INTEGER,
    cardSavedByUser INTEGER,
    clientCurrentBalance TEXT,
    companyCodeId TEXT,
    cardCurrency TEXT
);

-- user_info (UserInfoHandler); "salt" holds the access token.
CREATE TABLE IF NOT EXISTS userdata (
    id INTEGER PRIMARY KEY,
    "user" TEXT,
    token TEXT,
    password TEXT,
    "key" TEXT,
    salt TEXT,
    globalMessages TEXT,
    loggedUsername TEXT,
    roleList TEXT,
    globalValidator INTEGER,
    currentlyActive INTEGER,
    usingPin INTEGER
);

-- languages (LanguageDao); "selectedByUser" holds the visible flag. Codes are unique.
CREATE TABLE IF NOT EXISTS languages (
    id INTEGER PRIMARY KEY,
    languageId TEXT,
    code TEXT UNIQUE,
    name TEXT,
    selected INTEGER,
    selectedByUser INTEGER
);

-- cache_json (JsonCacheDao): the last raw response per user and request path.
CREATE TABLE IF NOT EXISTS cache_json (
    id INTEGER PRIMARY KEY,
    username TEXT,
    jsonType TEXT,
    jsonText TEXT
);

-- user_location (UserLocationHandler): the last location per user name.
CREATE TABLE IF NOT EXISTS user_location (
    id INTEGER PRIMARY KEY,
    username TEXT,
    latitude REAL,
    longitude REAL
);

-- The four languages of the language choice (sr, en, bg, bs tiles). None is selected, so the first
-- start still takes the fresh-install path, which selects "sr".
INSERT OR IGNORE INTO languages (languageId, code, name, selected, selectedByUser) VALUES ('', 'sr', 'srpski', 0, 0);
INSERT OR IGNORE INTO languages (languageId, code, name, selected, selectedByUser) VALUES ('', 'en', 'English', 0, 0);
INSERT OR IGNORE INTO languages (languageId, code, name, selected, selectedByUser) VALUES ('', 'bg', 'български', 0, 0);
INSERT OR IGNORE INTO languages (languageId, code, name, selected, selectedByUser) VALUES ('', 'bs', 'bosanski', 0, 0);
