/*
 * Adapts a site parser to SongParser. fetchText returns the raw text, turning null into an empty
 * string, and fetchDetails returns the song that getContent produces.
 */
package eu.belvilix.zpevnik.parser

import app.source.SongParser
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SourceType
import java.io.IOException
import java.text.ParseException

interface ISongParser : SongParser {

    @Throws(IOException::class, ParseException::class, org.json.simple.parser.ParseException::class)
    fun getContent(song: Song): Song

    override val sourceType : SourceType

    @Throws(IOException::class)
    fun getStringContent(song: Song): String?

    override fun fetchText(song: Song) = getStringContent(song) ?: ""

    override fun fetchDetails(song: Song) = getContent(song)

}
