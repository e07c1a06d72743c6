package dev.icerock.moko.mvvm.dispatcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.Executor

/**
 * This class help to post messages from view model to fragment.
 * If the view is in background, messages are queued in memory and
 * delivered when the view moves to front.
 *
 * @param executor Executor that runs event actions.
 */
@Suppress("unused")
public class EventsDispatcher<ListenerType : Any>(private val executor: Executor) {
    /**
     * Non-null only between ON_RESUME and ON_PAUSE of the bound owner.
     */
    @Volatile
    private var listener: ListenerType? = null
    private val pendingBlocks: MutableList<(ListenerType) -> Unit> = mutableListOf()

    /** Bind view listener to view model for view */
    @Suppress("MemberVisibilityCanBePrivate")
    public fun bind(
        lifecycleOwner: LifecycleOwner,
        listener: ListenerType
    ) {
        val observer = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun connectListener() {
                this@EventsDispatcher.listener = listener

                // The drain is posted through the executor like the queued adds. With a
                // single-threaded executor, adds posted earlier run first, so no block is skipped
                // and the list is touched on one thread only.
                executor.execute {
                    pendingBlocks.forEach { it.invoke(listener) }
                    pendingBlocks.clear()
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun disconnectListener() {
                this@EventsDispatcher.listener = null
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroyed(source: LifecycleOwner) {
                // Removing the observer lets each new view bind again without earlier observers
                // firing.
                source.lifecycle.removeObserver(this)
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)
    }

    /** Delegate [block] call to view. If view is paused, then block will be delayed
     * and delivered when view will move to front. */
    public fun dispatchEvent(block: (ListenerType) -> Unit) {
        // The listener is captured now, so the block still runs on it if a pause happens before
        // the executor runs it.
        listener?.let { listener ->
            executor.execute {
                block(listener)
            }
            return
        }

        // Queued while paused; delivered in dispatch order on the next ON_RESUME.
        executor.execute {
            val current = listener
            if (current != null && pendingBlocks.isEmpty()) block(current) else pendingBlocks.add(block)
        }
    }
}
