/*
 * Maps a song source to its drawable icon and to a key string. Each listed known source type gets
 * its own drawable. Any other SourceType, and any known type not listed, falls back to the generic
 * source icon.
 */
package app.settings

import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.SourceType
import java.util.Locale

object SourceTypeIcons {

    fun iconFor(sourceType: SourceType): Int {
        if (sourceType !is KnownSourceType) {
            return R.drawable.ikona_zdroj
        }
        return when (sourceType) {
            KnownSourceType.SUPERMUSIC -> R.drawable.supermusic
            KnownSourceType.AKORDY_TEXTY -> R.drawable.akordy_texty
            KnownSourceType.VELKY_ZPEVNIK -> R.drawable.velky_zpevnik
            KnownSourceType.KYTAROVE_NEBE -> R.drawable.kytarove_nebe
            KnownSourceType.ZPEVNIKWZ -> R.drawable.zpevnikwz
            KnownSourceType.BRNKNI -> R.drawable.brnkni
            KnownSourceType.ZPEVNIKATOR -> R.drawable.zpevnikator2
            KnownSourceType.PISNICKY_AKORDY -> R.drawable.pisnicky_akordy2
            KnownSourceType.AGAMA -> R.drawable.agama
            KnownSourceType.PESNICKY_ORAVA -> R.drawable.pesnicky_orava
            KnownSourceType.KFTP -> R.drawable.kftp
            else -> R.drawable.ikona_zdroj
        }
    }

    fun serverKey(sourceType: SourceType): String {
        // A fixed locale keeps the lowercasing independent of the device language; a type whose
        // toString is "KFTP" gives "server_kftp".
        return "server_" + sourceType.toString().lowercase(Locale.FRANCE)
    }
}
