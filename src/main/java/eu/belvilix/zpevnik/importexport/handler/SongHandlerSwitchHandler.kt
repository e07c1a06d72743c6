/*
 * Picks the import format while parsing. It starts with the V1 handler and, whenever a start tag
 * named InetSongDb or zpevnik_data appears, replaces it with a fresh V1 or V2 handler for the same
 * listener. Text, start and end events then go to the current handler, including the tag that
 * caused the switch.
 */
package eu.belvilix.zpevnik.importexport.handler

import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.sync.SyncListener
import org.xml.sax.Attributes

class SongHandlerSwitchHandler(listener: SyncListener<ServerId>): SongHandler(listener) {
    /**
     * Defaults to V1, so a document with no switch tag is still read in that format.
     */
    private var handler: SongHandler = SongHandlerV1(listener)

    override fun characters(ch: CharArray, start: Int, length: Int) {
        handler.characters(ch, start, length)
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        handler.endElement(uri, localName, qName)
    }

    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        // Names are compared case-sensitively, and a switch tag discards whatever partial state
        // the previous handler held.
        for(e in SWITCH_ELEMENT_NAMES) {
            if(qName == e) {
                handler = getHandlerByElement(qName, listener)
            }
        }

        handler.startElement(uri, localName, qName, attributes)
    }

    companion object {
        private val SWITCH_ELEMENT_NAMES = arrayOf("InetSongDb", "zpevnik_data")

        /**
         * Throws for names outside SWITCH_ELEMENT_NAMES; startElement only calls it after matching
         * one of them.
         */
        fun getHandlerByElement(element: String, listener: SyncListener<ServerId>) : SongHandler = when(element) {
            "InetSongDb" -> SongHandlerV1(listener)
            "zpevnik_data" -> SongHandlerV2(listener)
            else -> throw IllegalArgumentException("No handler attached to this element: $element.")
        }
    }
}
