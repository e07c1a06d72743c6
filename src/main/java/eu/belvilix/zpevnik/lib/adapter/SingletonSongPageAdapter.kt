/*
 * Shows a single page whose settings are the initial settings, unchanged, whatever position is
 * asked for.
 */
package eu.belvilix.zpevnik.lib.adapter

import androidx.fragment.app.FragmentManager

import eu.belvilix.zpevnik.text.SongContextSettings

class SingletonSongPageAdapter(
        fm: FragmentManager,
        songContextSettings: SongContextSettings
):SongPageAdapter(fm, songContextSettings)  {
    override fun getScsAt(position: Int) = initialScs

    override fun getCount() = 1

}
