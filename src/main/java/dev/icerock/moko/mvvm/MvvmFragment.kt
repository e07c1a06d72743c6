/*
 * Base fragment that fetches its view model in onCreate, inflates a data-binding layout in
 * onCreateView and sets the view model as a layout variable in onViewCreated. That order ensures
 * the view model exists before the layout receives it. The binding lives only from onCreateView to
 * onDestroyView.
 */
package dev.icerock.moko.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.viewmodel.BaseViewModel

public abstract class MvvmFragment<DB, VM> : Fragment()
        where DB : ViewDataBinding, VM : BaseViewModel {

    private var _binding: DB? = null
    /**
     * Reading binding outside that window throws IllegalArgumentException.
     */
    protected val binding: DB
        get() = _binding ?: throw IllegalArgumentException("can't read binding when view not created")

    protected lateinit var viewModel: VM

    @get:LayoutRes
    protected abstract val layoutId: Int

    protected abstract val bindingVariableId: Int

    protected abstract val viewModelClass: Class<VM>

    protected abstract val viewModelFactory: ViewModelProvider.Factory

    /**
     * Defaults to this fragment, so the view model is scoped to it. Overriding this changes which
     * owner's store keeps the view model.
     */
    protected open val viewModelStoreOwner: ViewModelStoreOwner
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(
            owner = viewModelStoreOwner,
            factory = viewModelFactory
        ).get(viewModelClass)
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        // Using the view's lifecycle makes LiveData in the layout stop updating once the view is
        // destroyed, even while the fragment itself lives on.
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.setVariable(bindingVariableId, viewModel)
    }
}
