/*
 * Inline value class wrapping a charset name string with no runtime box.
 */
package eu.belvilix.zpevnik.bo

import kotlin.jvm.JvmInline

@JvmInline
value class CharsetName(val name: String)
