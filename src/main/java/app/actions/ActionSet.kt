/*
 * Holds an ordered list of Action values, usually parsed from a pipe-separated string, and answers
 * questions about it: whether a menu item id or a given action is present, whether removal is
 * allowed, and whether only reordering is possible. Menu ids come from the private toMenuItemId
 * mapping in the companion.
 */
package app.actions

import androidx.annotation.IdRes
import eu.belvilix.zpevnik.R
import java.util.Locale
import java.util.regex.Pattern

data class ActionSet(private val actions: List<Action>) {

    enum class Action {
        SAVE,
        EDIT,
        SHOW,
        PLAYLIST_ADD,
        REORDER,
        DELETE,
        PLAYLIST_REMOVE;

        @IdRes
        fun getMenuItemId(): Int = toMenuItemId(this)

        companion object {}
    }

    fun hasActionWithId(@IdRes id: Int): Boolean {
        return actions.any { it.getMenuItemId() == id }
    }

    fun containsAction(action: Action): Boolean {
        return actions.contains(action)
    }

    fun canRemove(): Boolean {
        return actions.contains(Action.PLAYLIST_REMOVE) || actions.contains(Action.DELETE)
    }

    /**
     * An empty list also counts as reorder-only, e.g. [] and [REORDER] give true while [REORDER,
     * EDIT] gives false.
     */
    fun isReorderOnly(): Boolean =
            actions.isEmpty() || (actions.size == 1 && actions.last() == Action.REORDER)

    override fun toString(): String = "Actions(actions=$actions)"

    companion object ActionSetFactory {

        fun empty() = ActionSet(ArrayList())

        /**
         * For example, "edit|show" is split on a literal "|" and uppercased to give [EDIT, SHOW].
         * Trailing empty pieces are dropped, so "edit|" gives [EDIT]. An unknown name, or an empty
         * piece in the middle such as "edit||show", makes valueOf throw IllegalArgumentException.
         */
        fun parse(actionSetString: String?): ActionSet =
                if (actionSetString.isNullOrEmpty()) {
                    ActionSet(emptyList())
                } else {
                    val actions = mutableListOf<Action>()
                    actionSetString
                            .split(Pattern.quote("|").toRegex())
                            .dropLastWhile { s -> s.isEmpty() }
                            .forEach { s ->
                                actions.add(Action.valueOf(s.uppercase(java.util.Locale.FRANCE)))
                            }
                    ActionSet(actions)
                }

        @IdRes
        private fun toMenuItemId(action: Action): Int {
            // SAVE falls to the else branch and maps to -1, so hasActionWithId never matches it.
            return when (action) {
                Action.EDIT -> R.id.action_edit
                Action.SHOW -> R.id.action_show
                Action.PLAYLIST_ADD -> R.id.action_playlist_add
                Action.REORDER -> R.id.action_playlist_reorder
                Action.PLAYLIST_REMOVE -> R.id.action_playlist_remove
                Action.DELETE -> R.id.action_delete
                else -> -1
            }
        }
    }

}
