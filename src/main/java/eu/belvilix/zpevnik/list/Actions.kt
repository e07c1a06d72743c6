/*
 * Parses a pipe-separated list of action names into enum values and answers membership queries
 * about them. fromString builds an instance from text. Each enum value's itemId maps it to a menu
 * resource id, and isInMenu compares a clicked menu id against those mappings.
 * containsEditModeAction checks the held actions against a shared set of multi-select actions that
 * is built on first use.
 */
package eu.belvilix.zpevnik.list

import androidx.annotation.IdRes
import eu.belvilix.zpevnik.R
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern

class Actions private constructor(var actions: List<Actions.Action>) {

    fun contains(action: Action): Boolean {
        return actions.contains(action)
    }

    fun containsEditModeAction(): Boolean {
        // Collections.disjoint is true when nothing is shared, so this is true if any held action
        // is SAVE, PLAYLIST_REMOVE or DELETE.
        return !Collections.disjoint(actions, Action.editModeActions())
    }

    fun containsRemove(): Boolean {
        return actions.contains(Action.PLAYLIST_REMOVE) || actions.contains(Action.DELETE)
    }

    val isEmpty: Boolean
        get() = actions.isEmpty()

    enum class Action {
        SAVE, EDIT, SHOW, PLAYLIST_ADD, REORDER, DELETE, PLAYLIST_REMOVE;

        val itemId: Int
            get() = getMenuId(this)

        companion object {

            private var MULTI_SELECT: MutableSet<Action>? = null

            fun editModeActions ():Set<Action> {
                // The set is filled on the first call and the same instance is returned by later
                // calls.
                if (MULTI_SELECT == null){
                    MULTI_SELECT = HashSet()
                    MULTI_SELECT!!.add(Action.SAVE)
                    MULTI_SELECT!!.add(Action.PLAYLIST_REMOVE)
                    MULTI_SELECT!!.add(Action.DELETE)
                }
                return MULTI_SELECT!!
            }
        }
    }

    companion object {

        fun empty(): Actions {
            return Actions(emptyList())
        }

        fun fromString(actionsString: String?): Actions {
            if (actionsString.isNullOrEmpty()) {
                return Actions(emptyList())
            } else {
                val actions2 = ArrayList<Action>()
                // The pipe is quoted because it means alternation in a regex, and trailing empty
                // pieces are dropped, so "edit|delete|" yields EDIT, DELETE.
                for (a2 in actionsString.split(Pattern.quote("|").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                    // Names are uppercased to match the enum, so "Edit" works; an unknown name, or
                    // an empty inner piece as in "edit||show", makes valueOf throw
                    // IllegalArgumentException.
                    actions2.add(Action.valueOf(a2.uppercase(Locale.FRANCE)))
                }
                return Actions(actions2)
            }
        }

        @IdRes
        private fun getMenuId(action: Action): Int {
            // SAVE has no menu entry and falls through to -1.
            return when (action) {
                Action.PLAYLIST_REMOVE -> R.id.action_playlist_remove
                Action.PLAYLIST_ADD -> R.id.action_playlist_add
                Action.EDIT -> R.id.action_edit
                Action.SHOW -> R.id.action_show
                Action.REORDER -> R.id.action_playlist_reorder
                Action.DELETE -> R.id.action_delete
                else -> -1
            }
        }
    }

    /**
     * True when any held action's itemId equals the id; SAVE maps to -1, so it only matches an id
     * of -1.
     */
    fun isInMenu(@IdRes action: Int): Boolean {
        for (item in this.actions) {
            if (item.itemId == action) {
                return true
            }
        }
        return false
    }
}
