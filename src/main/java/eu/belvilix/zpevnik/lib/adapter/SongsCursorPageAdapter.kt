/*
 * Pages through songs from a database cursor. For each position it moves the cursor, maps the
 * minimal song row, and loads the full song by id to build that page's settings. The companion
 * getCursor picks the query from the settings: author, playlist or search. Refresh runs that query
 * again, swaps in the new cursor, notifies the pager, and only then closes the old cursor.
 */
package eu.belvilix.zpevnik.lib.adapter

import android.content.Context
import android.database.Cursor

import androidx.fragment.app.FragmentManager

import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.service.db.Order
import eu.belvilix.zpevnik.service.db.SongDbMapper
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory
import eu.belvilix.zpevnik.text.SongContextSettings
import eu.belvilix.zpevnik.util.SongNameUtil

class SongsCursorPageAdapter(
        mgr: FragmentManager,
        songContextSettings: SongContextSettings,
        private var songsCursor: Cursor?
): SongPageAdapter(mgr, songContextSettings) {

    /**
     * Refresh is offered exactly when delete is, and this adapter always allows delete.
     */
    override fun canRefresh() = canDelete()

    /**
     * Delete does not change any data here. It only runs the query again, so the pages match
     * whatever the new cursor returns.
     */
    override fun delete(position: Int) {
        refresh()
    }

    /**
     * The cursor must already be set when the pager first asks for the count.
     */
    override fun getCount(): Int = songsCursor!!.count

    override fun getScsAt(position: Int): SongContextSettings {
        // The cursor row gives only minimal fields, so each page fetches the full song by its id.
        songsCursor!!.moveToPosition(position)
        val songMinimal = SongDbMapper.mapSongMinimal(songsCursor!!)
        val song = DbServiceFactory.getInstance()
                .songService.getById(songMinimal.buildIdOnly())
        return initialScs.toSongAt(song, position)
    }

    override fun refresh() {
        val oldCursor = songsCursor
        // Needs a current fragment that is attached to a context, which is used to run the query.
        songsCursor = getCursor(currentFragment!!.context!!, initialScs)
        notifyDataSetChanged()
        // The old cursor is closed last, once the adapter already points at the new one.
        oldCursor?.close()
    }

    override fun canDelete() = true

    companion object {
        fun getCursor(context:Context, scs: SongContextSettings): Cursor {
            // This condition reduces to authorName != null, so author wins over playlist. For
            // example, settings with both an author and a playlist query by author.
            return when {
                (scs.authorName != null || scs.playlist != null) &&
                        scs.authorName != null ->
                    if(scs.isRandom)
                        DbServiceFactory.getInstance().authorService
                                .getSongsByAuthorNameCursor(
                                        scs.authorName,
                                        Order.RANDOM_AUTHOR)
                    else
                        DbServiceFactory.getInstance().authorService
                                .getSongsByAuthorNameCursor(
                                        scs.authorName)
                scs.playlist != null -> {
                    // A random playlist has no cursor query here, so this throws.
                    if(scs.isRandom) {
                        throw IllegalStateException(
                                "No cursor found for scs: "+scs)
                    } else {
                        DbServiceFactory.getInstance().playlistService
                                .songsCursor(scs.playlist)
                    }
                }
                //default
                else -> if(scs.isRandom) {
                    // With no query set, this searches with an empty string. It uses the random()
                    // form of the configured song-name order, and the app settings decide
                    // fulltext.
                    AbstractActivity.getLocalService(context).songService
                            .searchForSearchView(
                                    scs.query ?: "",
                                    SongNameUtil.getOrder(context).random(),
                                    fulltext = ZpevnikApplication.getSettings().isFulltext)
                } else {
                    AbstractActivity.getLocalService(context).songService
                            .searchForSearchView(
                                    scs.query ?: "",
                                    SongNameUtil.getOrder(context),
                                    fulltext = ZpevnikApplication.getSettings().isFulltext)
                }
            }
        }
    }

}
