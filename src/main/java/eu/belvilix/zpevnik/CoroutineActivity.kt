package eu.belvilix.zpevnik

import android.os.Bundle

import kotlin.v.g_2

import kotlinx.coroutines.a0
import kotlinx.coroutines.c1
import kotlinx.coroutines.k0
import kotlinx.coroutines.z0

abstract class CoroutineActivity : AbstractActivity(), a0 {

    /**
     * Assigned in onCreate, so coroutineContext throws if read earlier. Cancelled in onDestroy,
     * which ends coroutines launched in this scope.
     */
    protected lateinit var job: z0
    override val coroutineContext: g_2
        get() = job + k0.c()

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        job = c1.b()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
