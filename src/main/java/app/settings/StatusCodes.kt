package app.settings

/**
 * Request codes, the same numbers as util/RequestCodes; the codes with no counterpart there have
 * their own numbers, so results can be told apart.
 */
object StatusCodes {
    /**
     * resolutionExportCode and resolutionImportCode are private; only the 101 and higher codes are
     * visible outside.
     */
    private val resolutionExportCode = 3
    private val resolutionImportCode = 4
    val importCode = 101
    val exportCode = 102
    val exportPlaylistCode = 103
    val shareRequestCode = 104
    val PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 105
    val importSongCode = 106
    val selectSongRequestCode = 1001
    fun importPermissionCode() = 108

    val editSong = 1001
    val connectRequestCode = 10001
    val signIn = connectRequestCode
    val silentSignIn = 10002
    val silentCode = silentSignIn
    val clearGoogleAccountCode = 10003
    val appResultCode = 10004
    fun signInRequestCode() = 10005
}
