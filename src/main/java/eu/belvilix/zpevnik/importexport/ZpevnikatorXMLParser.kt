/*
 * Parses an imported XML song file with a SAX parser that has external entities switched off where
 * supported, sending events to SongHandlerSwitchHandler with the listener. Every parse overload
 * turns its input into an InputSource and ends in parse(InputSource), which builds a fresh parser
 * and handler inside listener.startListener.
 */
package eu.belvilix.zpevnik.importexport

import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.importexport.handler.SongHandlerSwitchHandler
import eu.belvilix.zpevnik.sync.SyncListener
import eu.belvilix.zpevnik.sync.startListener
import eu.belvilix.zpevnik.util.XMLEncodingDetector
import org.apache.commons.io.input.CloseShieldInputStream as WrappedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParser
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xml.sax.helpers.DefaultHandler

open class ZpevnikatorXMLParser(val listener: SyncListener<ServerId>) {

    private fun getHandler(listener: SyncListener<ServerId>): DefaultHandler {
        return SongHandlerSwitchHandler(listener)
    }

    private fun getParser(): SAXParser {
        val factory = SAXParserFactory.newInstance()
        // imported files must not pull in external entities
        for (feature in listOf(
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities")) {
            try {
                // Each feature is set on its own, so one unsupported name does not stop the other
                // from being switched off.
                factory.setFeature(feature, false)
            } catch (e: Exception) {
                // the platform parser does not know this feature
            }
        }
        return factory.newSAXParser()
    }

    fun parse(inputStream: InputStream?, charset: Charset) {
        val wrapped = WrappedInputStream(inputStream)
        val inputSource = InputSource().apply {
            // A character stream makes the parser read with the given charset instead of the
            // encoding named in the XML declaration; the wrapper keeps the parser from closing the
            // caller's stream.
            characterStream = InputStreamReader(wrapped, charset)
        }
        parse(inputSource)
    }

    @Throws(IOException::class)
    fun parse(file: File) {
        // The encoding is detected from one stream, then the file is reopened so parsing starts at
        // its first byte.
        val charset = XMLEncodingDetector.detectXmlEncoding(FileInputStream(file))
        FileInputStream(file).use { stream ->
            parse(stream, charset)
        }
    }

    @Throws(ParserConfigurationException::class, SAXException::class, IOException::class)
    fun parse(inputStream: InputStream?) {
        // Without a charset the parser works out the encoding from the bytes and the declaration.
        val inputSource = InputSource(WrappedInputStream(inputStream))
        parse(inputSource)
    }

    fun parse(inputSource: InputSource) {
        listener.startListener {
            val parser = getParser()
            parser.parse(inputSource, getHandler(listener))
        }
    }
}
