package app.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Base of the screens' view models (moko-mvvm's ViewModel on Android).
 */
abstract class BaseViewModel : ViewModel()
