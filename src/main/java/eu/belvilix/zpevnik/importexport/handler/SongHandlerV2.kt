/*
 * Reads the zpevnik_data format, where title and group are attributes of a song tag and the lyrics
 * are the text of a text element. Each song start tag creates a local song of unknown type whose
 * ids come from the title and group with a zpv2 prefix. The text is stored when an element closes
 * while the latest opened tag is text, and the song is sent when its song tag closes.
 */
package eu.belvilix.zpevnik.importexport.handler

import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.sync.SyncListener
import eu.belvilix.zpevnik.util.TextUtil
import org.xml.sax.Attributes

class SongHandlerV2(listener: SyncListener<ServerId>) : SongHandler(listener) {
    private var contentBuilder: StringBuilder? = null

    private var song: SongBuilder? = null
    /**
     * Name of the latest start tag, which is not cleared by end tags.
     */
    private var element = ""

    override fun characters(ch: CharArray, start: Int, length: Int) {
        contentBuilder!!.append(String(ch, start, length))
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        val s = contentBuilder.toString().trim { it <= ' ' }

        // For <song><text>…</text></song>, element is still text when song closes, so the text is
        // set again from the same buffer before the song is sent.
        if(element.equals("text", ignoreCase = true)) song!!.text = s

        if(qName.equals("SONG", true))
            listener?.onSong(song!!.buildFull())
    }

    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        if(qName.equals("song", ignoreCase = true)) {
            song = SongBuilder()
            song!!.type = SongType.NEZNAMY
            song!!.source = KnownSourceType.LOCAL
            song!!.name = attributes.getValue("title")
            // Ids depend only on the prefixed title and group, so songs with the same title get
            // the same id.
            song!!.id = TextUtil.createId("zpv2${song!!.name}")
            song!!.authorName = attributes.getValue("group")
            song!!.authorId = TextUtil.createId("zpv2${song!!.authorName}")
        }
        element = qName
        contentBuilder = StringBuilder()
    }
}
