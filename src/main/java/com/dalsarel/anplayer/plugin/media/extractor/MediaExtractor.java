/*
 * Defines what a media plugin implements. Checks classify a Uri as supported, album, author or
 * media track, and factories return a dedicated extractor for each kind of content, for search
 * text or for the account. Subclasses also supply a user agent, a category list and top authors.
 * The base class itself only exposes authentication values, data configuration, a temporary folder
 * and issue resolve cookies through getters. No code in this class assigns those fields, so each
 * getter returns whatever was placed there, or null.
 */
package com.dalsarel.anplayer.plugin.media.extractor;

import android.net.Uri;

import com.dalsarel.anplayer.plugin.media.extractor.model.Category;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AuthorDescriptor;

import java.io.File;
import java.util.List;
import java.util.Map;

public abstract class MediaExtractor {

    /**
     * The getter hands out this map itself rather than a copy, so changes made by a caller show up
     * here.
     */
    private Map<String, String> mAuthentication;
    private Map<String, String> mDataConfig;
    private File mTempFolder;
    private List<ResolveCookie> mIssueResolveCookies;

    /**
     * This is an abstract setup hook: implementations decide what to prepare, and nothing in this
     * class calls it.
     */
    public abstract void onCreate();

    public final Map<String, String> getAuthentication() {
        return mAuthentication;
    }

    public final Map<String, String> getDataConfig() {
        return mDataConfig;
    }

    public final File getTempFolder() {
        return mTempFolder;
    }

    public final List<ResolveCookie> getIssueResolveCookies() {
        return mIssueResolveCookies;
    }

    public abstract String getUserAgent();

    public abstract boolean isSupported(Uri uri);

    public abstract List<Category> getCategories();

    public abstract boolean isAlbum(Uri uri);

    public abstract boolean isAuthor(Uri uri);

    public abstract boolean isMediaTrack(Uri uri);

    public abstract com.dalsarel.anplayer.plugin.media.extractor.extractor.AlbumExtractor getAlbumExtractor(Uri uri);

    public abstract com.dalsarel.anplayer.plugin.media.extractor.extractor.MediaTrackExtractor getMediaTrackExtractor(Uri uri);

    public abstract com.dalsarel.anplayer.plugin.media.extractor.extractor.AuthorExtractor getAuthorExtractor(Uri uri);

    public abstract com.dalsarel.anplayer.plugin.media.extractor.extractor.CategoryExtractor getCategoryExtractor(Uri uri);

    public abstract com.dalsarel.anplayer.plugin.media.extractor.extractor.FeedExtractor getFeedExtractor();

    /**
     * Takes the raw search text; completion and search each get their own extractor for it.
     */
    public abstract com.dalsarel.anplayer.plugin.media.extractor.extractor.AutoCompleteExtractor getAutoCompleteExtractor(String searchString);

    public abstract com.dalsarel.anplayer.plugin.media.extractor.extractor.SearchExtractor getSearchExtractor(String searchString);

    public abstract List<AuthorDescriptor> getTopAuthors();

    public abstract com.dalsarel.anplayer.plugin.media.extractor.extractor.AccountExtractor getAccountExtractor();

    /**
     * Pairs a cookie string with the authority it applies to; both are fixed at construction.
     */
    public static final class ResolveCookie {

        private final String authority;
        private final String cookieString;

        public ResolveCookie(String authority, String cookieString) {
            this.authority = authority;
            this.cookieString = cookieString;
        }

        public final String getAuthority() {
            return authority;
        }

        public final String getCookieString() {
            return cookieString;
        }
    }
}
