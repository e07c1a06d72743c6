package app.mainthread

import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher

/**
 * Implement this interface on view model to provide EventsDispatcher.
 */
interface EventsProvider<out T : Any> {
    /** Dispatcher for events */
    val eventsDispatcher: EventsDispatcher<@UnsafeVariance T>
}
