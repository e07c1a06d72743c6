/*
 * Maps each song source to the pair of services that handle it. Every enum constant holds one song
 * service and one author service for one source. The companion object builds a lookup table keyed
 * by the song service's source type on the first call to get or hasRemoteService. Both calls then
 * read that table, so callers need no particular order. An unknown type makes get throw, while
 * hasRemoteService answers false.
 */
package eu.belvilix.zpevnik.service

import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.SourceType
import eu.belvilix.zpevnik.service.agama.AgamaAuthorService
import eu.belvilix.zpevnik.service.agama.AgamaSongService
import eu.belvilix.zpevnik.service.akordytexty.ATAuthorService
import eu.belvilix.zpevnik.service.akordytexty.ATSongService
import eu.belvilix.zpevnik.service.brnkni.BrnkniAuthorService
import eu.belvilix.zpevnik.service.brnkni.BrnkniSongService
import eu.belvilix.zpevnik.service.kytarovenebe.KNAuthorService
import eu.belvilix.zpevnik.service.kytarovenebe.KNSongService
import eu.belvilix.zpevnik.service.pisnickyakordy.PAAuthorService
import eu.belvilix.zpevnik.service.pisnickyakordy.PASongService
import eu.belvilix.zpevnik.service.supermusic.SMAuthorService
import eu.belvilix.zpevnik.service.supermusic.SMSongService
import eu.belvilix.zpevnik.service.velkyzpevnik.VZAuthorService
import eu.belvilix.zpevnik.service.velkyzpevnik.VZSongService
import eu.belvilix.zpevnik.service.zpevnikwz.ZWZAuthorService
import eu.belvilix.zpevnik.service.zpevnikwz.ZWZSongService
import eu.belvilix.zpevnik.util.Preconditions

import java.util.HashMap

/**
 * The constructor properties implement IServiceFactory, so each constant is its own factory; its
 * two services are created once, when the enum class is initialised.
 */
enum class ServiceFactory constructor(
        override val songService: ISongService,
        override val authorService: IAuthorService) : IServiceFactory {

    PA(PASongService(), PAAuthorService()),
    BR(BrnkniSongService(), BrnkniAuthorService()),
    AT(ATSongService(), ATAuthorService()),
    KN(KNSongService(), KNAuthorService()),
    SM(SMSongService(), SMAuthorService()),
    VZ(VZSongService(), VZAuthorService()),
    ZWZ(ZWZSongService(), ZWZAuthorService()),
    AGAMA(AgamaSongService(), AgamaAuthorService());

    companion object {

        /**
         * Keyed by songService.sourceType; if two constants reported the same type, the later one
         * in declaration order would win, because put replaces the earlier entry.
         */
        private val SERVICE_MAP = HashMap<SourceType, IServiceFactory>()

        private fun fillMapIfEmpty() {
            if (SERVICE_MAP.isEmpty()) {
                for (it in ServiceFactory.values()) {
                    SERVICE_MAP.put(it.songService.sourceType, it)
                }
            }
        }

        /**
         * JvmStatic and operator let Kotlin callers write ServiceFactory[type] and Java callers
         * write ServiceFactory.get(type).
         */
        @JvmStatic
        operator fun get(type: SourceType): IServiceFactory {
            Preconditions.checkNotNull(type, "sourceType")
            fillMapIfEmpty()
            // A type with no matching constant ends here with an IllegalStateException naming the
            // type, so the !! below only runs on a present key.
            if (!SERVICE_MAP.containsKey(type)) {
                throw IllegalStateException("No service factory found for type: $type")
            }
            return SERVICE_MAP[type]!!
        }

        fun hasRemoteService(sourceType: SourceType): Boolean {
            Preconditions.checkNotNull(sourceType, "sourceType")
            fillMapIfEmpty()
            // LOCAL is reported as having no remote service even if some constant's song service
            // maps to it.
            return if (sourceType == KnownSourceType.LOCAL) {
                false
            } else SERVICE_MAP.containsKey(sourceType)
        }
    }
}
