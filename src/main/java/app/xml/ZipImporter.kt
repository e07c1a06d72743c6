package app.xml

import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.sync.SyncListener
import eu.belvilix.zpevnik.sync.startListener
import eu.belvilix.zpevnik.textimporter.TextImporter
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Reads zip entries in sequence and imports each file by its extension, ignoring case. .pro and
 * .txt entries go to TextImporter, and .xml entries go to XmlSongParser. Directories and other
 * files are skipped. The optional charset, UTF-8 by default, applies only to text entries.
 * Everything shares one listener inside startListener.
 */
class ZipImporter(
    private val listener: SyncListener<ServerId>,
    private val charset: java.nio.charset.Charset? = null
) {

    fun importAll(zis: ZipInputStream) {
        startListener(listener) {
            do {
                // nextEntry also positions the stream at that entry's data and returns null after
                // the last entry, which ends the loop.
                val entry = zis.nextEntry

                if (entry != null) {
                    if (!entry.isDirectory) {
                        importEntry(entry, zis)
                    }
                } else {
                    break
                }

            } while (true)
        }
    }

    protected fun importEntry(entry: ZipEntry, zis: ZipInputStream) {
        // Lowercasing lets "SONG.XML" match ".xml".
        val name = entry.name.lowercase()
        when {
            name.endsWith(".pro") || name.endsWith(".txt") -> importProText(entry, zis)
            name.endsWith(".xml") -> importXml(entry, zis)
        }
    }

    fun importProText(entry: ZipEntry, zis: ZipInputStream) {
        // The entry's text only: the reader is not closed, which would close the whole zip.
        val reader = zis.reader(charset ?: Charsets.UTF_8).readText()
        // The entry's whole text is read into memory first, then handed over together with the
        // entry name.
        val importer = TextImporter(listener, reader, entry.name)
        importer.importOnly()
    }

    fun importXml(entry: ZipEntry, zis: ZipInputStream) {
        // The parser reads zis only up to the end of the current entry, and the close shield in
        // parseStream keeps the zip open for the next entry.
        XmlSongParser(listener).parseStream(zis)
    }
}
