/*
 * Shows the activity_author_duplicity layout when created and adds nothing else to
 * AbstractActivity.
 */
package eu.belvilix.zpevnik.lib

import android.os.Bundle
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R

class AuthorDuplicityActivity: AbstractActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_author_duplicity)
	}
}
