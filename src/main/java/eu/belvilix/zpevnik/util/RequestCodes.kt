/*
 * Request codes for activity results; each value is distinct, so result handlers can tell callers
 * apart.
 */
package eu.belvilix.zpevnik.util

object RequestCodes {
    val RESOLUTION_EXPORT = 3
    val RESOLUTION_IMPORT = 4
    val EDIT_SONG = 1001
    val IMPORT = 101
    val EXPORT = 102
    val EXPORT_PLAYLIST = 103
    val SHARE = 104

    val EXPORT_API = 10004
    val IMPORT_API = 10005
    val CONNECT = 10001
    val REFRESH_LOGIN = 10002
    val CLEAR_GOOGLE_ACCOUNT = 10003
}
