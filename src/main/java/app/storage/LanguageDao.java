/*
 * Stores Language records through BaseDao under "languages" and tracks which one is selected with
 * a per-row flag. saveLanguage skips any code already stored, comparing codes without regard to
 * case or surrounding spaces. markSelected clears the flag on every row and then sets it on the
 * row with the chosen id, so findSelected normally finds one. Every lookup loads all rows and
 * scans them in load order.
 */
package app.storage;

import database.DatabaseHelper;
import logging.Logger;
import app.dao.BaseDao;
import app.db.Database;
import app.layout.TextUtils2;
import app.portal.model.Language;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class LanguageDao extends BaseDao {

	private Database database;

	public LanguageDao(DatabaseHelper storageEngine, Database database) throws IOException {
		super("languages", storageEngine);
		this.database = database;
	}

	public void saveLanguage(Language languageResponse) {

		// The duplicate check goes through findByCode, so "EN " and "en" count as the same code
		// and the second is not inserted.
		if (languageResponse != null && languageResponse.getCode() != null && findByCode(languageResponse.getCode()) == null) {

			try {
				this.insert(languageResponse);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	public Language findSelected() {

		try {
			// Returns the first selected row in load order. Only IOException is caught, so other
			// runtime failures reach the caller.
			for (Language lang : (List<Language>) this.loadAll()) {
				if (lang.isSelected()) {
					return lang;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Input and stored codes are both lower-cased and trimmed before they are compared.
	 */
	public Language findByCode(String code) {

		// A code made only of spaces passes this check, trims to an empty string, and matches only
		// a stored code that also trims to empty.
		if (code != null && !code.isEmpty()) {

			try {
				code = code.toLowerCase().trim();

				for (Language lang : (List<Language>) this.loadAll()) {
					if (lang.getCode() != null && code.equals(lang.getCode().toLowerCase().trim())) {
						return lang;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	public void markSelected(Language selectedLang) {

		if (selectedLang == null) {
			Logger.log("LANGUAGE: " + " not exists");
			return;
		}

		try {
			// The first pass clears every row's flag; a failure partway through is logged, and the
			// method still goes on to mark the chosen language.
			for (Language lang : (List<Language>) super.loadAll()) {
				lang.setSelected(false);
				super.update(lang);
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		try {
			// Looked up again by numeric id, so the object passed in is not updated itself. If
			// findById returns null, setSelected throws a NullPointerException that the
			// IOException catch does not stop.
			Language selected = (Language) super.findById(selectedLang.getNumericId(), true);
			selected.setSelected(true);
			super.update(selected);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public Language getCurrentLanguage() { return findSelected(); }

	public Language getSelectedLanguage() { return findSelected(); }

	public Language getSelected() { return findSelected(); }

	public Language getLanguage() { return findSelected(); }

	public void setCurrentLanguage(Language language) { markSelected(language); }

	public List getAll() throws IOException { return loadAll(); }

	@Override
	public Language newEntity() {
		return new Language();
	}

	@Override
	public long idOf(Object maybeEntity) {
		return numericIdOf((Language) maybeEntity);
	}

	@Override
	public void toMap(Object maybeEntity, Map targetMap) {
		writeModelFields((Language) maybeEntity, targetMap);
	}

	@Override
	public void fromMap(Object maybeEntity, Map sourceMap) {
		readModelFields((Language) maybeEntity, sourceMap);
	}

	public long numericIdOf(Language language) {
		return language.getNumericId();
	}

	public void writeModelFields(Language language, Map targetMap) {
		targetMap.put("id", language.getNumericId());
		targetMap.put("languageId", TextUtils2.toStringOrEmpty(language.getLanguageId()));
		targetMap.put("code", TextUtils2.toStringOrEmpty(language.getCode()));
		targetMap.put("name", TextUtils2.toStringOrEmpty(language.getName()));
		targetMap.put("selected", TextUtils2.toInt(language.isSelected()));
		// The "selectedByUser" key holds the isVisible flag, and readModelFields reads it back
		// into setVisible, so the value round-trips unchanged.
		targetMap.put("selectedByUser", TextUtils2.toInt(language.isVisible()));
	}

	public void readModelFields(Language language, Map sourceMap) {
		// Integer.valueOf throws NumberFormatException for a non-numeric stored id, and it is not
		// caught here.
		language.setNumericId(Integer.valueOf(TextUtils2.toStringOrEmpty(sourceMap.get("id"))));
		language.setLanguageId(TextUtils2.toStringOrEmpty(sourceMap.get("languageId")));
		language.setCode(TextUtils2.toStringOrEmpty(sourceMap.get("code")));
		language.setName(TextUtils2.toStringOrEmpty(sourceMap.get("name")));
		language.setSelected(TextUtils2.toFlag(sourceMap.get("selected")));
		language.setVisible(TextUtils2.toFlag(sourceMap.get("selectedByUser")));
	}
}
