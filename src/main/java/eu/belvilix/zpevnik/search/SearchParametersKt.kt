/*
 * Converts SearchParameters to and from an Android Bundle and builds them from user settings.
 * toBundle writes the keys that fromBundle reads, so the values it stores come back on reading.
 */
package eu.belvilix.zpevnik.search

import android.app.SearchManager
import android.os.Bundle

import eu.belvilix.zpevnik.bo.SearchType
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.util.IntentParameters
import eu.belvilix.zpevnik.util.SettingsUtil

fun SearchParameters.Companion.fromQueryWithDefaults(query: String, settings: SettingsUtil): SearchParameters {
  val searchType = settings.searchType
  val songType = settings.selectedSongType
  // The page stays at DEFAULT_PAGE_INDEX, so each new query starts at page 1.
  return SearchParameters(query, songType, searchType)
}

fun SearchParameters.Companion.getString(bundle: Bundle, key: String, def: String): String {
  return bundle.getString(key) ?: def
}

fun SearchParameters.Companion.fromBundle(bundle: Bundle): SearchParameters {
  // An absent query becomes empty, and trim strips leading and trailing characters at or below a
  // space.
  val query = getString(bundle, "query", "").trim { it <= ' '}
  // A missing type entry fails this non-null cast.
  val searchType = bundle.getSerializable(IntentParameters.SEARCH_TYPE) as SearchType
  val songType = bundle.getSerializable(IntentParameters.SONG_TYPE) as SongType
  val pageIndex = bundle.getInt(SearchParameters.PAGE_INDEX, SearchParameters.DEFAULT_PAGE_INDEX)

  return SearchParameters(query, songType, searchType, pageIndex)
}

fun SearchParameters.toBundle(): Bundle {
  val bundle = Bundle()
  bundle.putSerializable(SearchManager.QUERY, query)
  bundle.putInt(SearchParameters.PAGE_INDEX, page)
  bundle.putSerializable(IntentParameters.SEARCH_TYPE, searchType)
  bundle.putSerializable(IntentParameters.SONG_TYPE, songType)
  return bundle
}
