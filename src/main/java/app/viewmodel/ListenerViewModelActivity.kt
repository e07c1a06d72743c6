/*
 * Activity base that, once the parent class has created the view model, binds the activity itself
 * as the listener on the view model's events dispatcher.
 */
package app.viewmodel

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import app.mainthread.EventsProvider

abstract class ListenerViewModelActivity<DB: ViewBinding, VM, Listener : Any>
        : ViewModelActivity<DB, VM>() where VM : BaseViewModel, VM : EventsProvider<Listener> {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.eventsDispatcher.bind(this, this as Listener)
    }

}
