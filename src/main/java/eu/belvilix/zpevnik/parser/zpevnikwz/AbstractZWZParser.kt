package eu.belvilix.zpevnik.parser.zpevnikwz

import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.parser.AbstractParser

/**
 * Common parent for zpevnikwz parsing
 * Target site is at http://www.zpevnik.wz.cz/
 */
open class AbstractZWZParser : AbstractParser(KnownSourceType.ZPEVNIKWZ, "http://www.zpevnik.wz.cz/");
