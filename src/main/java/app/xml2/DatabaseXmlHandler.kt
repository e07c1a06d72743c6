/*
 * Routes the SAX events of one XML document to a song handler chosen by element name. An
 * InetSongDb element gets a SongXmlHandler and a zpevnik_data element gets a SongListXmlHandler.
 * Until either appears, a default SongXmlHandler receives the events. Start, characters and end
 * events all go to the current delegate, and parse problems reach the listener through the
 * inherited methods.
 */
package app.xml2

import eu.belvilix.zpevnik.sync.SyncListener
import eu.belvilix.zpevnik.bo.iface.ServerId
import org.xml.sax.Attributes

class DatabaseXmlHandler(listener: SyncListener<ServerId>): ErrorForwardingHandler(listener) {
    companion object HandlerFactory {
        private val KNOWN_ROOTS = arrayOf("InetSongDb", "zpevnik_data")

        fun create(element: String, listener: SyncListener<ServerId>): ErrorForwardingHandler {
            return when (element) {
                "InetSongDb" -> {
                    SongXmlHandler(listener)
                }
                "zpevnik_data" -> {
                    SongListXmlHandler(listener)
                }
                else -> throw IllegalArgumentException("No handler attached to this element: $element.")
            }
        }
    }
    private var handler: ErrorForwardingHandler = SongXmlHandler(listener)

    override fun startElement(
        uri: String,
        localName: String,
        qName: String,
        attributes: Attributes
    ) {
        // A known name swaps in a fresh delegate before the event is forwarded, so the new handler
        // sees its own root start tag; a nested occurrence also resets it.
        for (knownRoot in KNOWN_ROOTS) {
            if (qName == knownRoot) {
                handler = HandlerFactory.create(qName, listener)
            }
        }
        handler.startElement(uri, localName, qName, attributes)
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        handler.characters(ch, start, length)
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        handler.endElement(uri, localName, qName)
    }
}
