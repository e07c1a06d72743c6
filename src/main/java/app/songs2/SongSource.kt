/*
 * Lists every song source, pairing a song service for search and parsing with a helper for author
 * search and author song lists. The companion keeps a lookup from source type to provider, filled
 * on first use and keyed by each service's own sourceType. forType throws when no provider
 * matches, while factoryFor returns null instead. Both fill the lookup before reading it.
 */
package app.songs2

import eu.belvilix.zpevnik.util.Preconditions
import eu.belvilix.zpevnik.bo.SourceType

enum class SongSource(
    override val songService: SongService,
    override val sourceHelper: SourceHelper
) : SourceProvider {
    PA(
        SiteSongService(source.PisnickyAkordySongLyrics(), source.PisnickyAkordySongSearch()),
        SiteSourceHelper(source.PisnickyAkordyAuthorSearch(), source.PisnickyAkordyAuthorSongs())
    ),
    BR(
        app.datasource.SongRepository(),
        app.datasource.AuthorRepository()
    ),
    AT(
        SiteSongService(app.source.web.AkordyTextyLyricsSource(), app.source.web.AkordyTextySearchSource()),
        SiteSourceHelper(app.source.web.AkordyTextyAuthorSource(), app.source.web.AkordyTextySongSource())
    ),
    KN(
        app.repository.SongRepository(),
        app.repository.AuthorSongRepository()
    ),
    SM(
        SiteSongService(eu.belvilix.zpevnik.parser.supermusic.NewNoLibrarySongParser(), eu.belvilix.zpevnik.parser.supermusic.NoLibrarySongSearcher()),
        SiteSourceHelper(eu.belvilix.zpevnik.parser.supermusic.NoLibraryAuthorSearcher(), eu.belvilix.zpevnik.parser.supermusic.NoLibraryAuthorSongParser())
    ),
    VZ(
        SiteSongService(eu.belvilix.zpevnik.parser.velkyzpevnik.SongParserVZ(), eu.belvilix.zpevnik.parser.velkyzpevnik.SongSearcherVZ()),
        SiteSourceHelper(eu.belvilix.zpevnik.parser.velkyzpevnik.AuthorSearcherVZ(), eu.belvilix.zpevnik.parser.velkyzpevnik.AuthorSongParserVZ())
    ),
    ZWZ(
        SiteSongService(app.source3.SongPrintParser(), app.source3.SongSearchParser()),
        SiteSourceHelper(app.source3.AuthorSearchParser(), app.source3.AuthorSongsParser())
    ),
    AGAMA(
        SiteSongService(app.source2.SongDocumentSource(), app.source2.SongSearchSource()),
        SiteSourceHelper(app.source2.AuthorSearchSource(), app.source2.AuthorSongsSource())
    );

    companion object {
        /**
         * Filled once from all constants in declaration order. If two services report the same
         * sourceType, the later constant wins.
         */
        private val services: MutableMap<SourceType, SourceProvider> = HashMap()

        /**
         * Synchronized so that concurrent first calls fill the map only once.
         */
        @Synchronized
        private fun populate() {
            // An already filled map is left as is, so later calls cost only this check.
            if (services.isEmpty()) {
                val providers = values()
                for (p in providers) {
                    services[p.songService.sourceType] = p
                }
            }
        }

        fun forType(type: SourceType): SourceProvider {
            Preconditions.checkNotNull(type, "sourceType")
            populate()

            // Throws IllegalStateException naming the type when no constant's service reports it.
            check(services.containsKey(type)) { "No service factory found for type: $type" }

            return services[type]!!
        }

        /** The provider of a source type, or null when no site serves it. */
        fun factoryFor(type: SourceType): SourceProvider? {
            populate()
            return services[type]
        }
    }
}
