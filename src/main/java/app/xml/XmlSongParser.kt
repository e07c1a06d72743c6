package app.xml

import org.apache.commons.io.input.CloseShieldInputStream as SafeInputStream
import app.xml2.DatabaseXmlHandler
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.sync.SyncListener
import eu.belvilix.zpevnik.sync.startListener
import org.xml.sax.InputSource
import org.xml.sax.helpers.DefaultHandler
import java.io.InputStream
import javax.xml.parsers.SAXParser
import javax.xml.parsers.SAXParserFactory

/**
 * Parses a database XML stream with SAX inside startListener. A DatabaseXmlHandler reports what it
 * reads to the shared listener. parseStream wraps the caller's stream in a CloseShieldInputStream,
 * so closing the parser's input does not close the underlying stream. Each parse builds a fresh
 * parser and handler.
 */
open class XmlSongParser(val listener: SyncListener<ServerId>) {

    /**
     * A new factory and parser are created for every parse, so no parser state carries over
     * between calls.
     */
    private fun createParser(): SAXParser = SAXParserFactory.newInstance().newSAXParser().apply {
        // imported files must not pull in external entities
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false)
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
    }

    private fun createHandler(listener: SyncListener<ServerId>): DefaultHandler = DatabaseXmlHandler(listener)

    fun parseStream(stream: InputStream) {
        // Because close is shielded, the caller's stream stays open, e.g. a zip stream that still
        // has entries to read.
        val safeStream = SafeInputStream(stream)
        parse(InputSource(safeStream))
    }

    fun parse(inputSource: InputSource) {
        startListener(listener) {
            val parser = createParser()
            parser.parse(inputSource, createHandler(listener))
        }
    }
}
