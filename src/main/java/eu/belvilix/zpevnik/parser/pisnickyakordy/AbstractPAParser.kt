/*
 * Fixes the source type PISNICKY_AKORDY and the site root for every parser of this source.
 */
package eu.belvilix.zpevnik.parser.pisnickyakordy

import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.parser.AbstractParser

open class AbstractPAParser : AbstractParser(KnownSourceType.PISNICKY_AKORDY, "https://www.pisnicky-akordy.cz/")
