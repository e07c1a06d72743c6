/*
 * Binds these sources to the PISNICKY_AKORDY type and the site's root address.
 */
package source

import app.source.SongSource
import eu.belvilix.zpevnik.bo.KnownSourceType

open class PisnickyAkordySource : SongSource(KnownSourceType.PISNICKY_AKORDY, "https://www.pisnicky-akordy.cz/")
