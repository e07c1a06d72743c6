/*
 * Base SAX handler for song imports. Warnings, errors and fatal errors from the parser all go to
 * the shared SyncListener instead of getting DefaultHandler's default handling, and subclasses use
 * the same listener for their results.
 */
package eu.belvilix.zpevnik.importexport.handler

import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.sync.SyncListener
import org.xml.sax.SAXParseException
import org.xml.sax.helpers.DefaultHandler

open class SongHandler(protected var listener: SyncListener<ServerId>): DefaultHandler() {

    override fun warning(e: SAXParseException) {
        listener.onException(e)
    }

    override fun error(e: SAXParseException) {
        listener.onException(e)
    }

    override fun fatalError(e: SAXParseException) {
        listener.onException(e)
    }
}
