/*
 * Answers the host's extractor calls from a JSON catalogue of authors, albums and tracks that
 * index() fetches afresh whenever a call needs it. onCreate must run first, since it sets base,
 * the prefix of the catalogue, media files and item URIs; uri() builds base +
 * local-media/<kind>/<id>, and kind() accepts only a path with exactly two segments after
 * local-media. track(), album() and author() build full objects or descriptors, and find() locates
 * linked entries; a missing entry or failed fetch is thrown on through sneaky without being
 * declared. Page hands each list out ten items per next() call.
 */
package sample.localmedia;

import android.net.Uri;

import com.dalsarel.anplayer.plugin.media.extractor.MediaExtractor;
import com.dalsarel.anplayer.plugin.media.extractor.enum_.MediaFormat;
import com.dalsarel.anplayer.plugin.media.extractor.exception.NotImplementedExtractorException;
import com.dalsarel.anplayer.plugin.media.extractor.extractor.AccountExtractor;
import com.dalsarel.anplayer.plugin.media.extractor.extractor.AlbumExtractor;
import com.dalsarel.anplayer.plugin.media.extractor.extractor.AuthorExtractor;
import com.dalsarel.anplayer.plugin.media.extractor.extractor.AutoCompleteExtractor;
import com.dalsarel.anplayer.plugin.media.extractor.extractor.CategoryExtractor;
import com.dalsarel.anplayer.plugin.media.extractor.extractor.FeedExtractor;
import com.dalsarel.anplayer.plugin.media.extractor.extractor.MediaTrackExtractor;
import com.dalsarel.anplayer.plugin.media.extractor.extractor.SearchExtractor;
import com.dalsarel.anplayer.plugin.media.extractor.model.Album;
import com.dalsarel.anplayer.plugin.media.extractor.model.Author;
import com.dalsarel.anplayer.plugin.media.extractor.model.Category;
import com.dalsarel.anplayer.plugin.media.extractor.model.MediaTrack;
import com.dalsarel.anplayer.plugin.media.extractor.model.Stream;
import com.dalsarel.anplayer.plugin.media.extractor.model.Subtitle;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AlbumDescriptor;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AuthorDescriptor;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaTrackDescriptor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Sample plug-in (stands for a third-party extractor): reads the catalogue index.json that a
 * source on this machine serves over HTTP (base URL in the system property local.media.source)
 * and answers every call from it. The logged-in account's cookie is sent with each request.
 */
public class LocalMediaExtractor extends MediaExtractor {
    /** The extractor code config.json gives this extractor. */
    private static final String CODE = "local_media";
    private String base;

    @Override
    public void onCreate() {
        String source = System.getProperty("local.media.source", "");
        base = source.endsWith("/") ? source : source + "/";
    }

    @Override
    public String getUserAgent() {
        return "LocalMedia/1.0";
    }

    @Override
    public boolean isSupported(Uri uri) {
        return kind(uri) != null;
    }

    @Override
    public List<Category> getCategories() {
        List<Category> list = new ArrayList<>();
        JSONArray categories = index().optJSONArray("categories");
        for (int i = 0; categories != null && i < categories.length(); i++) {
            JSONObject c = categories.optJSONObject(i);
            list.add(new Category(c.optString("name"), uri("category", c.optString("id"))));
            // The host hands categories and top authors on unwrapped: the plug-in stamps its own code.
            list.get(i).setExtractorCode(CODE);
        }
        return list;
    }

    @Override
    public boolean isAlbum(Uri uri) {
        return "album".equals(kind(uri));
    }

    @Override
    public boolean isAuthor(Uri uri) {
        return "author".equals(kind(uri));
    }

    @Override
    public boolean isMediaTrack(Uri uri) {
        return "track".equals(kind(uri));
    }

    @Override
    public AlbumExtractor getAlbumExtractor(Uri uri) {
        JSONObject index = index();
        Album album = (Album) album(index, find(index, "albums", uri.getLastPathSegment()), true);
        List<MediaDescriptor> tracks = tracks(index, "album", album.getId());
        return new AlbumExtractor() {
            final Page<MediaDescriptor> page = new Page<>(tracks);
            public Album getAlbum() { return album; }
            public boolean hasNext() { return page.hasNext(); }
            public List<MediaDescriptor> next() { return page.next(); }
        };
    }

    @Override
    public MediaTrackExtractor getMediaTrackExtractor(Uri uri) {
        JSONObject index = index();
        JSONObject json = find(index, "tracks", uri.getLastPathSegment());
        MediaTrack track = (MediaTrack) track(index, json, true);
        List<Stream> streams = Collections.singletonList(
                new Stream(Uri.parse(base + json.optString("file")), null));
        List<Subtitle> subtitles = new ArrayList<>();
        JSONArray subs = json.optJSONArray("subtitles");
        for (int i = 0; subs != null && i < subs.length(); i++) {
            JSONObject s = subs.optJSONObject(i);
            subtitles.add(new Subtitle(Uri.parse(base + s.optString("file")),
                    MediaFormat.valueOf(s.optString("format")), s.optString("language"), false));
        }
        List<MediaTrackDescriptor> others = new ArrayList<>();
        for (MediaDescriptor d : tracks(index, "author", track.getAuthor().getId()))
            if (!d.getId().equals(track.getId())) others.add((MediaTrackDescriptor) d);
        boolean video = Boolean.TRUE.equals(track.isVideo());
        return new MediaTrackExtractor() {
            final Page<MediaTrackDescriptor> page = new Page<>(others);
            public List<Stream> getAudioOnlyStreams() { return video ? Collections.emptyList() : streams; }
            public List<Stream> getMixedStreams() { return video ? streams : Collections.emptyList(); }
            public List<Stream> getVideoOnlyStreams() { return Collections.emptyList(); }
            public List<Subtitle> getSubtitles() { return subtitles; }
            public MediaTrack getTrack() { return track; }
            public boolean hasNext() { return page.hasNext(); }
            public List<MediaTrackDescriptor> next() { return page.next(); }
        };
    }

    @Override
    public AuthorExtractor getAuthorExtractor(Uri uri) {
        JSONObject index = index();
        Author author = (Author) author(find(index, "authors", uri.getLastPathSegment()), true);
        List<MediaDescriptor> items = new ArrayList<>();
        JSONArray albums = index.optJSONArray("albums");
        for (int i = 0; albums != null && i < albums.length(); i++) {
            if (author.getId().equals(albums.optJSONObject(i).optString("author")))
                items.add(album(index, albums.optJSONObject(i), false));
        }
        items.addAll(tracks(index, "author", author.getId()));
        return new AuthorExtractor() {
            final Page<MediaDescriptor> page = new Page<>(items);
            public Author getAuthor() { return author; }
            public boolean hasNext() { return page.hasNext(); }
            public List<MediaDescriptor> next() { return page.next(); }
        };
    }

    @Override
    public CategoryExtractor getCategoryExtractor(Uri uri) {
        Page<MediaDescriptor> page = new Page<>(tracks(index(), "category", uri.getLastPathSegment()));
        return new CategoryExtractor() {
            public boolean hasNext() { return page.hasNext(); }
            public List<MediaDescriptor> next() { return page.next(); }
        };
    }

    @Override
    public FeedExtractor getFeedExtractor() {
        Page<MediaDescriptor> page = new Page<>(tracks(index(), null, null));
        return new FeedExtractor() {
            public boolean hasNext() { return page.hasNext(); }
            public List<MediaDescriptor> next() { return page.next(); }
        };
    }

    @Override
    public AutoCompleteExtractor getAutoCompleteExtractor(String searchString) {
        List<String> names = new ArrayList<>();
        for (MediaDescriptor d : search(searchString)) names.add(d.getName());
        Page<String> page = new Page<>(names);
        return new AutoCompleteExtractor() {
            public String getQuery() { return searchString; }
            public boolean hasNext() { return page.hasNext(); }
            public List<String> next() { return page.next(); }
        };
    }

    @Override
    public SearchExtractor getSearchExtractor(String searchString) {
        Page<MediaDescriptor> page = new Page<>(search(searchString));
        return new SearchExtractor() {
            public String getQuery() { return searchString; }
            public boolean hasNext() { return page.hasNext(); }
            public List<MediaDescriptor> next() { return page.next(); }
        };
    }

    @Override
    public List<AuthorDescriptor> getTopAuthors() {
        List<AuthorDescriptor> list = new ArrayList<>();
        JSONArray authors = index().optJSONArray("authors");
        for (int i = 0; authors != null && i < authors.length(); i++)
            list.add(author(authors.optJSONObject(i), false));
        for (AuthorDescriptor author : list) author.setExtractorCode(CODE);
        return list;
    }

    @Override
    public AccountExtractor getAccountExtractor() {
        return sneaky(new NotImplementedExtractorException());
    }

    /** Items whose name holds the query, authors and albums first. */
    private List<MediaDescriptor> search(String query) {
        JSONObject index = index();
        String q = query.toLowerCase(Locale.ROOT);
        List<MediaDescriptor> all = new ArrayList<>();
        JSONArray authors = index.optJSONArray("authors");
        for (int i = 0; authors != null && i < authors.length(); i++)
            all.add(author(authors.optJSONObject(i), false));
        JSONArray albums = index.optJSONArray("albums");
        for (int i = 0; albums != null && i < albums.length(); i++)
            all.add(album(index, albums.optJSONObject(i), false));
        all.addAll(tracks(index, null, null));
        List<MediaDescriptor> found = new ArrayList<>();
        for (MediaDescriptor d : all)
            if (d.getName().toLowerCase(Locale.ROOT).contains(q)) found.add(d);
        return found;
    }

    private List<MediaDescriptor> tracks(JSONObject index, String key, String value) {
        List<MediaDescriptor> list = new ArrayList<>();
        JSONArray tracks = index.optJSONArray("tracks");
        for (int i = 0; tracks != null && i < tracks.length(); i++) {
            JSONObject t = tracks.optJSONObject(i);
            if (key == null || t.optString(key).equals(value)) list.add(track(index, t, false));
        }
        return list;
    }

    private MediaDescriptor track(JSONObject index, JSONObject t, boolean full) {
        String id = t.optString("id");
        AuthorDescriptor author = author(find(index, "authors", t.optString("author")), false);
        Long duration = t.has("duration") ? t.optLong("duration") : null;
        Boolean video = t.optBoolean("video");
        return full
                ? new MediaTrack(id, t.optString("name"), t.optString("description"), uri("track", id), null, duration, video, author)
                : new MediaTrackDescriptor(id, t.optString("name"), t.optString("description"), uri("track", id), null, duration, video, author);
    }

    private MediaDescriptor album(JSONObject index, JSONObject a, boolean full) {
        String id = a.optString("id");
        AuthorDescriptor author = author(find(index, "authors", a.optString("author")), false);
        return full
                ? new Album(id, a.optString("name"), a.optString("description"), uri("album", id), null, author)
                : new AlbumDescriptor(id, a.optString("name"), a.optString("description"), uri("album", id), null, author);
    }

    private AuthorDescriptor author(JSONObject a, boolean full) {
        String id = a.optString("id");
        return full
                ? new Author(id, a.optString("name"), a.optString("description"), uri("author", id), null)
                : new AuthorDescriptor(id, a.optString("name"), a.optString("description"), uri("author", id), null);
    }

    private JSONObject find(JSONObject index, String group, String id) {
        JSONArray array = index.optJSONArray(group);
        for (int i = 0; array != null && i < array.length(); i++)
            if (array.optJSONObject(i).optString("id").equals(id)) return array.optJSONObject(i);
        return sneaky(new IllegalArgumentException("No " + group + " entry " + id));
    }

    private Uri uri(String kind, String id) {
        return Uri.parse(base + "local-media/" + kind + "/" + id);
    }

    private static String kind(Uri uri) {
        List<String> path = uri.getPathSegments();
        int i = path.indexOf("local-media");
        return i >= 0 && i + 3 == path.size() ? path.get(i + 1) : null;
    }

    /** Fetches the source's catalogue. */
    private JSONObject index() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "index.json").openConnection();
            String cookie = getAuthentication() == null ? null : getAuthentication().get("cookie");
            if (cookie != null) connection.setRequestProperty("Cookie", cookie);
            connection.setRequestProperty("User-Agent", getUserAgent());
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            return sneaky(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <R, E extends Throwable> R sneaky(Throwable e) throws E {
        throw (E) e;
    }

    /** Hands the items out ten at a time. */
    private static final class Page<T> {
        private final List<T> items;
        private int next;

        Page(List<T> items) {
            this.items = items;
        }

        boolean hasNext() {
            return next < items.size();
        }

        List<T> next() {
            List<T> page = new ArrayList<>(items.subList(next, Math.min(next + 10, items.size())));
            next += page.size();
            return page;
        }
    }
}
