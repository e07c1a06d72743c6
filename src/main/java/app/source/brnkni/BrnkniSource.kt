/*
 * Shared base fixing the Brnkni source type and site address for its subclasses.
 */
package app.source.brnkni

import app.source.SongSource
import eu.belvilix.zpevnik.bo.KnownSourceType

open class BrnkniSource :
        SongSource(KnownSourceType.BRNKNI, "https://www.brnkni.cz/")
