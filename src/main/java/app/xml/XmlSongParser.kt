package app.xml

import app.streams.SafeInputStream
import app.xml2.DatabaseXmlHandler
import eu.belvilix.zpevnik.bo.iface.ServerId
import app.progress.ProgressListener
import app.progress.ProgressTasks
import org.xml.sax.InputSource
import org.xml.sax.helpers.DefaultHandler
import java.io.InputStream
import javax.xml.parsers.SAXParser
import javax.xml.parsers.SAXParserFactory

open class XmlSongParser(val listener: ProgressListener<ServerId>) {

    private fun createParser(): SAXParser = SAXParserFactory.newInstance().newSAXParser()

    private fun createHandler(listener: ProgressListener<ServerId>): DefaultHandler = DatabaseXmlHandler(listener)

    fun parseStream(stream: InputStream) {
        val safeStream = SafeInputStream(stream)
        parse(InputSource(safeStream))
    }

    fun parse(inputSource: InputSource) {
        ProgressTasks.runTask(listener) {
            val parser = createParser()
            parser.parse(inputSource, createHandler(listener))
        }
    }
}
