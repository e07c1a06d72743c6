/*
 * Shared base that fixes the brnkni source type and base URL.
 */
package eu.belvilix.zpevnik.parser.brnkni

import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.parser.AbstractParser

open class AbstractBrnkniParser(): AbstractParser(KnownSourceType.BRNKNI, "https://www.brnkni.cz/")
