/*
 * Ties the shared parser base to one known source type and its site root URL, for the site parsers
 * below to extend.
 */
package eu.belvilix.zpevnik.parser.kytarovenebe

import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.parser.AbstractParser

open class AbstractKNParser : AbstractParser(KnownSourceType.KYTAROVE_NEBE, "http://www.kytarovenebe.cz/")
