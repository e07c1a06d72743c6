/*
 * Base for the Supermusic parsers, fixing their source type and site base address.
 */
package eu.belvilix.zpevnik.parser.supermusic

import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.parser.AbstractParser

open class AbstractSupermusicParser : AbstractParser(KnownSourceType.SUPERMUSIC,
        "https://www.supermusic.cz")
