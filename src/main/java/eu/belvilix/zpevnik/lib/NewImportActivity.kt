/*
 * Hosts the new-import screen by inflating the activity layout and putting a fresh
 * NewImportFragment into its container.
 */
package eu.belvilix.zpevnik.lib

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import eu.belvilix.zpevnik.lib.ui.newimport.NewImportFragment

class NewImportActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_import_activity)
        // On recreation the fragment manager restores the fragment itself, so adding another here
        // would show it twice.
        if(savedInstanceState == null) {
            this.supportFragmentManager.beginTransaction()
                .replace(R.id.container, NewImportFragment.newInstance())
                .commit()
        }
    }
}
