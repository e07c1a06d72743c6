/*
 * Imports songs from a ZIP archive by routing each file entry to a parser chosen by its extension.
 * import(InputStream) wraps the stream, passing the charset for entry names when one is given, and
 * import(ZipInputStream) walks the entries inside listener.startListener. Names ending in .pro or
 * .txt, compared in lowercase, go to TextImporter; .xml names go to ZpevnikatorXMLParser; other
 * files and all directories are skipped. Each handler reads the current entry's bytes straight
 * from the shared ZipInputStream, so entries are handled strictly in archive order.
 */
package eu.belvilix.zpevnik.importexport

import d.b.a.a.a.c_2
import d.b.a.a.a.d_2
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.sync.SyncListener
import eu.belvilix.zpevnik.sync.startListener
import eu.belvilix.zpevnik.textimporter.TextImporter
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import javax.xml.parsers.ParserConfigurationException
import org.xml.sax.SAXException

class ZipImporter(val listener: SyncListener<ServerId>, val charset: Charset? = null) {
    fun import(inputStream: InputStream) {
        val zis = if (charset == null) ZipInputStream(inputStream) else ZipInputStream(inputStream, charset)
        import(zis)
    }

    @Throws(IOException::class)
    fun processAsTxt(entry: ZipEntry, zis: ZipInputStream) {
        val util = TextImporter(listener,
                d_2.a(c_2.c.a(), zis), entry.name)
        util.importOnly()
    }

    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    fun processAsXml(entry: ZipEntry, zis: ZipInputStream) {
        val parser = ZpevnikatorXMLParser(listener)
        parser.parse(zis)
    }

    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    protected fun processEntry(ze: ZipEntry, zis: ZipInputStream) {
        if (ze.name.lowercase(Locale.getDefault()).endsWith(".pro") ||
                ze.name.lowercase(Locale.getDefault()).endsWith(".txt")) {
            processAsTxt(ze, zis)
        } else if (ze.name.lowercase(Locale.getDefault()).endsWith(".xml")) {
            processAsXml(ze, zis)
        }
    }

    fun import(zis: ZipInputStream) {
        // while there are entries I process them
        listener.startListener {
            while (true) {
                // nextEntry skips any unread data of the previous entry; a null result means the
                // archive is exhausted and ends the loop.
                val ze: ZipEntry = zis.nextEntry ?: break
                if (!ze.isDirectory) processEntry(ze, zis)
            }
        }
    }
}
