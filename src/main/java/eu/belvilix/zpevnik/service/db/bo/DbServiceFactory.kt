/*
 * Builds one of each DB service on a single shared SongDbHandler and keeps a process-wide instance
 * in the companion. getInstance creates the instance lazily from the application context.
 * initialize lets a caller supply the handler before that happens.
 */
package eu.belvilix.zpevnik.service.db.bo

import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.service.db.SongDbHandler

class DbServiceFactory(val songDbHandler: SongDbHandler) {

    val songService: SongDbService
    val playlistService: PlaylistDbService
    val authorService: AuthorDbService
    val songSettingsService: SongSettingsDbService
    val ownerService: OwnerDbService

    init {
        this.playlistService = PlaylistDbService(this.songDbHandler)
        this.songService = SongDbService(this.songDbHandler)
        this.authorService = AuthorDbService(this.songDbHandler)
        this.songSettingsService = SongSettingsDbService(this.songDbHandler)
        this.ownerService = OwnerDbService(this.songDbHandler)
    }

    companion object {

        private var instance: DbServiceFactory? = null

        fun getInstance(): DbServiceFactory {
            if (instance == null) {
                initialize(SongDbHandler.getInstance(ZpevnikApplication.getAppContext()))
            }
            return instance!!
        }

        /**
         * Only the handler from the first call is used. Later calls return the existing instance
         * and ignore dbSource.
         */
        fun initialize(dbSource: SongDbHandler): DbServiceFactory {
            if (instance == null) {
                instance = DbServiceFactory(dbSource)
            }
            return instance!!
        }
    }

}
