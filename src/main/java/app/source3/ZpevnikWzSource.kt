/*
 * Shared base giving these parsers the ZPEVNIKWZ source type and site address.
 */
package app.source3

import app.source.SongSource
import eu.belvilix.zpevnik.bo.KnownSourceType

open class ZpevnikWzSource : SongSource(KnownSourceType.ZPEVNIKWZ, "http://www.zpevnik.wz.cz/")
