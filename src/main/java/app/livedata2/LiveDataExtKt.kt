/*
 * Returns the same object typed as its base class, with no wrapping.
 */
package app.livedata2

fun <T> ObservableValue<T>.asObservableLiveData(): ObservableLiveData<T> {
    return this
}
