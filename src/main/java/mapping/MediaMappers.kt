/*
 * Converts queue rows to player media and back, field by field, and maps the service's repeat mode
 * to the manager's by constant name.
 */
package mapping

import android.net.Uri
import com.dalsarel.mediaplayer.MediaPlayerManager
import com.dalsarel.mediaplayer.model.Media
import com.dalsarel.mediaplayer.service.database.entity.DbMedia
import com.dalsarel.mediaplayer.service.enum_.RepeatMode

/** Conversions between the service's queue rows and the player's models. */
object MediaMappers {
    @JvmStatic
    fun DbMedia.toMedia(): Media =
        Media(id, title, subtitle, Uri.parse(stream), image?.let(Uri::parse), dateAdded, isVideo, data, tag)

    @JvmStatic
    fun Media.toDbMedia(): DbMedia = DbMedia().also {
        it.id = id
        it.title = title
        it.subtitle = subtitle
        // A null image is stored as an empty string.
        it.image = image?.toString().orEmpty()
        it.stream = stream.toString()
        it.setIsVideo(isVideo)
        it.dateAdded = dateAdded
        it.data = data
        it.tag = tag
    }

    /**
     * valueOf throws IllegalArgumentException when the manager's enum has no constant of the same
     * name.
     */
    @JvmStatic
    fun RepeatMode.toRepeatMode(): MediaPlayerManager.RepeatMode = MediaPlayerManager.RepeatMode.valueOf(name)
}
