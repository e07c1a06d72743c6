/*
 * Contract for a per-source parser: fetchText downloads a song's text, and fetchDetails returns
 * the song with more fields filled in.
 */
package app.source

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SourceType
import java.io.IOException
import java.text.ParseException

interface SongParser {

    @Throws(IOException::class)
    fun fetchText(song: Song): String

    @Throws(IOException::class, ParseException::class, org.json.simple.parser.ParseException::class)
    fun fetchDetails(song: Song): Song

    /**
     * Tells which source this parser handles.
     */
    val sourceType: SourceType
}
