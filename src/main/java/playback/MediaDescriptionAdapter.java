package playback;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.r_2;
import com.google.android.exoplayer2.x_2;
import com.dalsarel.mediaplayer.service.ExoPlayerRef;
import com.dalsarel.mediaplayer.service.database.entity.DbMedia;

import kotlin.Result;

public final class MediaDescriptionAdapter extends d4.b_2 {

    public final ExoPlayerRef player;

    public MediaDescriptionAdapter(final MediaSessionCompat mediaSession, final ExoPlayerRef player) {
        super(mediaSession);
        this.player = player;
    }

    @Override
    public MediaDescriptionCompat i(final x_2 player, final int windowIndex) {
        // The window's tag is expected to be a DbMedia; any window without one gets an empty
        // description.
        final r_2.h_2 value = player.q(windowIndex).y;

        final DbMedia dbMedia = (DbMedia) (value != null ? value.g : null);
        
        if (dbMedia == null) {
            // An all-null description keeps the notification valid when the item carries no media
            // record.
            return new MediaDescriptionCompat(null, null, null, null, null, null, null, null);
        }
        
        // A failed load is kept as a Result failure and yields no artwork
        Object loadedFrame;
        // Any thrown error from loading the thumbnail becomes a failure value instead of
        // propagating.
        try {
            loadedFrame = ExoPlayerRef.loadBitmap(this.player, dbMedia.getThumbnail());
        } catch (Throwable error) {
            loadedFrame = b0.a_2.v(error);
        }

        // A failure yields a null bitmap, so metadata is still published without artwork.
        final Bitmap bitmap = (Bitmap) (loadedFrame instanceof Result.Failure ? null : loadedFrame);

        final Bundle bundle = new Bundle();

        // Both album art and display icon get the same bitmap so either key is found by readers.
        bundle.putParcelable("android.media.metadata.ALBUM_ART", bitmap);
        bundle.putParcelable("android.media.metadata.DISPLAY_ICON", bitmap);
        bundle.putString("android.media.metadata.ARTIST", dbMedia.getArtist());
        bundle.putString("android.media.metadata.AUTHOR", dbMedia.getArtist());

        // The media id is the description's id; artist fills both subtitle and description.
        return new MediaDescriptionCompat(String.valueOf(dbMedia.getId()), dbMedia.getTitle(), dbMedia.getArtist(), dbMedia.getArtist(), bitmap, null, bundle, null);
    }
}
