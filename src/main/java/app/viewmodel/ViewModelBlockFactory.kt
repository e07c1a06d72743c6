/*
 * Adapts a lambda into a ViewModelProvider.Factory. The create method ignores the requested class
 * and unchecked-casts whatever the lambda returns.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelBlockFactory(
        private val viewModelBlock: () -> ViewModel) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return viewModelBlock() as T
    }
}
