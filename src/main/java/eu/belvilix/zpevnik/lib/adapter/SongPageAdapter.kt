/*
 * Base pager adapter that builds a TextFragment for each position from settings a subclass
 * supplies, and tracks the fragment currently shown. Refresh and delete do nothing by default.
 * canRefresh and canDelete tell callers whether a subclass supports them.
 */
package eu.belvilix.zpevnik.lib.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import eu.belvilix.zpevnik.fragment.TextFragment
import eu.belvilix.zpevnik.text.SongContextSettings

abstract class SongPageAdapter(
        fm: FragmentManager,
        protected val initialScs: SongContextSettings): FragmentStatePagerAdapter(fm) {

    var currentFragment: TextFragment? = null
        private set

    override fun getItem(position: Int): Fragment {
        val itemFragment =
                TextFragment.newInstance(getScsAt(position))
        // Sets currentFragment before setPrimaryItem first runs, so callers already have the first
        // page. After that, setPrimaryItem alone updates it.
        if(position == 0 && currentFragment == null) {
            currentFragment = itemFragment
        }
        return itemFragment
    }

    protected abstract fun getScsAt(position: Int): SongContextSettings

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        // The pager passes the object that instantiateItem returned. getItem only builds
        // TextFragments, so the cast holds for pages this adapter creates.
        if(currentFragment != `object`) {
            currentFragment = `object` as TextFragment
        }
        super.setPrimaryItem(container, position, `object`)
    }

    open fun refresh() {
        //do nothing
    }

    open fun delete(position: Int) {
        //do nothing
    }

    open fun canDelete() = false

    open fun canRefresh() = false
}
