package app.xml2

import app.progress.ProgressListener
import eu.belvilix.zpevnik.bo.iface.ServerId
import org.xml.sax.SAXParseException
import org.xml.sax.helpers.DefaultHandler

/**
 * Warnings, errors and fatal errors all go to listener.onError, and none of them is rethrown here.
 */
open class ErrorForwardingHandler(protected val listener: ProgressListener<ServerId>):DefaultHandler() {
    override fun error(e: SAXParseException) {
        listener.onError(e)
    }

    override fun fatalError(e: SAXParseException) {
        listener.onError(e)
    }

    override fun warning(e: SAXParseException) {
        listener.onError(e)
    }
}
