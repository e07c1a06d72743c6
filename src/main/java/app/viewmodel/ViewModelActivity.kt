package app.viewmodel

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider

abstract class ViewModelActivity<DB: ViewDataBinding, VM: BaseViewModel>: AppCompatActivity() {

    protected lateinit var binding: DB
    protected lateinit var viewModel: VM

    @LayoutRes
    protected abstract fun getLayoutId(): Int
    protected abstract fun getViewModelClass(): Class<VM>
    @IdRes
    protected abstract fun getViewModelVariableId(): Int
    protected abstract fun getViewModelFactory(): ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is obtained before the layout is inflated, so it already exists when it is
        // bound below.
        viewModel = ViewModelProvider(this, getViewModelFactory()).get(getViewModelClass())

        binding = DataBindingUtil.setContentView(this, getLayoutId())
        // Lets LiveData expressions in the layout observe with this activity's lifecycle.
        binding.lifecycleOwner = this
        // The id must name the layout's binding variable that receives the ViewModel.
        binding.setVariable(getViewModelVariableId(), viewModel)
    }

}
