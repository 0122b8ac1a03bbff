/*
 * Decides whether a station matches search text with a case-insensitive substring test over its
 * name, town and address joined together. If the plain text fails, it compares the transliterated
 * forms instead.
 */
package app.filter;

import app.layout.TextUtils2;

import app.portal.model.PetrolStation;

public abstract class TextMatcher
{
  public static boolean matches(PetrolStation station, String searchText)
  {
    // A missing station, name or search text gives no match, while a missing town or address is
    // just left out of the text searched.
    if ((station == null) || (station.getPetrolStationName() == null) || (searchText == null)) {
      return false;
    }
    String haystack = station.getPetrolStationName().trim().toLowerCase();
    if (station.getTown() != null) {
      haystack = haystack + station.getTown().trim().toLowerCase();
    }
    if (station.getPetrolStationAddress() != null) {
      haystack = haystack + station.getPetrolStationAddress().trim().toLowerCase();
    }
    // A blank search text trims to empty, and contains() finds an empty string in any text.
    String needle = searchText.trim().toLowerCase();

    if (haystack.contains(needle)) {
      return true;
    }

    // Fall back to comparing the transliterated forms
    String transliteratedHaystack = TextUtils2.transliterate(haystack);
    String transliteratedNeedle = TextUtils2.transliterate(needle);

    return transliteratedHaystack.contains(transliteratedNeedle);
  }
}
