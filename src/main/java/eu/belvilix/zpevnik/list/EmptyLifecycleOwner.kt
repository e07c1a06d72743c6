/*
 * Provides a lifecycle that ignores observers and always reports RESUMED, so lifecycle-bound
 * components stay active without real lifecycle events.
 */
package eu.belvilix.zpevnik.list

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class EmptyLifecycleOwner : LifecycleOwner {
    override fun getLifecycle(): Lifecycle {
        // A new instance is created on every call.
        return object : Lifecycle() {
            override fun addObserver(observer: LifecycleObserver) {}
            override fun removeObserver(observer: LifecycleObserver) {}
            override fun getCurrentState(): State {
                return State.RESUMED
            }
        }
    }
}
