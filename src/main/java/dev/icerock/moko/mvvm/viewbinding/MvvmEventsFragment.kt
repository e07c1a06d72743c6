/*
 * View-binding fragment that, after its view is created, registers itself as the listener of its
 * view model's events dispatcher, scoped to the view lifecycle.
 */
package dev.icerock.moko.mvvm.viewbinding

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import app.mainthread.EventsProvider
import app.viewmodel.BaseViewModel

/**
 * Extended [MvvmFragment] that support [EventsDispatcher] for Listener-events.
 */
public abstract class MvvmEventsFragment<VB, VM, Listener : Any> : MvvmFragment<VB, VM>()
    where VB : ViewBinding,
          VM : BaseViewModel, VM : EventsProvider<Listener> {

    /** @suppress */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclasses must implement Listener, because this cast is not checked.
        viewModel.eventsDispatcher.bind(lifecycleOwner = viewLifecycleOwner, listener = this as Listener)
    }
}
