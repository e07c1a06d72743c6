/*
 * Provides a list preference whose dialog hides the first two entries when
 * ZpevnikApplication.canSaveSongs() is false, and which commits a choice as soon as it is tapped.
 * onPrepareDialogBuilder finds the current value's position in the filtered values and shows the
 * filtered entries. A tap stores the index, triggers the positive click and dismisses the dialog,
 * and onDialogClosed maps that index back to a filtered value. Entries and values are filtered the
 * same way, so their indexes stay aligned.
 */
package eu.belvilix.zpevnik.preference

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.preference.ListPreference
import android.util.AttributeSet
import eu.belvilix.zpevnik.ZpevnikApplication

class CustomListPreference: ListPreference {
    /**
     * Index into the filtered arrays; -1 when the stored value is not among them.
     */
    private var selectedIndex: Int = 0

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // without full access the first two entries are hidden
    fun getEntriesFiltered() =
        if (ZpevnikApplication.canSaveSongs())
            super.getEntries()
        else
            super.getEntries().drop(2).toTypedArray()
    fun getEntryValuesFiltered() =
        if (ZpevnikApplication.canSaveSongs())
            super.getEntryValues()
        else
            super.getEntryValues().drop(2).toTypedArray()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    private fun findSelectedIndex(): Int {
        val selectedValue = value
        // Searches the filtered values, so with two entries hidden, original index 3 becomes 1.
        return getEntryValuesFiltered().indexOfFirst { it == selectedValue }
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult && selectedIndex >= 0 && getEntryValuesFiltered() != null) {
            val selectedValue: String = getEntryValuesFiltered()!!.get(selectedIndex).toString()
            if (callChangeListener(selectedValue))
                value = selectedValue
        }
    }

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        if (getEntriesFiltered() == null || getEntryValuesFiltered() == null)
            throw IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array.")
        selectedIndex = findSelectedIndex()
        builder.setSingleChoiceItems(getEntriesFiltered(), selectedIndex) { dialog, which ->
            selectedIndex = which
            onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            dialog.dismiss()
        }

        builder.setPositiveButton(null, null)        }

}
