/*
 * Base SAX handler that passes each parse warning, error and fatal error to the SyncListener
 * instead of throwing. Subclasses reach the same listener through the protected field.
 */
package app.xml2

import eu.belvilix.zpevnik.sync.SyncListener
import eu.belvilix.zpevnik.bo.iface.ServerId
import org.xml.sax.SAXParseException
import org.xml.sax.helpers.DefaultHandler

open class ErrorForwardingHandler(protected val listener: SyncListener<ServerId>):DefaultHandler() {
    override fun error(e: SAXParseException) {
        listener.onException(e)
    }

    override fun fatalError(e: SAXParseException) {
        listener.onException(e)
    }

    override fun warning(e: SAXParseException) {
        listener.onException(e)
    }
}
