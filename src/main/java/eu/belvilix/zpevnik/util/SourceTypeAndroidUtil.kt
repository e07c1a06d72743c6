/*
 * Maps a source type to its Android resources: the name of its settings key and a drawable icon.
 */
package eu.belvilix.zpevnik.util

import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.SourceType
import java.util.Locale

object SourceTypeAndroidUtil {
    fun getSettingsKey(sourceType: SourceType): String {
        // For example, a type that prints as "SUPERMUSIC" gives "server_supermusic"; the fixed
        // locale keeps lowercasing independent of the device's locale.
        return "server_" + sourceType.toString().toLowerCase(Locale.FRANCE)
    }

    fun getIconId(sourceType: SourceType): Int {
        // Any KnownSourceType without its own case keeps the generic ikona_zdroj icon, and so does
        // any other SourceType.
        when (sourceType) {
            is KnownSourceType -> {
                var iIcon = R.drawable.ikona_zdroj
                when (sourceType) {
                    KnownSourceType.SUPERMUSIC -> iIcon = R.drawable.supermusic
                    KnownSourceType.AKORDY_TEXTY -> iIcon = R.drawable.akordy_texty
                    KnownSourceType.VELKY_ZPEVNIK -> iIcon = R.drawable.velky_zpevnik
                    KnownSourceType.KYTAROVE_NEBE -> iIcon = R.drawable.kytarove_nebe
                    KnownSourceType.ZPEVNIKWZ -> iIcon = R.drawable.zpevnikwz
                    KnownSourceType.BRNKNI -> iIcon = R.drawable.brnkni
                    KnownSourceType.ZPEVNIKATOR -> iIcon = R.drawable.zpevnikator2
                    KnownSourceType.PISNICKY_AKORDY -> iIcon = R.drawable.pisnicky_akordy2
                    KnownSourceType.AGAMA -> iIcon = R.drawable.agama
                    KnownSourceType.PESNICKY_ORAVA -> iIcon = R.drawable.pesnicky_orava
                    KnownSourceType.KFTP -> iIcon = R.drawable.kftp
                }
                return iIcon
            }
            else -> return R.drawable.ikona_zdroj
        }
    }

}
