package app.viewmodel

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import app.mainthread.EventsProvider

abstract class ListenerViewModelActivity<DB: ViewDataBinding, VM, Listener>
        : ViewModelActivity<DB, VM>() where VM : BaseViewModel, VM : EventsProvider<Listener> {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must follow super.onCreate, which assigns viewModel; this activity is passed as both
        // arguments.
        viewModel.eventsDispatcher.bind(this, this as Listener)
    }

}
