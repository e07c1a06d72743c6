/*
 * Activity base that gets its view model from ViewModelProvider, using the factory and class
 * supplied by the subclass, and then sets the subclass's layout. The lateinit viewModel is unset
 * until super.onCreate runs, so subclasses must not touch it before that call.
 */
package app.viewmodel

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

abstract class ViewModelActivity<DB: ViewBinding, VM: BaseViewModel>: AppCompatActivity() {

    protected lateinit var viewModel: VM

    @get:LayoutRes
    protected abstract val layoutId: Int
    protected abstract val viewModelClass: Class<VM>
    protected abstract fun getViewModelFactory(): ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A provider scoped to this activity returns the same view model instance across
        // configuration changes.
        viewModel = ViewModelProvider(this, getViewModelFactory()).get(viewModelClass)

        // No data-binding library here: the subclass binds the ViewModel to its views in code.
        setContentView(layoutId)
    }

}
