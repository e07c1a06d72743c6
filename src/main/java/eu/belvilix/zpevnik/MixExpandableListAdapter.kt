/*
 * Feeds an ExpandableListView with search results split into groups, one group per source type and
 * kind, with all song groups before all author groups. The constructor runs getList once to build
 * mainList and, alongside it, sourceTypeList and clazzes, three lists whose index i all describe
 * group i. getGroupView reads the latter two to pick a header text, while child rows are drawn by
 * each ListPopulator and get a LOCAL icon when the item also appears in the LOCAL results.
 */
package eu.belvilix.zpevnik

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.KnownSourceType.LOCAL
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.util.SongOrAuthorViewHolder
import eu.belvilix.zpevnik.util.SourceTypeAndroidUtil
import eu.belvilix.zpevnik.util.StringNumberComparator
import eu.belvilix.zpevnik.vysledky.AuthorPopulator
import eu.belvilix.zpevnik.vysledky.ListPopulator
import eu.belvilix.zpevnik.vysledky.SongPopulator

import java.util.Locale
import java.util.TreeMap

class MixExpandableListAdapter(internal val foundSongsByType: Map<KnownSourceType, List<Song>>, internal val foundAuthorsByType: Map<KnownSourceType, List<Author>>) : BaseExpandableListAdapter() {
    /**
     * Kept parallel to mainList: entry i here and in clazzes gives the source type and the Song or
     * Author class of group i.
     */
    internal val sourceTypeList: MutableList<KnownSourceType> = ArrayList()
    internal val clazzes: MutableList<Class<*>> = ArrayList()

    /**
     * Outer index is the group, inner index the child; no inner list is empty because getList
     * drops empty groups.
     */
    internal val mainList: List<List<ListPopulator>>

    init {
        sourceTypeList.clear()
        mainList = getList(foundSongsByType, foundAuthorsByType)
    }

    /**
     * Runs the same pass twice, songs then authors: the TreeMap orders the source types, every
     * item becomes a populator numbered by its 0-based position in its group, and a non-empty
     * group is appended to result, sourceTypeList and clazzes together so their indexes stay
     * aligned.
     */
    private fun getList(foundSongsByType: Map<KnownSourceType, List<Song>>, foundAuthorsByType: Map<KnownSourceType, List<Author>>): List<List<ListPopulator>> {
        val result = ArrayList<List<ListPopulator>>()

        var curResult: MutableList<ListPopulator> = ArrayList()
        // order source types by zero-padded result count
        val reversed = TreeMap<String, KnownSourceType>(StringNumberComparator)
        for (entry in foundSongsByType.entries) {
            val crt = entry.key
            val value = entry.value
            // Key is the count padded to five digits followed by the type's string form, e.g. 12
            // songs from a type printing as X give "00012X"; appending the type keeps two types
            // with equal counts from overwriting each other in the map.
            val prefix = String.format(Locale.FRANCE, "%05d", value.size)
            reversed[prefix + crt] = crt
        }
        for (entry in reversed.entries) {
            val crt = entry.value
            val songs = foundSongsByType.get(crt)
            var i = 0
            for (song in songs!!) {
                curResult.add(SongPopulator(song, crt, i))
                i++
            }
            if (curResult.size > 0) {
                result.add(curResult)
                sourceTypeList.add(crt)
                clazzes.add(Song::class.java)
            }
            curResult = ArrayList()
        }

        // The map is reused for the author pass; without clearing, leftover song keys would be
        // looked up in foundAuthorsByType, where a type with no entry fails at authors!!.
        reversed.clear()
        for (entry in foundAuthorsByType.entries) {
            val crt = entry.key
            val value = entry.value
            val prefix = String.format(Locale.FRANCE, "%05d", value.size)
            reversed[prefix + crt] = crt
        }
        for (entry in reversed.entries) {
            val crt = entry.value
            val authors = foundAuthorsByType[crt]
            var i = 0
            for (author in authors!!) {
                curResult.add(AuthorPopulator(author, crt, i))
                i++
            }
            if (curResult.size > 0) {
                result.add(curResult)
                sourceTypeList.add(crt)
                clazzes.add(Author::class.java)
            }
            curResult = ArrayList()
        }

        return result
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return mainList[groupPosition][childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Packs group and child into one number, e.g. group 2, child 7 gives 200007; ids stay
        // distinct while every group has fewer than 100000 children.
        return (groupPosition * 100000 + childPosition).toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val child = getChild(groupPosition, childPosition) as ListPopulator
        val ctx = parent.context
        // The populator builds or reuses the row; its result is used as a TextView below, since
        // the icon is set as a compound drawable on it.
        val result = child.getView(ctx, convertView, parent)
        if (child is SongPopulator) {
            val song = child.song
            // contains relies on Song equality, so a song listed under another source is marked
            // local when it equals an entry of the LOCAL list.
            if (foundSongsByType[LOCAL] != null && foundSongsByType[LOCAL]!!.contains(song)) {
                //if included then state (local)
                result.setCompoundDrawablesWithIntrinsicBounds(0, 0, SourceTypeAndroidUtil.getIconId(LOCAL), 0)
            }
        } else if (child is AuthorPopulator) {
            val author = child.author
            if (foundAuthorsByType[LOCAL] != null && foundAuthorsByType[LOCAL]!!.contains(author)) {
                //if included then state (local)
                result.setCompoundDrawablesWithIntrinsicBounds(0, 0, SourceTypeAndroidUtil.getIconId(LOCAL), 0)
            }
        }
        return result
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return mainList[groupPosition].size
    }

    override fun getGroup(groupPosition: Int): Any {
        return mainList[groupPosition]
    }

    override fun getGroupCount(): Int {
        return mainList.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return (groupPosition * 100000).toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // Inflates the separator layout only when no recycled view is given, caching its TextView
        // in the tag so reused views skip findViewById.
        if (convertView == null) {
            val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.row_separator, parent, false)

            val viewHolder = SongOrAuthorViewHolder()
            viewHolder.text = convertView!!.findViewById<View>(R.id.separator_text) as TextView
            convertView.tag = viewHolder
        }

        val viewHolder = convertView!!.tag as SongOrAuthorViewHolder
        val title = viewHolder.text

        val crt = sourceTypeList[groupPosition]
        val clazz = clazzes[groupPosition]
        val titleText: String
        // Picks one of four header strings by LOCAL versus any other source and song versus author
        // group; each is formatted with the type's hostname and the group's child count.
        if (KnownSourceType.LOCAL == crt) {
            if (clazz == Song::class.java) {
                titleText = parent.context.getString(R.string.separator_local_songs, crt.hostname, getChildrenCount(groupPosition))
            } else {
                titleText = parent.context.getString(R.string.separator_local_authors, crt.hostname, getChildrenCount(groupPosition))
            }
        } else {
            if (clazz == Song::class.java) {
                titleText = parent.context.getString(R.string.separator_songs, crt.hostname, getChildrenCount(groupPosition))
            } else {
                titleText = parent.context.getString(R.string.separator_authors, crt.hostname, getChildrenCount(groupPosition))
            }
        }
        title!!.text = titleText
        return convertView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
