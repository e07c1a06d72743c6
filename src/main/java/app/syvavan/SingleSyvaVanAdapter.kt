/*
 * Shows exactly one page, whose text fragment is built from the initial song context unchanged.
 */
package app.syvavan

import androidx.fragment.app.FragmentManager
import eu.belvilix.zpevnik.text.SongContextSettings

class SingleSyvaVanAdapter(
    fm: FragmentManager,
    songContextSettings: SongContextSettings
) : SyvaVanAdapter(fm, songContextSettings) {

    override fun getCount() = 1

    override fun songAt(position: Int) = settings
}
