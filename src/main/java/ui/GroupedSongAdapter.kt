/*
 * Expandable list adapter that groups found songs and authors by source type. The constructor
 * builds three parallel lists, indexed by group position: each group's row populators, its source
 * type and whether it holds songs or authors. Song groups come first, then author groups, each set
 * ordered by a key built from its item count. getGroupView reads the parallel lists to pick a
 * header string. getChildView lets the populator build the row and then adds the local-source icon
 * to items found in the LOCAL lists.
 */
package ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Song
import app.settings.ReverseStringOrder
import app.settings.SourceTypeIcons
import app.settings.TextHolder
import eu.belvilix.zpevnik.vysledky.AuthorPopulator
import eu.belvilix.zpevnik.vysledky.ListPopulator
import eu.belvilix.zpevnik.vysledky.SongPopulator
import java.util.Locale
import java.util.TreeMap

class GroupedSongAdapter(
        private val foundSongsByType: Map<KnownSourceType, List<Song>>,
        private val foundAuthorsByType: Map<KnownSourceType, List<Author>>
) : BaseExpandableListAdapter() {

    /**
     * groupChildren, groupTypes and groupItemClasses share indices: entry i of each describes
     * group i.
     */
    private val groupChildren: List<List<ListPopulator>>
    private val groupTypes: MutableList<KnownSourceType> = ArrayList()
    private val groupItemClasses: MutableList<Class<*>> = ArrayList()

    init {
        groupTypes.clear()
        // buildGroups writes into groupTypes and groupItemClasses. This only works because their
        // initializers sit above this init block; moved below it, they would still be null here.
        this.groupChildren = buildGroups(foundSongsByType, foundAuthorsByType)
    }

    private fun buildGroups(foundSongsByType: Map<KnownSourceType, List<Song>>,
                            foundAuthorsByType: Map<KnownSourceType, List<Author>>
    ): List<List<ListPopulator>> {
        val result: MutableList<List<ListPopulator>> = ArrayList()
        var subResult: MutableList<ListPopulator> = ArrayList()
        // The sort key is the count padded to five digits plus the type's string, compared with
        // ReverseStringOrder. For example, 12 songs of a type give "00012" followed by the type.
        // Padding makes string order match numeric order only below 100000 items.
        val foundSongsEP = TreeMap<String, KnownSourceType>(
                ReverseStringOrder.INSTANCE
        )
        for ((key, value) in foundSongsByType) {
            // Locale.FRANCE still formats %05d with plain ASCII digits, so keys do not depend on
            // the device locale.
            val songCount = String.format(Locale.FRANCE,
                    "%05d", value.size)
            // Two types with equal counts still get distinct keys because their type strings
            // differ.
            foundSongsEP[songCount + key] = key
        } // end for entrySet
        for ((_, key) in foundSongsEP) {
            // Every value in foundSongsEP came from this map's keys, so the lookup finds a list.
            val songs = foundSongsByType[key]!!
            for ((j, s) in songs.withIndex()) {
                subResult.add(SongPopulator(s, key, j))
            }
            // A type with an empty list yields no group, so group positions skip it and the
            // parallel lists stay aligned.
            if (!subResult.isEmpty()) {
                result.add(subResult)
                groupTypes.add(key)
                groupItemClasses.add(Song::class.java)
            }
            // A fresh list is needed because result keeps a reference to the one just added.
            subResult = ArrayList()
        }


        val foundAuthorsEP = TreeMap<String, KnownSourceType>(
                ReverseStringOrder.INSTANCE
        )
        for ((key, value) in foundAuthorsByType) {
            val songCount = String.format(Locale.FRANCE,
                    "%05d", value.size)
            foundAuthorsEP[songCount + key] = key
        }

        for ((_, key) in foundAuthorsEP) {
            val authors = foundAuthorsByType[key]!!

            for ((i, a) in authors.withIndex()) {
                subResult.add(AuthorPopulator(a, key, i))
            }
            if (!subResult.isEmpty()) {
                result.add(subResult)
                groupTypes.add(key)
                groupItemClasses.add(Author::class.java)
            }

            subResult = ArrayList()
        } // end for entrySet

        return result
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean,
                              convertView: View?, parent: ViewGroup): View {
        // The populator builds or reuses the row view; only the trailing icon is added here.
        val p = getChild(groupPosition, childPosition) as ListPopulator
        val item = p.getView(parent.context, convertView, parent)


        if (p is SongPopulator) {
            val s = p.getSong()
            // contains relies on equals, so a song counts as local when an equal instance appears
            // in the LOCAL list.
            if (foundSongsByType[KnownSourceType.LOCAL] != null
                    && (foundSongsByType[KnownSourceType.LOCAL] as List<*>).contains(s)) {
                val drawable2 = SourceTypeIcons.iconFor(KnownSourceType.LOCAL)
                item.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable2, 0)
            }
        } else if (p is AuthorPopulator) {
            val a = p.getAuthor()
            if (foundAuthorsByType[KnownSourceType.LOCAL] != null
                    && (foundAuthorsByType[KnownSourceType.LOCAL] as List<*>).contains(a)) {
                val drawable2 = SourceTypeIcons.iconFor(KnownSourceType.LOCAL)
                item.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable2, 0)
            }
        }

        return item
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean,
                              convertView: View?, parent: ViewGroup): View {

        var convertView = convertView
        // Holder pattern: inflation and the view lookup happen only for a new view, and recycled
        // views reuse the TextView cached in the tag.
        if (convertView == null) {
            val inflater = parent.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.row_separator, parent, false)
            val th = TextHolder()
            th.textView = convertView!!.findViewById<View>(R.id.separator_text) as TextView
            convertView.tag = th
        }
        val view = (convertView.tag as TextHolder).textView
        val groupType = groupTypes[groupPosition]
        val itemType = groupItemClasses[groupPosition]

        val sName: String

        // The header string depends on two things, local or not and songs or authors, and each
        // variant gets the hostname and the child count. For example, a LOCAL song group with 3
        // rows uses separator_local_songs with the hostname and 3.
        if (KnownSourceType.LOCAL == groupType) {
            sName = if (itemType == Song::class.java)
                parent.context.getString(R.string.separator_local_songs,
                        groupType.hostname, getChildrenCount(groupPosition)
                )
            else
                parent.context.getString(R.string.separator_local_authors,
                        groupType.hostname, getChildrenCount(groupPosition)
                )

        } else {
            sName = if (itemType == Song::class.java)
                parent.context.getString(R.string.separator_songs,
                        groupType.hostname,
                        getChildrenCount(groupPosition))
            else
                parent.context.getString(R.string.separator_authors,
                        groupType.hostname,
                        getChildrenCount(groupPosition))
        }
        view!!.text = sName
        return convertView
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return groupChildren[groupPosition][childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // The ID is group times 100000 plus child, so group 2 child 7 gives 200007. IDs stay
        // unique only while a group has fewer than 100000 children.
        return (groupPosition * 100000 + childPosition).toLong()
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        val group = groupChildren[groupPosition]
        return group.size
    }

    override fun getGroup(groupPosition: Int): Any = groupChildren[groupPosition]

    override fun getGroupCount(): Int = groupChildren.size

    override fun getGroupId(groupPosition: Int): Long = (groupPosition * 100000).toLong()

    /**
     * IDs come from positions, not from the items themselves.
     */
    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
}
