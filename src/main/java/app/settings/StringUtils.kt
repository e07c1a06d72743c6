/*
 * Maps an empty string to null and returns any other string unchanged.
 */
package app.settings

fun nullIfEmpty(s: String) = if (s.isEmpty()) null else s
