/*
 * Routes a home grid page click to a screen chosen by the page's numeric id. Ids 0, 1, 2, 3, 4, 7
 * and 9 are handled. Any other id matches no branch and does nothing.
 */
package com.dalsarel.anplayer.fragment.home

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.offline.media.MediasFragment
import com.dalsarel.anplayer.manager.AnCoreManager
import appcontext.AppContextHolder

/**
 * Page item click handler for HomeFragment grid adapter.
 */
class PageClickHandler(
    private val receiver: HomeFragment
) : (HomeFragmentViewModel.Page) -> Unit {
    override fun invoke(item: HomeFragmentViewModel.Page) {
        when (item.id) {
            0 -> receiver.navigateToExtractor()
            // Ids 1 and 2 share one destination and differ only in the bundle: 0 with the local
            // tracks title, or 1 with the favorites title.
            1 -> receiver.navigate(
                R.id.action_homeFragment_to_mediaTracksMediaFragment,
                MediasFragment.createArgsBundle(0, R.string.an_fragment_title_local_tracks)
            )
            2 -> receiver.navigate(
                R.id.action_homeFragment_to_mediaTracksMediaFragment,
                MediasFragment.createArgsBundle(1, R.string.an_fragment_title_local_tracks_favorites)
            )
            3 -> receiver.navigate(R.id.action_homeFragment_to_artistsMediaFragment)
            4 -> receiver.navigate(R.id.action_homeFragment_to_albumsMediaFragment)
            7 -> {
                val manager = AnCoreManager
                // requireNotNull throws IllegalArgumentException if no application is held at this
                // point.
                val context = requireNotNull(AppContextHolder.currentApplication())
                val hasCameraPermission = ContextCompat.checkSelfPermission(
                    context,
                    android.Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED

                // Without camera permission nothing navigates; the request goes through
                // AnCoreManager, and the user must click again after granting it.
                if (hasCameraPermission) {
                    receiver.navigate(R.id.action_homeFragment_to_qrFragment)
                } else {
                    manager.requestCameraPermission()
                }
            }
            9 -> receiver.navigate(R.id.an_action_homefragment_to_pluginfragment)
        }
    }
}
