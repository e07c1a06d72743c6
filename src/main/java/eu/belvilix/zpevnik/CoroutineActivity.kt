/*
 * Ties coroutines launched in this scope to the activity's lifetime: onCreate creates the job and
 * onDestroy cancels it and its children, and the coroutines run on the Main dispatcher.
 */
package eu.belvilix.zpevnik

import android.os.Bundle

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class CoroutineActivity : AbstractActivity(), CoroutineScope {

    protected lateinit var job: Job
    /**
     * Evaluated on every access; reading it before onCreate has set the job throws.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        job = Job()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
