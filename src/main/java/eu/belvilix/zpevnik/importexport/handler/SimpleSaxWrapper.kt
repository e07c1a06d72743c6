/*
 * Adapts the standard SAX DefaultHandler to SimpleSax by forwarding each parser callback in the
 * order the parser delivers it. Start tags pass their qualified name and an attribute map built by
 * toSimple. Character chunks become strings. Warnings, errors and fatal errors all go to the same
 * onError callback.
 */
package eu.belvilix.zpevnik.importexport.handler

import org.xml.sax.Attributes
import org.xml.sax.SAXParseException
import org.xml.sax.helpers.DefaultHandler

class SimpleSaxWrapper(
        val simpleSax: SimpleSax
): DefaultHandler() {
    override fun startDocument() {
        simpleSax.startDocument()
    }

    override fun endDocument() {
        simpleSax.endDocument()
    }

    override fun startElement(
        uri: String,
        localName: String,
        qName: String,
        attributes: Attributes
    ) {
        // The qualified name is forwarded, so a prefixed tag keeps its prefix, while attribute
        // keys use local names.
        simpleSax.startElement(qName, attributes.toSimple())
    }

    override fun endElement(
        uri: String,
        localName: String,
        qName: String
    ) {
        simpleSax.endElement(qName)
    }

    override fun characters(
        ch: CharArray,
        start: Int,
        length: Int
    ) {
        // One run of text may arrive as several chunks; each is passed on separately, so the
        // receiver must join them.
        simpleSax.characters(String(ch, start, length))
    }

    /**
     * Warnings reach onError exactly like errors, so the receiver cannot tell their severity
     * apart.
     */
    override fun warning(e: SAXParseException) {
        simpleSax.onError(e)
    }

    override fun error(e: SAXParseException) {
        simpleSax.onError(e)
    }

    override fun fatalError(e: SAXParseException) {
        simpleSax.onError(e)
    }
}
