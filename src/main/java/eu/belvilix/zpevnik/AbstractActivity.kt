/*
 * Provides a base activity for screens that need Google sign-in, permission results, theming and
 * common navigation, plus a companion Navigator of static helpers for opening screens, dialogs,
 * exports and service factories. Sign-in runs from startSignIn through startSignInIntent to
 * onActivityResult, then signInWithGoogleAccount on a worker thread, which trades the Google ID
 * token for server tokens, resolves the owner and calls the overridable onSignInSuccess on the UI
 * thread. Failed owner lookups go through retrySignInWithToken, which clears stored auth and
 * starts sign-in again. Settings, API clients and song actions are built anew on each property
 * access rather than cached.
 */
package eu.belvilix.zpevnik

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.service.ApiServices
import app.api2.ApiClient
import app.api.wrapper.createServiceApi
import app.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import app.database.DbSchema
import app.database.PlaylistCursorMapper
import app.database.SongDatabase
import database.getSongFileSettings
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistFullyLoaded
import eu.belvilix.zpevnik.bo.PublicPlaylist
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SourceType
import eu.belvilix.zpevnik.lib.NewBillingActivity
import eu.belvilix.zpevnik.lib.PlaylistSongsActivity
import eu.belvilix.zpevnik.lib.PublicPlaylistSongsActivity
import eu.belvilix.zpevnik.text.SongContextSettings
import app.permissions.requestStoragePermission
import app.tasks.ActivityTask
import app.response.AuthResponse
import app.settings.AuthResponseHandler
import app.settings.AppPreferences
import app.settings.reportException
import app.settings.reportExceptionIfActivity
import app.settings.ErrorDialogHelper
import app.settings.ErrorMessageParser
import app.settings.ExportStorage
import app.settings.IntentKeys
import app.settings.ShareIntents
import app.settings.SourceTypeIcons
import app.settings.StatusCodes
import app.settings.ThemeHelper
import app.settings.songFileName
import app.songs2.SongActions
import app.songs2.SongSource
import app.songs2.SourceHelper
import app.songs2.SourceProvider
import app.database2.AppDatabase
import app.database2.AuthorDao
import app.database2.SongDao
import app.tasks.PlaylistExportTask
import app.tasks.SaveAllSongsTask
import app.tasks.SongLoadTask
import app.xml.XmlExporter
import eu.belvilix.zpevnik.sync.EmptySyncListener
import java.io.File
import java.io.IOException

/**
 * Base class that screens extend; subclasses override onSignInSuccess and onPermissionsGranted to
 * react to the flows this class drives.
 */
@SuppressLint("Registered")
open class AbstractActivity: AppCompatActivity() {
    /**
     * Created on first use and then shared by startSignIn, startSignInIntent and the disconnect in
     * onSignInSuccess, so all of them work on the same connection helper.
     */
    val helper by lazy { GoogleAuthUtil(this) }

    /**
     * Used from the worker thread in signInWithGoogleAccount, so the dialog is posted to the UI
     * thread; a silent sign-in request never shows anything.
     */
    private fun showErrorOnUiThread(code: Int, e: Throwable) {
        if (code == StatusCodes.silentSignIn) {
            // no error is shown for this request code
            return
        }

        runOnUiThread {
            // If building or showing the dialog throws, the new exception is logged and reported
            // instead, so the original error is not shown.
            try {
                val message = ErrorMessageParser.extractMessage(e.message)
                ErrorDialogHelper.showMessageDialog(this, message)
            } catch (ex: Exception) {
                ZpevnikApplication.logException(ex)
                ErrorDialogHelper.reportError(this, ex)
            }
        }
    }


    /**
     * Runs the network exchange on a new thread because the auth service calls block; every UI
     * update inside goes through runOnUiThread.
     */
    private fun signInWithGoogleAccount(
            account: GoogleSignInAccount,
            code: Int
    ) {
        Thread {
            val settings = settings2
            // The !! throws on an account with no email; that exception escapes the try below and
            // ends the thread without a dialog.
            settings.setEmail(account.email!!)

            try {
                val authService = apiServices.authService
                // The Google sign-in is exchanged for the server's tokens (code/).
                val authResponse = authService.exchangeCode(
                        account.idToken ?: ""
                )

                // The handler stores the returned tokens before any further call, so later
                // requests made through apiServices use them.
                AuthResponseHandler(applicationContext).handle(authResponse)

                // No owner on the first response: a refresh-token call is tried, and if it also
                // lacks an owner, stored auth is dropped and sign-in restarts with the first
                // response's access token.
                if (authResponse.ownerId == null) {
                    try {
                        val response = apiServices.authService.getRefreshToken()
                        AuthResponseHandler(applicationContext).handle(response)

                        if (response.ownerId == null) {
                            retrySignInWithToken(code, authResponse.accessToken)
                        } else {
                            val owner = apiServices.authService.getOwner(response.ownerId!!.toString())
                            ZpevnikApplication.activateOwner(owner!!)
                            runOnUiThread { onSignInSuccess(code, response) }
                        }
                        // Returns so that the owner lookup below, which needs a non-null ownerId,
                        // is not reached on this branch.
                        return@Thread
                    } catch (e: Exception) {
                        retrySignInWithToken(code, authResponse.accessToken)
                        return@Thread
                    }

                }

                // Owner present: it is fetched and activated before onSignInSuccess runs, so
                // overrides can rely on an active owner.
                try {
                    val owner = apiServices.authService.getOwner(authResponse.ownerId!!.toString())
                    ZpevnikApplication.activateOwner(owner!!)
                    runOnUiThread { onSignInSuccess(code, authResponse) }
                } catch (e: Exception) {
                    // A failed owner lookup restarts sign-in only when an ID token exists; without
                    // one the failure is dropped without a message.
                    val idToken = account.idToken
                    if (idToken != null) {
                        retrySignInWithToken(code, idToken)
                    }
                }
            } catch (e: Exception) {
                // For outer failures the message dialog (skipped for silent sign-in) and the error
                // report both run.
                showErrorOnUiThread(code, e)
                ZpevnikApplication.logException(e)
                runOnUiThread {
                    e.printStackTrace()
                    ErrorDialogHelper.reportError(this, e)
                }
            }
        }.start()
    }

    /**
     * Revokes the given token on the server, clears the stored auth so isLoggedIn no longer
     * short-circuits, then starts sign-in again with the same request code.
     */
    private fun retrySignInWithToken(code: Int, token: String?) {
        try {
            val authService = apiServices.authService
            authService.disconnect(token)

            settings2.clearAuth()
            startSignIn(code)
        } catch (e: Exception) {
            ErrorDialogHelper.reportError(this, e)
        }
    }

    /**
     * Chooses a message from the status: the codes 7 and 8 have their own texts, otherwise the
     * status message is used if present; every variant also formats the numeric code into the
     * string.
     */
    private fun getSignUpErrorMessage(status: Status): String {
        return if (status.statusCode == 7) {
            getString(R.string.error_google_signup_7, status.statusCode)
        } else if (status.statusCode == 8) {
            getString(R.string.error_google_signup_8, status.statusCode)
        } else if (status.statusMessage == null) {
            getString(R.string.error_google_signup_no_msg, status.statusCode)
        } else {
            getString(R.string.error_google_signup, status.statusMessage, status.statusCode)
        }
    }


    /**
     * Opens the author's song list with the author object, its name and the source type's string
     * name as extras; any failure while building or starting the intent is reported instead of
     * thrown.
     */
    protected fun openSongsOfAuthor(
            authorService: SourceHelper,
            type: SourceType,
            author: Author
    ) {
        try {
            val intent = Intent(this, VysledkySongyActivity::class.java)
            val keys = IntentKeys
            intent.putExtra(keys.authorExtra, author)
            intent.putExtra(keys.authorNameExtra, author.name)
            intent.putExtra(keys.typeExtra, type.stringName)
            startActivity(intent)
        } catch (e: Exception) {
            reportException(this, e)
        }

    }

    /**
     * An already logged-in user skips Google entirely and gets onSignInSuccess at once with the
     * stored auth response.
     */
    protected fun startSignIn(code: Int) {
        if (ZpevnikApplication.isLoggedIn()) {
            onSignInSuccess(code, settings2.authResponse)
        } else {
            startSignInIntent(code, helper.createConnectionListener(code))
        }
    }

    /**
     * The result of the launched sign-in screen comes back to onActivityResult under the same
     * request code, which later decides whether errors stay silent.
     */
    protected fun startSignInIntent(
            code: Int,
            listener: GoogleApiClient.OnConnectionFailedListener
    ) {
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(helper.connect(listener)), code)
    }


    protected fun openUrl(url: String) {
        val uri = Uri.parse(url)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }


    /**
     * For the plain sign-in code the helper's connection is released; an override replaces this
     * unless it calls super.
     */
    protected open fun onSignInSuccess(code: Int, authResponse: AuthResponse?) {
        //override this if you want to perform some action after sign in
        if (code == StatusCodes.signIn) {
            helper.disconnect(code)
        }
    }

    protected fun openBillingActivity() {
        startActivity(Intent(this, NewBillingActivity::class.java))
    }

    /**
     * Tells a sign-in result from a sign-in status by which extra key the returned intent carries;
     * intents with neither key are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null && data.extras != null && data.extras!!.containsKey("googleSignInAccount")) {
            val googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data)!!
            // A successful result continues on the worker thread; a failed one shows the error
            // text unless the request was a silent sign-in.
            if (googleSignInResult.isSuccess) {
                signInWithGoogleAccount(
                        googleSignInResult.signInAccount!!,
                        requestCode)
            } else {
                if (requestCode == StatusCodes.silentSignIn) {
                    return
                }
                ErrorDialogHelper.showMessageDialog(this,
                        getSignUpErrorMessage(googleSignInResult.status))
            }
        } else if (data != null && data.extras != null && data.extras!!.containsKey("googleSignInStatus")) {
            if (requestCode == StatusCodes.silentSignIn) {
                return
            }
            // The status is read straight from the extras and cast, so a value of another type
            // here throws a ClassCastException.
            val s = data.extras!!["googleSignInStatus"] as Status
            ErrorDialogHelper.showMessageDialog(this, getSignUpErrorMessage(s))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that it is already set when the window and
        // views are created.
        ThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Maps the action bar's home arrow to the back action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Granted results are 0 and denied ones are negative, so the sum is 0 only if each entry
        // was granted; for example [0, -1] sums to -1 and leads to the toast.
        val granted = grantResults.fold(0) { total, next -> total + next } == 0

        // An empty result array also folds to 0, so the size check routes it to the denied toast.
        if (grantResults.isNotEmpty() && granted) {
            onPermissionsGranted(requestCode)
        } else {
            ErrorDialogHelper.showFormattedToast(
                    this,
                    R.string.permissions_denied)
        }
    }

    /**
     * Requires a support action bar; without one the !! throws before the window title is set.
     */
    override fun setTitle(title: CharSequence) {
        this.supportActionBar!!.title = title
        super.setTitle(title)
    }

    /**
     * Loads songs for the given context settings and opens them through the shared random-songs
     * path.
     */
    protected fun openPlaylistSongsOrSettings(scs: SongContextSettings) {
        Navigator.startRandomSongs(this, scs)
    }

    /**
     * Static helpers that need only a Context or Activity, so they can be called from screens that
     * do not extend this class.
     */
    companion object Navigator {

        /**
         * Remote sources in the order the settings filter reports them; the local source is not
         * listed here and is appended separately.
         */
        private val sourceTypes: Array<KnownSourceType> = arrayOf(
                KnownSourceType.SUPERMUSIC,
                KnownSourceType.VELKY_ZPEVNIK,
                KnownSourceType.AKORDY_TEXTY,
                KnownSourceType.ZPEVNIKWZ,
                KnownSourceType.KYTAROVE_NEBE,
                KnownSourceType.BRNKNI,
                KnownSourceType.PISNICKY_AKORDY,
                KnownSourceType.AGAMA
        )

        /**
         * Any intent not handled by an installed app makes startActivity throw, and nothing here
         * catches it.
         */
        fun openUrlInBrowser(
                activity: Context,
                url: String
        ) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            activity.startActivity(intent)
        }


        /**
         * Reads every playlist on the calling thread before building the dialog.
         */
        fun showPlaylistPicker(
                activity: Activity,
                songs: List<Song>
        ) {
            val allPlaylists = AppDatabase.getInstance().playlistDao.getAll()
            // With no playlists, an information dialog whose OK button does nothing but close it
            // is shown instead of an empty picker.
            if (allPlaylists.isEmpty()) {
                AlertDialog.Builder(activity)
                        .setTitle(eu.belvilix.zpevnik.R.string.title_no_playlist)
                        .setMessage(eu.belvilix.zpevnik.R.string.message_no_playlist)
                        .setPositiveButton(
                                eu.belvilix.zpevnik.R.string.ok
                        ) { p0, p1 -> ignoreDialogClick(p0, p1)
                        }.show()
                return
            }

            // Names keep the order of allPlaylists, so the index the dialog returns selects the
            // matching playlist in onPlaylistPicked.
            val playlistNames = allPlaylists.map { it.name }.toTypedArray<String>()


            val builder = AlertDialog.Builder(activity)
            builder.setTitle(eu.belvilix.zpevnik.R.string.title_select_playlist)
            // -1 leaves no item preselected.
            builder.setSingleChoiceItems(
                    playlistNames, -1
            ) { dialogInterface, i -> onPlaylistPicked(allPlaylists, activity, songs, dialogInterface, i)
            }
            builder.show()
        }

        /**
         * Builds a multi-choice dialog straight from a cursor: the in-playlist alias column drives
         * each check mark and the playlist name column gives the label.
         */
        fun showSongPlaylistsDialog(
                activity: Context,
                song: IListSong,
                removeListener: (IListSong) -> Unit
        ) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(eu.belvilix.zpevnik.R.string.title_select_playlist)

            val playlists = AppDatabase.getInstance().playlistDao.queryPlaylistsForSong(song)

            builder.setMultiChoiceItems(
                    playlists, DbSchema.inPlaylistAlias(),
                    DbSchema.PLAYLIST_NAME
            ) { p0, p1, p2 ->
                onPlaylistChecked(playlists, activity, song, removeListener, p0, p1, p2)
            }

            // The cursor backs the list for the whole life of the dialog, so it is closed only
            // when the dialog is dismissed.
            builder.show().setOnDismissListener { playlists.close() }
        }

        private fun onPlaylistChecked(
                playlists: Cursor,
                activity: Context,
                song: IListSong,
                removeListener: (IListSong) -> Unit,
                dialogInterface: DialogInterface,
                i: Int,
                checked: Boolean
        ) {
            // Moves the shared cursor to the tapped row so that the mapper reads that playlist's
            // values.
            playlists.moveToPosition(i)
            val playlist = PlaylistCursorMapper.readPlaylist(playlists)

            // Checking adds the song at once and unchecking removes it, passing the listener so
            // the caller can react to the removal.
            if (checked) {
                createSongActions(activity).addSongToPlaylist(song, playlist)
            } else {
                createSongActions(activity)
                        .removeSongFromPlaylist(song, playlist, removeListener)
            }
        }

        /**
         * Opens the playlist's song list with the playlist as an extra; failures are reported, not
         * thrown.
         */
        fun openPlaylist(
                activity: Activity,
                playlist: Playlist
        ) {
            try {
                val intent = Intent(activity, PlaylistSongsActivity::class.java)
                intent.putExtra(IntentKeys.playlistExtra, playlist)
                activity.startActivity(intent)
            } catch (e: Exception) {
                reportException(activity, e)
            }

        }

        /**
         * Same as openPlaylist, but for a public playlist and its own screen.
         */
        fun openPublicPlaylist(
                activity: Activity,
                publicPlaylist: PublicPlaylist
        ) {
            try {
                val intent = Intent(activity, PublicPlaylistSongsActivity::class.java)
                intent.putExtra(IntentKeys.publicPlaylistExtra, publicPlaylist)
                activity.startActivity(intent)
            } catch (e: Exception) {
                reportException(activity, e)
            }

        }

        /**
         * A null result means the author has no songs to pick from, which shows a toast instead of
         * starting anything.
         */
        fun startRandomSongsForAuthor(context: Context, authorName: String) {
            val settings = AppDatabase.getInstance().authorDao.getRandomContextSettings(authorName)
            if (settings == null) {
                ErrorDialogHelper.showFormattedToast(context,
                        R.string.random_no_songs)
                return
            }
            startRandomSongs(context, settings)
        }

        /**
         * Same null rule as for authors, applied to the playlist's songs.
         */
        fun startRandomSongsForPlaylist(context: Context, randomPlaylist: Playlist) {
            val settings =
                    AppDatabase.getInstance().playlistDao.randomSongContext(randomPlaylist)
            if (settings == null) {
                ErrorDialogHelper.showFormattedToast(context,
                        R.string.random_no_songs)
                return
            }
            startRandomSongs(context, settings)
        }

        /**
         * Only an Activity can expect a result, so plain contexts start the editor without one; an
         * Activity gets it back under the editSong code.
         */
        fun openEditor(
                context: Context,
                scs: SongContextSettings
        ) {
            try {
                val intent = Intent(context, EditActivity::class.java)
                scs.putExtras(intent)
                if (context is Activity) {
                    context.startActivityForResult(intent, StatusCodes.editSong)
                } else {
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                reportExceptionIfActivity(context, e)
            }

        }

        /**
         * Nothing happens if the export directories cannot be created.
         */
        fun exportAuthor(
                context: Context,
                authorName: String
        ) {
            if (ExportStorage(context).ensureDirectories()) {
                val authorFile = ExportStorage(context).getAuthorFile(authorName)
                val authorFilePath = authorFile.absolutePath

                // The target path is shown before the task runs; the task writes the file
                // afterwards, so the toast does not confirm success.
                ErrorDialogHelper.showFormattedToast(
                        context,
                        R.string.notification_info_export_file, authorFilePath
                )

                // The author name goes in as a filter instead of a playlist, so one export task
                // covers both cases.
                val playlistExportTask = PlaylistExportTask(context, filter = authorName)
                playlistExportTask.execute(authorFile)
            }
        }


        /**
         * Same flow as exportAuthor, but the export is driven by a fully loaded playlist.
         */
        fun exportPlaylist(
                context: Context,
                playlist: PlaylistFullyLoaded
        ) {
            if (ExportStorage(context).ensureDirectories()) {
                val file = ExportStorage(context).getPlaylistFile(playlist)
                val absolutePath = file.absolutePath

                ErrorDialogHelper.showFormattedToast(
                        context,
                        R.string.notification_info_export_file, absolutePath
                )

                val playlistExportTask = PlaylistExportTask(context, playlist)
                playlistExportTask.execute(file)
            }
        }

        /**
         * Reads email and tokens from the settings at each call, so a client built after sign-in
         * carries the tokens stored by AuthResponseHandler.
         */
        fun createApiClient(context: Context): ApiServices {
            val preferences = ZpevnikApplication.settings
            val email = preferences.email
            val token = preferences.accessToken
            val refreshToken = preferences.refreshToken
            // A missing refresh token is passed as an empty string.
            return createServiceApi(
                    ApiClient.create(
                            AuthResponseHandler(context),
                            preferences.apiUrl("https://dev.service.example/api/"),
                            token,
                            email,
                            refreshToken ?: "",
                            preferences.longtermToken
                    )
            )
        }

        /**
         * Each remote source counts as enabled unless its preference is explicitly false; if all
         * eight are off, the result is just LOCAL.
         */
        fun getEnabledSourceTypes(context: Context): Array<KnownSourceType?> {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val supportedTypes = ArrayList<KnownSourceType?>()

            for (sourceType in getSourceTypes()) {
                val enabled =
                        sharedPreferences.getBoolean(SourceTypeIcons.serverKey(sourceType), true)
                if (enabled) {
                    supportedTypes.add(sourceType)
                }
            }

            // The local source is always appended last and has no preference of its own.
            supportedTypes.add(KnownSourceType.LOCAL)

            return supportedTypes.toTypedArray()
        }

        /**
         * LOCAL gets a new local factory on each call; any other type needs a registered factory
         * or an IllegalStateException is thrown.
         */
        fun createServiceFactory(
                type: SourceType,
                context: Context
        ): SourceProvider {
            if (KnownSourceType.LOCAL == type) {
                return LocalServiceFactory(SongDatabase.getInstance(context))
            }

            return SongSource.factoryFor(type)
                    ?: throw IllegalStateException("no factory found for type '$type'")
        }

        /**
         * A value starting with "http" is opened as a full address; anything else is taken as a
         * video ID and appended as the v parameter of the watch page. Songs with no value open
         * nothing.
         */
        fun openYoutube(activity: Activity, song: Song) {
            val videoId = song.youtube
            if (videoId != null) {
                openUrlInBrowser(activity, if (videoId.startsWith("http")) videoId else "https://www.youtube.com/watch?v=$videoId")
            }
        }

        /**
         * Writes the one song, with no playlists, to an XML file in the cache export directory and
         * hands that file to a share intent.
         */
        fun exportSongXml(activity: Activity, song: Song) {
            try {
                val exporter = XmlExporter(EmptySyncListener())

                val exportDir = ExportStorage(activity).cacheDir
                // The directory is created only if missing; if creation fails the user sees a
                // toast with its path and nothing is exported.
                if (exportDir.exists() || exportDir.mkdirs()) {
                    val songFileSettings = getSongFileSettings(
                            ZpevnikApplication.settings.searchType
                    )
                    // The file name follows the search-type setting and ends with "zpk.xml".
                    val songFile = song.songFileName(songFileSettings, "zpk.xml")
                    val file = File(exportDir, songFile)
                    // Marked for deletion at exit; the file must still exist when the receiving
                    // app reads the shared file.
                    file.deleteOnExit()
                    exporter.export(listOf(song), emptyList(), file)
                    ShareIntents.shareSong(activity, file, song)
                } else {
                    ErrorDialogHelper.showFormattedToast(activity,
                            R.string.zpevnikator_neexistuji_soubory, exportDir.absolutePath)
                }
            } catch (e: IOException) {
                reportException(activity, e)
            }

        }

        /**
         * Multiplies by the scaled density, so font scaling is included: 16 sp at a density of 2.0
         * gives 32 px. A null value throws through the !!.
         */
        fun spToPx(context: Context, sp: Float?): Float {
            val scale = context.resources.displayMetrics.scaledDensity
            return sp!! * scale
        }

        /**
         * The cast holds because createServiceFactory always returns a LocalServiceFactory for
         * LOCAL.
         */
        fun getLocalServiceFactory(context: Context): LocalServiceFactory =
                createServiceFactory(KnownSourceType.LOCAL, context) as LocalServiceFactory

        fun createSongActions(context: Context) = SongActions(context)

        /**
         * The task carries the given context; callers in this class pass the application context.
         */
        fun saveAllSongs(context: Context, songs: Collection<Song>) {
            SaveAllSongsTask(context).execute(songs)
        }

        /**
         * The task is started with the song held by the settings; what loads and opens is decided
         * by the task.
         */
        fun startRandomSongs(context: Context, scs: SongContextSettings) {
            val task = SongLoadTask(context, scs)
            task.execute(scs.song)

        }

        /**
         * Adds all songs to the chosen playlist, closes the picker and confirms with the playlist
         * name.
         */
        private fun onPlaylistPicked(
                allPlaylists: List<Playlist>,
                activity: Activity,
                songs: List<Song>,
                dialogInterface: DialogInterface,
                i: Int
        ) {
            val selectedPlaylist = allPlaylists[i]
            createSongActions(activity).addSongsToPlaylist(songs, selectedPlaylist)
            dialogInterface.dismiss()

            ErrorDialogHelper.showFormattedToast(
                    activity,
                    R.string.playlist_add_success, selectedPlaylist.name
            )
        }

        /**
         * Leaves the click unhandled so the button only closes the dialog.
         */
        private fun ignoreDialogClick(p0: DialogInterface?, p1: Int) {}

        fun getSourceTypes() = sourceTypes
    }

    /**
     * Reads the application-wide settings on every access; nothing is cached in the activity.
     */
    protected val settings2: AppPreferences
        get() = ZpevnikApplication.settings

    /**
     * Local source provider whose song and author DAOs default to the shared database instance
     * unless others are passed in.
     */
    class LocalServiceFactory internal constructor(
            private val dbHandler: SongDatabase,
            override val songService: SongDao = AppDatabase.getInstance().songDao,
            override val sourceHelper: AuthorDao = AppDatabase.getInstance().authorDao
    ) : SourceProvider

    /**
     * Builds a new SongActions for this activity on each access.
     */
    val songActions: SongActions
        get() = SongActions(this)

    /**
     * Builds a fresh API client on each access, so it reflects the latest stored tokens.
     */
    val apiServices: ApiServices
        get() = Navigator.createApiClient(applicationContext)

    /**
     * Uses the application context so the returned provider does not hold this activity.
     */
    fun getSourceServiceFactory(type: SourceType): SourceProvider =
            Navigator.createServiceFactory(type, applicationContext)

    /**
     * Any screen that requests permissions must override this; the default throws with the request
     * code.
     */
    open fun onPermissionsGranted(code: Int) {
        throw IllegalStateException("onPermissionsGranted not implemented, called with code: $code")
    }

    protected fun signIn() {
        startSignIn(StatusCodes.signIn)
    }

    /**
     * Passes onPermissionsGranted as the callback for the storage permission request, under the
     * given code.
     */
    fun requestPermission(code: Int) {
        requestStoragePermission(code, ::onPermissionsGranted)
    }

    /**
     * Uses the application context so the save task does not hold the activity.
     */
    fun saveAllSongsTask(songs: Collection<Song>) {
        Navigator.saveAllSongs(applicationContext, songs)
    }
}
