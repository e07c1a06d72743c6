/*
 * Sets up process-wide state when the app starts and exposes it through the companion object.
 * initialize stores the application context, package name and preferences. After that, onCreate
 * opens the song database helper, checks the debuggable flag, enables WebView debugging in debug
 * builds and sends unhandled errors to logException. The feature checks are derived from the
 * package name and the stored preferences. Because the companion properties are lateinit,
 * initialize must run before any of them is read.
 */
package eu.belvilix.zpevnik

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.webkit.WebView
import app.broadcast.SongReceiver
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.database.SongDatabase
import app.errors.getHandler
import app.errors.setHandler
import eu.belvilix.zpevnik.bo.Owner
import app.database2.AppDatabase
import app.settings.AppPreferences

open class ZpevnikApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        initialize(applicationContext)

        SongDatabase.helpers.getOrCreateInstance(applicationContext)

        // The flag is set in debug builds, so the bit test decides between debug and release
        // behaviour.
        debuggable = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        if (debuggable) {
            enableWebDebugging()
        } else {
            getHandler()
        }

        // Unhandled errors routed through the handler end in logException.
        setHandler { logException(it) }
    }

    companion object {
        lateinit var appContext: Context
            private set
        lateinit var packageName: String
            private set
        /**
         * Stays false until onCreate runs, so any logging before that is treated as a release
         * build.
         */
        private var debuggable: Boolean = false
        lateinit var settings: AppPreferences
        var songReceiver: SongReceiver? = null

        fun enableWebDebugging() {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        fun getVersionName(): String {
            val h = getHandler()
            return try {
                val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
                // A failed lookup or a null versionName both produce an empty string; failures
                // also go to the current handler.
                packageInfo.versionName
            } catch (e: Throwable) {
                h(e)
                null
            } ?: ""
        }

        fun isPlusVersion(): Boolean {
            if (ZpevnikApplication.packageName == null) {
                throw IllegalStateException("package not initialized")
            }

            // The plus edition is recognised only by an exact package name match.
            return "eu.example.zpevnik.plus" == ZpevnikApplication.packageName
        }

        fun logException(e: Throwable) {
            // Debug builds report nothing. If the crash reporter itself fails, the stack trace is
            // printed instead.
            if (!debuggable) {
                try {
                    FirebaseCrashlytics.getInstance().recordException(e)
                } catch (ignored: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        fun switchOwner(ownerId: Int) {
            val oldOwner = settings.ownerId
            // If reassigning records fails, the error is logged but the new owner id is still
            // saved.
            try {
                AppDatabase.getInstance().ownerDao.reassignOwner(ownerId, oldOwner)
            } catch (e: Exception) {
                logException(e)
            }

            settings.setOwnerId(ownerId)
        }

        fun activateOwner(owner: Owner) {
            switchOwner(owner.id)
            // An existing token is kept when the owner has none.
            owner.longtermToken?.let {
                settings.longtermToken = it
            }
        }

        /**
         * Content providers start before onCreate, so they call this themselves.
         */
        fun initialize(context: Context) {
            appContext = context.applicationContext
            initPackageName(appContext)
            settings = AppPreferences(appContext)
        }

        fun initPackageName(context: Context) {
            ZpevnikApplication.packageName = context.packageName
        }

        fun isOwnerLoggedIn(): Boolean {
            return settings.isHacked
        }

        fun isLoggedIn(): Boolean {
            return settings.isLoggedIn
        }

        fun isFreeVersion() = !isPlusVersion()

        fun isOfflineMode(): Boolean {
            return settings.isFlagOn
        }

        fun isSyncEnabled(): Boolean {
            return settings.isSyncEnabled
        }

        fun canSaveSongs(): Boolean {
            // Saving is allowed in the plus edition or in offline mode; the save menu item checks
            // this.
            return isPlusVersion() || isOfflineMode()
        }

        fun toggleHack() {
            settings.toggleHacked()
        }

        fun isDebug() = debuggable

        fun logMessage(text: String) {
        }

        fun logEvent(key: String, value: String) {
        }
    }
}
