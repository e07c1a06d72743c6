/*
 * Shows song search results for ACTION_SEARCH intents. The title repeats the query with its outer
 * whitespace removed, and the songs fragment is bound to SearchParams read from the intent's
 * extras. This happens both in onCreate and in onNewIntent, when a new search reaches the running
 * activity.
 */
package eu.belvilix.zpevnik.lib

import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.fragment.SongsVMFragment
import app.search.SearchParams
import app.search.fromBundle

/**
 * An activity representing song search results.
 */
class SearchResults : AbstractActivity() {
    private lateinit var songsFragment: SongsVMFragment

    private fun setTitleFromQuery(intent: Intent) {
        if (Intent.ACTION_SEARCH == getIntent().getAction()) {
            // The !! throws if a search intent carries no QUERY extra.
            val query: String = getIntent().getStringExtra(SearchManager.QUERY)!!
            // skip whitespace at both ends of the query
            var start = 0
            var end = query.length - 1
            var seenWord = false
            // There are two phases. start first moves past characters whose code is at most that
            // of a space; after the first other character, seenWord is set and end moves back
            // instead. For "  ab " this ends with start 2 and end 3, giving "ab". An all-blank
            // query ends with start past end, and an empty query skips the loop; both give an
            // empty substring.
            while (start <= end) {
                val currentChar = query[if (seenWord) end else start].code <= ' '.code
                if (seenWord) {
                    if (!currentChar) {
                        break
                    }
                    end--
                } else {
                    if (!currentChar) {
                        seenWord = true
                        continue
                    }
                    start++
                }
            }
            title = getString(R.string.title_activity_vysledky, query.substring(start, end + 1))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! requires the activity's theme to provide an action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setContentView(R.layout.activity_search_results)
        songsFragment = (supportFragmentManager.findFragmentById(R.id.songs_fragment) as SongsVMFragment)
        if (Intent.ACTION_SEARCH == getIntent().getAction()) {
            setTitleFromQuery(getIntent())
            songsFragment.bindSearch(
                    SearchParams.fromBundle(getIntent().extras!!)
            )
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come before setTitleFromQuery, which reads getIntent. The title and the
        // fragment are updated here for search intents.
        setIntent(intent)
        setTitleFromQuery(intent)
        // Non-search intents still replace the stored intent but leave the title and results as
        // they were, because setTitleFromQuery checks the action too.
        if (Intent.ACTION_SEARCH == intent.getAction()) {
            songsFragment.bindSearch(
                    SearchParams.fromBundle(intent.extras!!)
            )
        }
    }
}
