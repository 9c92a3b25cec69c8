/*
 * Supplies artist data to the shared offline view model as a list provider filtered by query and
 * as name completions. Each logs any failure and returns null instead of throwing.
 */
package com.dalsarel.anplayer.fragment.offline.artist

import android.app.Application
import com.dalsarel.anplayer.fragment.offline.base.OfflineFragmentViewModel
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.media_manager.model.AnArtist

class ArtistsMediaFragmentViewModel(application: Application) :
	OfflineFragmentViewModel<AnArtist>(application) {
	override suspend fun getMediaSource(
		query: String?
	): AnMediaPlayerManager.ListProvider<AnArtist>? = kotlin.runCatching {
		// A null or empty query loads every artist; otherwise the query goes to artistDao.like.
		if (query.isNullOrEmpty()) {
			artistDao.get()
		} else {
			artistDao.like(query)
		}
	}.onFailure(AnLogger::logError).getOrNull()

	/**
	 * A null query reaches filterNames as an empty string.
	 */
	override suspend fun getAutoCompletions(
		item: List<AnArtist>,
		query: String?
	): List<String>? = runCatching { artistDao.filterNames(query.orEmpty(), item) }.onFailure(AnLogger::logError)
		.getOrNull()
}
