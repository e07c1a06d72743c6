package app.tasks

import app.xml.XmlSongParser
import app.xml.createImportListener
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.ZpevnikApplication
import java.io.InputStream

/**
 * Imports the songs and playlists of XML files into the database under the current owner, as the
 * older task/ZpevnikFileImportTask did. Each stream is closed after it is parsed; a parse error
 * ends the task.
 */
class XmlImportTask(activity: AbstractActivity) : ActivityTask<InputStream, Int>(activity) {

    @Throws(Exception::class)
    override fun runTask(vararg params: InputStream): Int {
        val parser = XmlSongParser(createImportListener(context, ZpevnikApplication.settings.ownerId))
        for (stream in params) {
            stream.use { parser.parseStream(it) }
        }
        return params.size
    }
}
