/*
 * Stores recent search queries and serves them as suggestions. onCreate initializes the
 * application, then registers the authority for the running version before the base class runs its
 * own setup.
 */
package eu.belvilix.zpevnik.service

import android.content.SearchRecentSuggestionsProvider
import eu.belvilix.zpevnik.ZpevnikApplication

class SearchSuggestProvider : SearchRecentSuggestionsProvider() {
    companion object {
        fun getSuggestionAuthority() =
            when {
                // A build that is neither free nor plus throws IllegalStateException.
                ZpevnikApplication.isFreeVersion() -> authority
                ZpevnikApplication.isPlusVersion() -> plusAuthority
                else -> throw IllegalStateException()
            }

        val authority = "eu.belvilix.zpevnik.service.SearchSuggestProvider"
        val plusAuthority = "eu.belvilix.zpevnik.plus.service.SearchSuggestProvider"
        /**
         * Query-only mode: suggestions hold the query text without a second line.
         */
        val mode = DATABASE_MODE_QUERIES
    }

    override fun onCreate(): Boolean {
        ZpevnikApplication.initialize(context!!)
        setupSuggestions(getSuggestionAuthority(), mode)
        return super.onCreate()
    }
}
