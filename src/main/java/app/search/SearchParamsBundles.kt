/*
 * Converts SearchParams to and from Android Bundles, and builds it from preferences. toBundle and
 * fromBundle use matching keys, so a round trip keeps all four fields, except that the query comes
 * back trimmed.
 */
package app.search

import android.os.Bundle
import app.settings.AppPreferences
import app.settings.IntentKeys
import eu.belvilix.zpevnik.bo.SearchType
import eu.belvilix.zpevnik.bo.SongType

internal fun SearchParams.Companion.fromBundle(bundle: Bundle): SearchParams {
    // A missing query becomes an empty string; trim removes leading and trailing characters at or
    // below a space.
    val query = getStringOrDefault(bundle, "query", "").trim { it <= ' ' }
    // These non-null casts throw if the extra is absent, so the bundle must come from toBundle or
    // carry both types.
    val searchType = bundle.getSerializable(IntentKeys.searchTypeExtra) as SearchType
    val songType = bundle.getSerializable(IntentKeys.songTypeExtra) as SongType
    // A missing page falls back to 1.
    val page = bundle.getInt(SearchParams.pageKey, SearchParams.defaultPage)

    return SearchParams(
        query = query,
        songType = songType,
        searchType = searchType,
        page = page
    )
}

internal fun SearchParams.Companion.getStringOrDefault(bundle: Bundle, key: String, def: String): String {
    return bundle.getString(key) ?: def
}

internal fun SearchParams.toBundle(): Bundle {
    val bundle = Bundle()
    bundle.putSerializable("query", query)
    bundle.putInt(SearchParams.pageKey, page)
    bundle.putSerializable(IntentKeys.searchTypeExtra, searchType)
    bundle.putSerializable(IntentKeys.songTypeExtra, songType)
    return bundle
}

/**
 * page is not passed, so it keeps its default of 1.
 */
internal fun SearchParams.Companion.fromSettings(
    query: String,
    settings: AppPreferences
) = SearchParams(
    query = query,
    songType = settings.songType,
    searchType = settings.searchType
)
