/*
 * Base class fixing the source type and the slash-terminated base URL for the akordytexty
 * scrapers.
 */
package eu.belvilix.zpevnik.parser.akordytexty

import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.parser.AbstractParser

open class AbstractATParser : AbstractParser(KnownSourceType.AKORDY_TEXTY, "http://www.akordytexty.cz/")
