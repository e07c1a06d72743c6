/*
 * Reads a song list in which each song element carries title and group attributes and a text
 * child, and emits one song for each closing song tag. Every song gets an unknown type and a local
 * source.
 */
package app.xml2

import eu.belvilix.zpevnik.sync.SyncListener
import app.settings.TextHelper
import app.song.builder.SongBuilder
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.bo.iface.ServerId
import org.xml.sax.Attributes

class SongListXmlHandler(listener: SyncListener<ServerId>) : ErrorForwardingHandler(listener) {
    private var currentSong: SongBuilder? = null
    private var textBuffer: StringBuilder? = null
    private var currentTag: String = ""


    override fun endElement(uri: String, localName: String, qName: String) {
        val textBuffer = textBuffer.toString().trim { it <= ' ' }
        // currentTag is the last started tag, and the buffer resets only at a start, so in
        // <song><text>abc</text></song> both end events set text to "abc".
        if (currentTag.equals("text", ignoreCase = true)) {
            currentSong!!.text = textBuffer
        }
        if (qName.equals("SONG", ignoreCase = true)) {
            val build = currentSong!!.build()
            val songListener = listener
            songListener?.onSong(build)
        }
    }

    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        if (qName.equals("song", ignoreCase = true)) {
            // Ids are slugified from "zpv2" plus the title or the group attribute.
            currentSong = SongBuilder().also{
                it.type = SongType.NEZNAMY
                it.source = KnownSourceType.LOCAL
                it.name = attributes.getValue("title")
                it.id = TextHelper.slugify("zpv2" + it.name)
                it.authorName = attributes.getValue("group")
                it.authorId = TextHelper.slugify("zpv2"+it.authorName)
            }
        }
        currentTag = qName
        // The buffer resets at every start tag, so it holds only text after the latest start.
        textBuffer = StringBuilder()
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        textBuffer!!.append(String(ch, start, length))
    }

}
