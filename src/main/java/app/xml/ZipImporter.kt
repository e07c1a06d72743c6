package app.xml

import app.encoding.ReaderFactory
import app.encoding.TextEncodings
import eu.belvilix.zpevnik.bo.iface.ServerId
import app.progress.ProgressListener
import app.progress.ProgressTasks
import app.text.TextImporter
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class ZipImporter(
    private val listener: ProgressListener<ServerId>,
    private val charset: java.nio.charset.Charset? = null
) {

    fun importAll(zis: ZipInputStream) {
        ProgressTasks.runTask(listener) {
            do {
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
        val name = entry.name.lowercase()
        when {
            name.endsWith(".pro") || name.endsWith(".txt") -> importProText(entry, zis)
            name.endsWith(".xml") -> importXml(entry, zis)
        }
    }

    fun importProText(entry: ZipEntry, zis: ZipInputStream) {
        val reader = ReaderFactory.create(TextEncodings.defaultCharset(), zis)
        val importer = TextImporter(listener, reader, entry.name)
        importer.process()
    }

    fun importXml(entry: ZipEntry, zis: ZipInputStream) {
        XmlSongParser(listener).parseStream(zis)
    }
}
