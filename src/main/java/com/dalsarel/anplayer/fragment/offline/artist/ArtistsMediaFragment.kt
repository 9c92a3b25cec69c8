/*
 * Shows offline artists in a grid list and opens the media list for the tapped artist.
 * createBinding inflates the layout and wraps its root in FixedListBinding. onViewCreated
 * configures that list with ArtistBinder before it launches the collector that feeds
 * viewModel2.results into submitList. The click callback puts the tapped AnArtist into the
 * argument bundle for MediasFragment.
 */
package com.dalsarel.anplayer.fragment.offline.artist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import coil.load
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.offline.base.AbstractOfflineFragment
import com.dalsarel.anplayer.fragment.offline.media.MediasFragment
import com.dalsarel.components.view.listview.FixedListView
import com.dalsarel.components.view.listview.ListViewLayout
import com.dalsarel.media_manager.model.AnArtist
import java.util.Objects
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui.items.Binder2
import app.ui.items.CircleTitleViewHolder
import app.ui.bindings.FixedListBinding

class ArtistsMediaFragment : AbstractOfflineFragment<AnArtist, FixedListBinding>() {

	companion object {
		const val DEFAULT_ARG = 0
	}

	override val viewModel2: ArtistsMediaFragmentViewModel by viewModels()

	override fun getTitle(): String {
		return getString(R.string.an_fragment_title_media_artists)
	}

	override fun createBinding(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): FixedListBinding {
		val rootView = inflater.inflate(
			R.layout.an_fragment_media_artists, container, false
		)
		// Fails fast with a NullPointerException whose message is rootView. The cast below throws
		// ClassCastException if the layout's root is not a FixedListView.
		Objects.requireNonNull(rootView, "rootView")
		return FixedListBinding(rootView as FixedListView<*>)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		(binding2?.listView as FixedListView<AnArtist>?)?.apply {
			// Setup is skipped entirely when binding2 is null, and the unchecked cast assumes the
			// list holds AnArtist items.
			setup(
				layout = ListViewLayout.createItem9<CircleTitleViewHolder<AnArtist>>(),
				layoutManager = gridLayoutManager(140),
				itemCallback = diffCallback,
				itemBinder = ArtistBinder { artist ->
					navigate(
						R.id.action_artistsMediaFragment_to_mediasFragment,
						MediasFragment.createArgsBundle(
							mediaType = 2,
							artist = artist
						)
					)
				}
			)
		}

		viewLifecycleOwner.lifecycleScope.launch {
			// The collector runs in the view's lifecycle scope, so collection stops with the view.
			// collectLatest cancels an unfinished submit when a newer list arrives.
			viewModel2.results.collectLatest { artists ->
				(binding2?.listView as FixedListView<AnArtist>?)?.submitList(artists)
			}
		}
	}

	class ArtistBinder(
		private val onItemClick: (item: AnArtist) -> Unit
	) : Binder2<AnArtist, CircleTitleViewHolder<AnArtist>> {
		override fun bind(holder: CircleTitleViewHolder<AnArtist>, item: AnArtist) {
			holder.titleView.text = item.name
			holder.circleImageView.load(item.image) {
				placeholder(R.drawable.img_artist_default)
			}
			// The callback is reassigned on every bind, so a recycled holder carries this binder's
			// callback rather than one left from an earlier bind.
			holder.onItemClick = onItemClick
		}
	}
}
