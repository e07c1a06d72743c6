/*
 * Callback set for streamed XML parsing, with element names and attributes given as plain strings
 * and maps.
 */
package eu.belvilix.zpevnik.importexport.handler

interface SimpleSax {
    fun startDocument()
    fun endDocument()
    fun startElement(name: String, attributes: Map<String, String>)
    fun endElement(name: String)
    fun characters(text: String)
    fun onError(exception: Exception)
}
