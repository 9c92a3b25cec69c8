/*
 * Converts a player-model media item to the manager's form and publishes it.
 */
package com.dalsarel.media_manager

import com.dalsarel.mediaplayer.model.Media
import util.toAnMedia

fun updateMedia(media: Media) {
    AnMediaPlayerManager.media.value = media.toAnMedia()
}
