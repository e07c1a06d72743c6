/*
 * Base fragment that fetches its view model in onCreate and gets its view binding from the
 * subclass's createBinding in onCreateView. Unlike the data-binding variant, it does not hand the
 * view model to the views. The binding exists only between onCreateView and onDestroyView, and
 * reading it outside that span throws.
 */
package dev.icerock.moko.mvvm.viewbinding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewbinding.ViewBinding
import app.viewmodel.BaseViewModel

public abstract class MvvmFragment<VB, VM> : Fragment()
        where VB : ViewBinding, VM : BaseViewModel {

    private var _binding: VB? = null
    protected val binding: VB
        get() = _binding ?: throw IllegalArgumentException("can't read binding when view not created")

    protected lateinit var viewModel: VM

    protected abstract val viewModelClass: Class<VM>

    protected abstract val viewModelFactory: ViewModelProvider.Factory

    protected open val viewModelStoreOwner: ViewModelStoreOwner
        get() = this

    /**
     * The fragment attaches the returned root itself, so the binding must not attach to container.
     */
    protected abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(
            viewModelStoreOwner,
            viewModelFactory
        ).get(viewModelClass)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = createBinding(inflater, container)
        return binding.root
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old views be freed while the fragment lives on without a
        // view.
        _binding = null
    }
}
