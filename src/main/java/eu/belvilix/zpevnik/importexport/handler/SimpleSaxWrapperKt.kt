/*
 * Converts SAX attributes to a map keyed by local name; when two attributes share a local name,
 * the last value wins.
 */
@file:JvmName("SimpleSaxWrapperKt")

package eu.belvilix.zpevnik.importexport.handler

import org.xml.sax.Attributes

fun Attributes.toSimple(): Map<String, String> = (0 until length).map {
    getLocalName(it) to getValue(it)
}.toMap()
