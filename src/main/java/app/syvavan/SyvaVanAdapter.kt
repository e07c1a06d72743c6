/*
 * Turns each pager position into a text fragment built from the song context that a subclass
 * supplies, and tracks which fragment is currently shown so that subclasses can use it.
 */
package app.syvavan

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import eu.belvilix.zpevnik.fragment.TextFragment
import eu.belvilix.zpevnik.text.SongContextSettings

/**
 * Responsible for loading and refreshing song text.
 */
abstract class SyvaVanAdapter
(
    fm: FragmentManager,
    initialScs: SongContextSettings
) : FragmentStatePagerAdapter(fm) {
    protected val settings = initialScs

    var currentFragment: TextFragment? = null
        private set

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        // Replaces the reference only when the pager reports a different primary object; the cast
        // expects every page to be a TextFragment.
        if (currentFragment != obj) {
            currentFragment = obj as TextFragment
        }
        super.setPrimaryItem(container, position, obj)
    }

    override fun getItem(position: Int): Fragment {
        val f = TextFragment.newInstance(songAt(position))
        // Before the pager has chosen a primary item, the first page's fragment becomes current,
        // so a refresh can reach a fragment straight away.
        if (position == 0 && currentFragment == null) {
            currentFragment = f
        }
        return f
    }

    protected abstract fun songAt(position: Int): SongContextSettings
    open fun refresh() {}

    open val isPaged: Boolean
        get() = false
    open val isDynamic: Boolean
        get() = false

    open fun onPositionChanged(position: Int) {}
}
