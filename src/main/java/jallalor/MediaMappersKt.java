/*
 * Converts media, artist and playlist records between the download database, the media-player
 * model and the shared An* interfaces, giving each converted item a TaggedId string id and tag.
 * Each list mapper calls a single-item mapper for every element in iteration order, so output
 * order matches input order. findDbPlaylist looks a playlist up by name through a suspending
 * database call driven by the given Continuation. parseIdForTag turns an id string back into a
 * number for the tags whose ids are numeric.
 */
package jallalor;

import android.net.Uri;

import com.dalsarel.media_manager.download.database.DbContext;
import com.dalsarel.media_manager.download.database.entity.DbArtist;
import com.dalsarel.media_manager.download.database.entity.DbAsset;
import com.dalsarel.media_manager.download.database.entity.DbMedia;
import com.dalsarel.media_manager.download.database.entity.DbPlaylist;
import com.dalsarel.media_manager.enums.Tag;
import com.dalsarel.media_manager.model.AnArtist;
import com.dalsarel.media_manager.model.AnMedia;
import com.dalsarel.media_manager.model.AnPlaylist;
import com.dalsarel.media_manager.model.ServiceAnMedia;
import com.dalsarel.media_manager.model.TaggedId;
import com.dalsarel.media_manager.model.download.DownloadedArtist;
import com.dalsarel.media_manager.model.download.DownloadedMedia;
import com.dalsarel.media_manager.model.download.DownloadedPlaylist;
import com.dalsarel.media_manager.model.external.ExternalArtist;
import com.dalsarel.media_manager.model.external.ExternalMedia;
import com.dalsarel.media_manager.model.external.ExternalPlaylist;
import com.dalsarel.mediaplayer.model.Artist;
import com.dalsarel.mediaplayer.model.Media;
import com.dalsarel.mediaplayer.model.Playlist;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds only static functions and keeps no state between calls.
 */
public final class MediaMappersKt {
    /**
     * Matching is by name alone. The Object return follows the Kotlin suspend convention: it may
     * be the playlist or a suspension marker, with the result then delivered through the
     * continuation.
     */
    public static final Object findDbPlaylist(AnPlaylist anPlaylist, Continuation<? super DbPlaylist> continuation) {
        return DbContext.Playlists.INSTANCE.getByName(anPlaylist.getName(), continuation);
    }

    /**
     * Only ordinals 0 to 2 and 4 to 7 parse str as a decimal long, so "12" gives 12. Ordinal 3,
     * any other ordinal and a null tag all give 0 without reading str. For the parsing ordinals, a
     * non-numeric or null str makes Long.parseLong throw NumberFormatException.
     */
    public static final long parseIdForTag(String str, Tag tag) {
        // Tags at these ordinals carry numeric ids
        switch (tag == null ? -1 : tag.ordinal()) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
                return Long.parseLong(str);
            case 3:
                return 0L;
            default:
                return 0L;
        }
    }

    /**
     * The id is the database row id as a decimal string, so row 42 gives "42" with the ARTIST_DB
     * tag.
     */
    public static final TaggedId toArtistTag(DbArtist dbArtist) {
        Intrinsics.checkNotNullParameter(dbArtist, "artist");
        return new TaggedId(String.valueOf(dbArtist.getId()), Tag.ARTIST_DB.getTag());
    }

    public static final TaggedId toMediaTag(DbMedia dbMedia) {
        Intrinsics.checkNotNullParameter(dbMedia, "media");
        return new TaggedId(String.valueOf(dbMedia.getId()), Tag.MEDIA_DB.getTag());
    }

    /**
     * Checks run in order. Any DownloadedMedia gets MEDIA_DB. Otherwise a tag equal to MEDIA_DB's
     * string keeps MEDIA_DB, a tag equal to the literal "media_extractor" gets MEDIA_EXTRACTOR's
     * tag, and every other tag, null included, becomes MEDIA_EXTERNAL. The id is always the media
     * id as a decimal string.
     */
    public static final TaggedId toAnMediaTag(AnMedia anMedia) {
        Tag tag = Tag.MEDIA_DB;
        Tag mediaPlayer = Tag.MEDIA_EXTRACTOR;
        Intrinsics.checkNotNullParameter(anMedia, "media");
        return anMedia instanceof DownloadedMedia ? new TaggedId(String.valueOf(anMedia.getMediaId()), tag.getTag()) : Intrinsics.areEqual(anMedia.getTag(), tag.getTag()) ? new TaggedId(String.valueOf(anMedia.getMediaId()), tag.getTag()) : Intrinsics.areEqual(anMedia.getTag(), "media_extractor") ? new TaggedId(String.valueOf(anMedia.getMediaId()), mediaPlayer.getTag()) : new TaggedId(String.valueOf(anMedia.getMediaId()), Tag.MEDIA_EXTERNAL.getTag());
    }

    /**
     * Callers get a non-null string or an IllegalArgumentException. A missing value is never
     * replaced with a default.
     */
    public static final String requireAssetData(DbAsset dbAsset) {
        Intrinsics.checkNotNullParameter(dbAsset, "<this>");
        String e = dbAsset.getData();
        if (e != null) {
            return e;
        }
        throw new IllegalArgumentException("Required value was null.".toString());
    }

    /**
     * Copies the fields in constructor order. The tag is passed through unchanged rather than
     * recomputed.
     */
    public static final AnMedia toAnMedia(Media media) {
        Intrinsics.checkNotNullParameter(media, "<this>");
        return new ServiceAnMedia(media.id, media.title, media.subtitle, media.stream, media.image, media.dateAdded, media.isVideo, media.data, media.tag);
    }

    /**
     * Each artist keeps its row id, gets the empty string in place of a null name, and takes the
     * id and ARTIST_DB tag from toArtistTag.
     */
    public static final List<AnArtist> toAnArtists(List<DbArtist> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // collectionSizeOrDefault gives the list's own size here because the input is a
        // collection, so the list is sized once. The 10 applies only to inputs that are not
        // collections.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (DbArtist dbArtist : list) {
            Intrinsics.checkNotNullParameter(dbArtist, "<this>");
            TaggedId artistTag = toArtistTag(dbArtist);
            long id = dbArtist.getId();
            String name = dbArtist.getName();
            arrayList.add(new DownloadedArtist(id, name == null ? "" : name, artistTag.id, artistTag.tag));
        }
        return arrayList;
    }

    /**
     * Wraps the row itself rather than copying its fields. The constructor takes the tag before
     * the id, the reverse of TaggedId's order.
     */
    public static final AnMedia toDownloadedMedia(DbMedia dbMedia) {
        Intrinsics.checkNotNullParameter(dbMedia, "<this>");
        TaggedId mediaTag = toMediaTag(dbMedia);
        return new DownloadedMedia(dbMedia, mediaTag.tag, mediaTag.id);
    }

    public static final List<AnMedia> toDownloadedMedias(List<DbMedia> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (DbMedia dbMedia : list) {
            arrayList.add(toDownloadedMedia(dbMedia));
        }
        return arrayList;
    }

    /**
     * External artists get an empty id string and the ARTIST_EXTERNAL tag. The database mappers
     * instead put the row id into the id string.
     */
    public static final List<AnArtist> toExternalArtists(List<Artist> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Artist artist : list) {
            Intrinsics.checkNotNullParameter(artist, "<this>");
            arrayList.add(new ExternalArtist(artist, "", Tag.ARTIST_EXTERNAL.getTag()));
        }
        return arrayList;
    }

    /**
     * Same scheme as the artists: an empty id string and the MEDIA_EXTERNAL tag.
     */
    public static final List<AnMedia> toExternalMedias(List<Media> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Media media : list) {
            Intrinsics.checkNotNullParameter(media, "<this>");
            arrayList.add(new ExternalMedia(media, "", Tag.MEDIA_EXTERNAL.getTag()));
        }
        return arrayList;
    }

    /**
     * Same scheme again: an empty id string and the PLAYLIST_EXTERNAL tag.
     */
    public static final List<AnPlaylist> toExternalPlaylists(List<Playlist> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Playlist playlist : list) {
            Intrinsics.checkNotNullParameter(playlist, "<this>");
            arrayList.add(new ExternalPlaylist(playlist, "", Tag.PLAYLIST_EXTERNAL.getTag()));
        }
        return arrayList;
    }

    /**
     * A null date is replaced with the time of conversion, so converting the same undated media
     * twice can give two different dates. All other values are passed through as they are.
     */
    public static final Media toMedia(AnMedia anMedia) {
        Intrinsics.checkNotNullParameter(anMedia, "<this>");
        long mediaId = anMedia.getMediaId();
        String title = anMedia.getName();
        String path = anMedia.getPath();
        Uri stream = anMedia.getUri();
        Uri thumbnailUri = anMedia.getThumbnailUri();
        Date date = anMedia.getDate();
        if (date == null) {
            date = new Date();
        }
        return new Media(mediaId, title, path, stream, thumbnailUri, date, anMedia.isVideo(), anMedia.getDescription(), anMedia.getTag());
    }

    public static final List<Media> toMedias(List<? extends AnMedia> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (AnMedia anMedia : list) {
            arrayList.add(toMedia(anMedia));
        }
        return arrayList;
    }

    /**
     * A null name becomes the empty string. Unlike the artist and media mappers, the id string
     * here is empty even though the tag is PLAYLIST_DB, so the row id appears only in the first
     * argument.
     */
    public static final AnPlaylist toDownloadedPlaylist(DbPlaylist dbPlaylist) {
        Intrinsics.checkNotNullParameter(dbPlaylist, "<this>");
        long id = dbPlaylist.getId();
        String name = dbPlaylist.getName();
        return new DownloadedPlaylist(id, name == null ? "" : name, "", Tag.PLAYLIST_DB.getTag());
    }

    public static final List<AnPlaylist> toDownloadedPlaylists(List<DbPlaylist> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // Unlike the other list mappers, this list starts at the default capacity. The contents
        // come out the same; only how often the list grows differs.
        ArrayList arrayList = new ArrayList();
        for (DbPlaylist dbPlaylist : list) {
            arrayList.add(toDownloadedPlaylist(dbPlaylist));
        }
        return arrayList;
    }
}
