package eu.belvilix.zpevnik.fragment

import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database2.AppDatabase
import app.dialogs.AuthorDialogs
import app.mainthread.MainThreadExecutors
import app.settings.ErrorDialogHelper
import app.settings.SongIconRenderer
import app.viewmodel.ViewModelBlockFactory
import app.viewmodel2.AuthorsViewModel
import dev.icerock.moko.mvvm.viewbinding.MvvmEventsFragment
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.AuthorWithSize
import eu.belvilix.zpevnik.lib.databinding.FragmentMojiautoriBinding
import playlist.actions.PlaylistNameActionsImpl
import playlist.events.NoOpPlaylistNameListener
import playlist.events.PlaylistNameListener
import repository.AuthorRepositoryImpl
import ui.openAuthorSongs

/**
 * Lists authors with their song counts. Rename and remove events are passed on to the constructor
 * listener, which defaults to a no-op so the fragment can also be created without arguments.
 */
class MojiAutoriFragment(
	private val listener: PlaylistNameListener = NoOpPlaylistNameListener(),
) : MvvmEventsFragment<FragmentMojiautoriBinding, AuthorsViewModel, PlaylistNameListener>(), Updateable, PlaylistNameListener {

	/**
	 * Null until onPause() has run once, so the first onResume() restores no position.
	 */
	private var savedPosition: Int? = null

	/**
	 * Get ref to results view.
	 */
	lateinit var vysledky: RecyclerView

	/**
	 * Get ref to results message view.
	 */
	lateinit var vysledkyMsg: TextView

	/**
	 * Lazy, so the provider is first asked for the repository when the view model factory or this
	 * property is used.
	 */
	val repository by lazy {
		PlaylistNameActionsImpl(AuthorRepositoryImpl(AppDatabase.getInstance().authorDao))
	}

	override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
		FragmentMojiautoriBinding.inflate(inflater, container, false)

	override val viewModelClass: Class<AuthorsViewModel> = AuthorsViewModel::class.java

	override val viewModelFactory: ViewModelProvider.Factory get() =
		ViewModelBlockFactory {
			AuthorsViewModel(
				EventsDispatcher(MainThreadExecutors.mainThreadExecutor()),
				repository.repository,
				repository
			)
		}

	/**
	 * Get layout manager of a view.
	 * @return	desired layout manager
	 */
	private val layoutManager2: LinearLayoutManager
		get() = vysledky.layoutManager as LinearLayoutManager

	/**
	 * Initialize recycler view and kick off everything.
	 * @return view of this fragment
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// Throws if super returns no view; every findViewById below depends on that view.
		val view = super.onCreateView(inflater, container, savedInstanceState)!!

		vysledky = view.findViewById(R.id.vysledky)
		// Must be set before layoutManager2 is read, because its getter casts this manager to
		// LinearLayoutManager.
		vysledky.layoutManager = LinearLayoutManager(context)
		vysledky.addItemDecoration(layoutManager2.let {
			DividerItemDecoration(context, it.orientation)
		})
		vysledkyMsg = view.findViewById(R.id.vysledky_msg)

		// The menus themselves are built per row in AuthorViewHolder, on the name TextView.
		registerForContextMenu(vysledky)

		// While isResumed is false the new list is ignored here rather than applied later.
		viewModel.authors.observe { authors ->
			if (isResumed) {
				showAuthors(authors)
			}
		}
		viewModel.hasAuthors.observe { hasAuthors ->
			if (isResumed) {
				if (hasAuthors) {
					showResultsState()
				} else {
					showEmptyState()
				}
			}
		}

		return view
	}

	/**
	 * Update view with given names.
	 * @param authorNames names of authors to show
	 */
	private fun showAuthors(authorNames: List<AuthorWithSize>) {
		// The first list creates the adapter; later lists reuse it and replace its contents.
		val r = vysledky.adapter
		if (r == null) {
			// toMutableList copies the list, so replaceData's clear() never empties the caller's
			// list.
			vysledky.adapter = AuthorNamesAdapter(authorNames.toMutableList())
		} else (r as AuthorNamesAdapter).replaceData(authorNames)
	}

	/**
	 * Updates view when there are no results.
	 */
	fun showEmptyState() {
		vysledky.visibility = View.GONE
		vysledkyMsg.text = getString(R.string.no_results)
		vysledkyMsg.visibility = View.VISIBLE
	}

	/**
	 * Updates view when there are some results.
	 */
	fun showResultsState() {
		vysledky.visibility = View.VISIBLE
		vysledkyMsg.visibility = View.GONE
	}

	override fun onPause() {
		super.onPause()
		savedPosition = layoutManager2.findFirstVisibleItemPosition()
	}

	override fun onResume() {
		super.onResume()
		update()
		savedPosition?.let {
			layoutManager2.scrollToPosition(it)
		}
	}

	val actionsHelper by lazy { AuthorDialogs(requireActivity(), viewModel.actions) }

	/**
	 * When a menu item is selected starts the appropriate activity.
	 * @param item	selected item
	 * @return true if the selected item has been handled here
	 */
	override fun onContextItemSelected(item: MenuItem): Boolean {
		if (userVisibleHint) {
			val id = item.itemId
			// The row's name TextView is attached as each menu item's action view in
			// onCreateContextMenu.
			val textView = item.actionView as TextView
			val authorName = textView.text.toString()
			when (id) {
				R.id.action_rename -> {
					actionsHelper.renameAuthor(authorName) { }
					return true
				}
				R.id.action_delete -> {
					actionsHelper.deleteAuthor(authorName) {
						ErrorDialogHelper.showFormattedToast(requireActivity(), R.string.delete_uspech)
					}
					return true
				}
				R.id.action_export -> {
					AbstractActivity.exportAuthor(requireActivity(), authorName)
					return true
				}
				R.id.action_playlist_add -> {
					val songs = AppDatabase.getInstance().authorDao.getSongsByAuthor(authorName)
					AbstractActivity.showPlaylistPicker(requireActivity(), songs)
					return true
				}
				R.id.action_random_song -> {
					AbstractActivity.startRandomSongsForAuthor(requireActivity(), authorName)
					return true
				}
			}
		}
		return super.onContextItemSelected(item)
	}

	/**
	 * Adapter for displaying author names in a recycler view.
	 */
	inner class AuthorNamesAdapter (private val authorNames: MutableList<AuthorWithSize>):
		RecyclerView.Adapter<AuthorViewHolder>() {

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : AuthorViewHolder {
			val v = LayoutInflater.from(parent.context)
					.inflate(R.layout.row_author_new, parent, false) as RelativeLayout

			val tvName = v.findViewById<TextView>(R.id.author_row)
			val tvCount = v.findViewById<TextView>(R.id.count_row)
			return AuthorViewHolder(v, tvName, tvCount)
		}

		override fun onBindViewHolder(holder: AuthorViewHolder, position: Int) {
			val authorWithSize = authorNames[position]
			holder.authorName.text = authorWithSize.name
			holder.songCount.text = authorWithSize.size.toString()
			holder.authorName.setOnClickListener {
				// Throws if the fragment is detached when the row is clicked.
				openAuthorSongs(activity!!, authorWithSize.name)
			}
			// Text size is applied on every bind, so recycled rows follow the preference current
			// at bind time.
			SongIconRenderer.applySizeFromPrefs(context!!, holder.authorName)
			SongIconRenderer.applySizeFromPrefs(context!!, holder.songCount)
		}

		override fun getItemCount(): Int {
			return authorNames.size
		}

		/**
		 * Replace names from data source with new ones.
		 * @param newData	new data source
		 */
		fun replaceData(newData: List<AuthorWithSize>) {
			authorNames.clear()
			authorNames.addAll(newData)
			// Redraws every row, because no diff between the old and new lists is computed.
			notifyDataSetChanged()
		}
	}


	inner class AuthorViewHolder(parent: View,
												val authorName: TextView,
												val songCount: TextView
	) :
		RecyclerView.ViewHolder(parent), View.OnCreateContextMenuListener {

		init {
			authorName.setOnCreateContextMenuListener(this)
		}

		override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
			menu.setHeaderTitle(
					authorName.text
			)

			val inflater = requireActivity().menuInflater
			inflater.inflate(R.menu.author_menu, menu)
			// Every author_menu item gets the same TextView, so onContextItemSelected can read the
			// author name from whichever item is picked.
			for (i in 0 until menu.size())
				menu.getItem(i).actionView = authorName
		}
	}

	companion object {
		private const val DEFAULT_MODE = 2
	}

	override fun update(query: String?) {
		// An empty or whitespace-only query reloads the full list instead of searching.
		if (query == null || query.isBlank()) {
			viewModel.reload()
		} else {
			viewModel.search(query)
		}
	}

	override fun onRenamed(
		old: String,
		new: String,
	) {
		listener.onRenamed(old, new)
	}

	override fun onRemoved(name: String) {
		listener.onRemoved(name)
	}
}
