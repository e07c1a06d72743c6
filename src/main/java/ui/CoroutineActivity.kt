/*
 * Activity base that doubles as a coroutine scope. Its Job is created in onCreate and cancelled in
 * onDestroy, and coroutines launched from it run on the main dispatcher.
 */
package ui

import android.os.Bundle
import eu.belvilix.zpevnik.AbstractActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class CoroutineActivity: AbstractActivity(), CoroutineScope {

    protected lateinit var job: Job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate; onDestroy and coroutineContext rely on it being assigned here.
        job = Job()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * The context is rebuilt on each access from the current job. After onDestroy cancels that
     * job, new launches start already cancelled.
     */
    override val coroutineContext: CoroutineContext get() = job + Dispatchers.Main
}
