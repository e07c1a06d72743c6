/*
 * Prefers localizedMessage, then message, and returns "" for a null receiver or when both are
 * null.
 */
package app.settings

fun Throwable?.getMessageOrEmpty(): String =
  this?.localizedMessage ?: this?.message ?: ""
