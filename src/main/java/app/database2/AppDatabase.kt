/*
 * Holds one shared instance that wraps a SongDatabase helper and builds one DAO of each kind over
 * that same helper, so every DAO reads and writes the same database. Callers reach it through
 * dbHandler or getInstance, which create it from the application context on first use.
 */
package app.database2

import app.database.SongDatabase
import eu.belvilix.zpevnik.ZpevnikApplication

class AppDatabase(val songDbHandler: SongDatabase) {
    val playlistDao = PlaylistDao(songDbHandler)
    val songDao = SongDao(songDbHandler)
    val authorDao = AuthorDao(songDbHandler)
    val songSettingsDao = SongSettingsDao(songDbHandler)
    val ownerDao = OwnerDao(songDbHandler)

    fun songDao() = songDao

    fun songSettingsDao() = songSettingsDao

    companion object {
        private var instance: AppDatabase? = null

        val dbHandler: AppDatabase
            get() {
                if (instance == null) {
                    initialize(SongDatabase.getInstance(ZpevnikApplication.appContext))
                }
                return instance!!
            }

        fun getInstance() = dbHandler

        /**
         * Only the first call creates the instance; later calls ignore dbSource and return the
         * existing one.
         */
        fun initialize(dbSource: SongDatabase): AppDatabase {
            if (instance == null) {
                instance = AppDatabase(dbSource)
            }
            return instance!!
        }
    }
}
