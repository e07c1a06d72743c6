/*
 * Base for this site's sources: it passes SongSource the AKORDY_TEXTY type and the site's root
 * URL, which the subclasses extend.
 */
package app.source.web

import app.source.SongSource
import eu.belvilix.zpevnik.bo.KnownSourceType

internal open class AkordyTextySource : SongSource(KnownSourceType.AKORDY_TEXTY, "http://www.akordytexty.cz/")
