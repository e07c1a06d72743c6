/*
 * Fixes the source type and site address used by the scraper classes.
 */
package app.scraper

import app.source.SongSource
import eu.belvilix.zpevnik.bo.KnownSourceType

open class KytaroveNebeSource : SongSource(
    KnownSourceType.KYTAROVE_NEBE,
    "http://www.kytarovenebe.cz/",
)
