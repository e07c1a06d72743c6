/*
 * Common contract for list rows: each item reports its source type and position and builds its own
 * TextView.
 */
package eu.belvilix.zpevnik.vysledky

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import eu.belvilix.zpevnik.bo.SourceType

interface ListPopulator {

    fun getPosition(): Int

    fun getView(context: Context, convertView: View?, parent: ViewGroup): TextView

    fun type(): SourceType

}
