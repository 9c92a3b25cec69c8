/*
 * Builds the media-session queue entry for each timeline window from the DbMedia tag attached to
 * that window's media item. TimelineQueueNavigator calls getMediaDescription once per window. The
 * stored ExoPlayerRef is used only to load the artwork bitmap. Windows with no local configuration
 * or no tag get an empty description.
 */
package playback;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.dalsarel.mediaplayer.service.ExoPlayerRef;
import com.dalsarel.mediaplayer.service.database.entity.DbMedia;

import kotlin.Result;

public final class MediaDescriptionAdapter extends TimelineQueueNavigator {

    /**
     * Used only for bitmap loading; inside getMediaDescription the Player parameter shadows this
     * name, so the code reaches this field as this.player.
     */
    public final ExoPlayerRef player;

    public MediaDescriptionAdapter(final MediaSessionCompat mediaSession, final ExoPlayerRef player) {
        super(mediaSession);
        this.player = player;
    }

    @Override
    public MediaDescriptionCompat getMediaDescription(final Player player, final int windowIndex) {
        final MediaItem.LocalConfiguration value = player.getMediaItemAt(windowIndex).localConfiguration;

        // The tag is cast to DbMedia; a missing local configuration and a missing tag both end up
        // as null here.
        final DbMedia dbMedia = (DbMedia) (value != null ? value.tag : null);
        
        if (dbMedia == null) {
            return new MediaDescriptionCompat.Builder().build();
        }
        
        // A failed load is kept as a Result failure and yields no artwork
        Object loadedFrame;
        try {
            loadedFrame = this.player.loadBitmap(dbMedia.getImage());
        } catch (Throwable error) {
            loadedFrame = null;
        }

        final Bitmap bitmap = (Bitmap) (loadedFrame instanceof Result.Failure ? null : loadedFrame);

        final Bundle bundle = new Bundle();

        // The same bitmap goes into the extras under both the album-art and display-icon metadata
        // keys, and it may be null.
        bundle.putParcelable("android.media.metadata.ALBUM_ART", bitmap);
        bundle.putParcelable("android.media.metadata.DISPLAY_ICON", bitmap);
        // The subtitle fills the artist, author, subtitle and description slots alike.
        bundle.putString("android.media.metadata.ARTIST", dbMedia.getSubtitle());
        bundle.putString("android.media.metadata.AUTHOR", dbMedia.getSubtitle());

        // The numeric id becomes the media id as a decimal string, so id 42 gives "42".
        return new MediaDescriptionCompat.Builder().setMediaId(String.valueOf(dbMedia.getId())).setTitle(dbMedia.getTitle()).setSubtitle(dbMedia.getSubtitle())
                .setDescription(dbMedia.getSubtitle()).setIconBitmap(bitmap).setExtras(bundle).build();
    }
}
