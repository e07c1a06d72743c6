/*
 * Data-binding fragment that, once its view exists, registers itself as the listener of its view
 * model's events dispatcher.
 */
package dev.icerock.moko.mvvm

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import app.mainthread.EventsProvider
import app.viewmodel.BaseViewModel

/**
 * Extended [MvvmFragment] that support [EventsDispatcher] for Listener-events.
 */
public abstract class MvvmEventsFragment<DB, VM, Listener : Any> : MvvmFragment<DB, VM>()
    where DB : ViewDataBinding,
          VM : BaseViewModel, VM : EventsProvider<Listener> {

    /** @suppress */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding to viewLifecycleOwner ties event delivery to the view's lifecycle. A subclass
        // must implement Listener, since this cast is unchecked.
        viewModel.eventsDispatcher.bind(lifecycleOwner = viewLifecycleOwner, listener = this as Listener)
    }
}
