/*
 * Loads a Cursor on the calling thread, wraps it with the mapper in a BasicCursorList and
 * publishes that list as the value, then closes the cursor it replaces. When initialParameters is
 * given, each onActive reloads with it. Setting value must happen on the main thread.
 */
package eu.belvilix.zpevnik.list.livedata

import android.database.Cursor
import androidx.lifecycle.LiveData
import eu.belvilix.zpevnik.service.cursor.list.BasicCursorList

/** LiveData with synchronous load (loadData loads the data) */
class CursorLiveData<T, D>(
        private val loader: (D) -> Cursor,
        private val mapper: (Cursor) -> T,
        private val initialParameters: D? = null
) : LiveData<List<T>>() {

    private var currentCursor: Cursor? = null

    private fun updateCursor(cursor: Cursor) {
        currentCursor?.apply {
            close()
        }
        currentCursor = cursor
    }

    fun loadData(data: D) {
        val cursor = loader(data)
        value = BasicCursorList(cursor, mapper)
        // The old cursor is closed only after the new list is published, so the published value is
        // never backed by a closed cursor.
        updateCursor(cursor)
    }

    override fun onActive() {
        super.onActive()
        initialParameters?.let { ip ->
            loadData(ip)
        }
    }

}
