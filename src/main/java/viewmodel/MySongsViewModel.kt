package viewmodel

import androidx.lifecycle.ViewModel

/**
 * The view model of MySongsFragment; it holds no state yet.
 */
class MySongsViewModel : ViewModel()
