/*
 * Wraps a MediaExtractor plugin so that every public suspend method runs on the IO dispatcher,
 * first makes sure the plugin has been set up once, and then hands the call to the plugin. Setup
 * happens in init(), which runs prepare() and then the plugin's onCreate() under a mutex.
 * prepare() writes the temp folder, an authentication map, the additional data and the
 * issue-resolve cookies straight into the plugin's fields by reflection. Sub-extractors returned
 * by the plugin are wrapped together with extractorCode. The companion's authenticateExtractor
 * callback is shared by all instances and supplies the cookie.
 */
package com.dalsarel.anplayer.plugin.media

import android.net.Uri
import com.dalsarel.anplayer.plugin.media.extractor.AccountExtractor
import com.dalsarel.anplayer.plugin.media.extractor.AlbumExtractor
import com.dalsarel.anplayer.plugin.media.extractor.AuthorExtractor
import com.dalsarel.anplayer.plugin.media.extractor.AutoCompleteExtractor
import com.dalsarel.anplayer.plugin.media.extractor.CategoryExtractor
import com.dalsarel.anplayer.plugin.media.extractor.FeedExtractor
import com.dalsarel.anplayer.plugin.media.extractor.MediaExtractor
import com.dalsarel.anplayer.plugin.media.extractor.MediaTrackExtractor
import com.dalsarel.anplayer.plugin.media.extractor.SearchExtractor
import com.dalsarel.anplayer.plugin.media.extractor.model.Category
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AuthorDescriptor
import com.dalsarel.local_account_manager.LocalAccountManager
import java.io.File
import java.lang.reflect.Field
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class AnMediaExtractor(
    internal val mediaExtractor: MediaExtractor,
    val extractorCode: String,
    val layout: String?,

    private val additionalData: Map<String, String>?,
    private val tempFolder: File,
    private val issueResolveMap: List<IssueResolveMap>
) {

    // Names of the MediaExtractor fields that are set through reflection
    companion object {
        private const val REFLECT_FIELD_TEMP_FOLDER = "mTempFolder"
        private const val REFLECT_FIELD_AUTHENTICATION = "mAuthentication"
        private const val REFLECT_FIELD_DATA = "mDataConfig"
        private const val REFLECT_FIELD_ISSUE_RESOLVE = "mIssueResolveCookies"

        /**
         * Receives this instance, so the callback can choose a cookie by extractorCode or layout;
         * returning null leaves the cookie entry null. By default: the cookies of the current
         * account when it belongs to this extractor.
         */
        var authenticateExtractor: (suspend AnMediaExtractor.() -> String?)? = {
            LocalAccountManager.currentAccount.value?.takeIf { it.service == extractorCode }?.cookies
        }
    }

    /**
     * Describes one cookie to hand to the plugin; prepare() turns each entry into a
     * MediaExtractor.ResolveCookie with the same authority and cookie string, keeping the list
     * order.
     */
    data class IssueResolveMap(val authority: String, val cookieString: String)

    /**
     * Searches from the runtime class up through its superclasses, because getDeclaredField only
     * sees fields declared on that exact class. For example, if mTempFolder is declared in
     * MediaExtractor and the plugin is a subclass, the first lookup fails and the search moves up
     * to MediaExtractor.
     */
    private fun Any.assignValue(fieldName: String, value: Any?) {
        var currentClass: Class<*>? = javaClass
        var field: Field? = null

        while (field == null && currentClass != null) {
            try {
                field = currentClass.getDeclaredField(fieldName)
            } catch (e: NoSuchFieldException) {
                currentClass = currentClass.superclass
            }
        }

        /**
         * The loop ends with a null field only after Object's superclass (null) is reached,
         * meaning no class in the chain declares the name.
         */
        if (field == null) {
            throw NoSuchFieldException(fieldName)
        }

        /**
         * The target fields can be private, and Field.set throws IllegalAccessException on an
         * inaccessible field unless this flag is set first.
         */
        field.isAccessible = true
        field.set(this, value)
    }

    /**
     * Makes concurrent first calls wait for each other, so only one of them runs prepare() and
     * onCreate(); the others then find isInit true and do nothing.
     */
    private val initMutex = Mutex()
    internal var isInit: Boolean = false

    /**
     * Every public method calls this before touching the plugin, so the injected fields and
     * onCreate() are in place before the plugin's first real call.
     */
    private suspend fun init() = initMutex.withLock {
        if (!isInit)
            withContext(Dispatchers.IO) {
                // prepare() has to come before onCreate(), so the plugin already has its folder,
                // cookie and data when it starts.
                prepare()
                mediaExtractor.onCreate()
                // Set only after onCreate() returns; if prepare() or onCreate() throws, isInit
                // stays false and the next call retries the whole setup.
                isInit = true
            }
    }

    internal suspend fun prepare() {
        // Runs the callback before any field is written; when the callback itself is null, the
        // cookie is null.
        val authenticateCookie = authenticateExtractor?.invoke(this)

        mediaExtractor.assignValue(REFLECT_FIELD_TEMP_FOLDER, tempFolder)
        // The map always contains the "cookie" key, even when its value is null.
        mediaExtractor.assignValue(
            REFLECT_FIELD_AUTHENTICATION,
            mapOf(
                "cookie" to authenticateCookie
            )
        )
        mediaExtractor.assignValue(
            REFLECT_FIELD_DATA,
            additionalData
        )
        mediaExtractor.assignValue(
            REFLECT_FIELD_ISSUE_RESOLVE,
            issueResolveMap.map { issue ->
                MediaExtractor.ResolveCookie(
                    issue.authority,
                    issue.cookieString
                )
            }
        )
    }

    /**
     * Each sub-extractor getter follows the same steps: init(), ask the plugin, then wrap the
     * result with extractorCode so callers know which extractor produced it.
     */
    suspend fun getAccountExtractor(): AccountExtractor = withContext(Dispatchers.IO) {
        init()
        AccountExtractor(
            extractor = mediaExtractor.getAccountExtractor(),
            extractorCode = extractorCode
        )
    }

    suspend fun getAlbumExtractor(
        album: Uri
    ): AlbumExtractor = withContext(Dispatchers.IO) {
        init()
        AlbumExtractor(
            extractor = mediaExtractor.getAlbumExtractor(album),
            extractorCode = extractorCode
        )
    }

    suspend fun getAuthorExtractor(
        author: Uri
    ): AuthorExtractor = withContext(Dispatchers.IO) {
        init()
        AuthorExtractor(
            extractor = mediaExtractor.getAuthorExtractor(author),
            extractorCode = extractorCode
        )
    }

    suspend fun getAutoCompleteExtractor(
        query: String
    ): AutoCompleteExtractor = withContext(Dispatchers.IO) {
        init()
        AutoCompleteExtractor(
            extractor = mediaExtractor.getAutoCompleteExtractor(query),
            extractorCode = extractorCode
        )
    }

    /**
     * Unlike the sub-extractor getters, this returns the plugin's list as is, without wrapping it
     * with extractorCode.
     */
    suspend fun getCategories(): List<Category> = withContext(Dispatchers.IO) {
        init()
        mediaExtractor.getCategories()
    }

    suspend fun getCategoryExtractor(
        category: Uri
    ): CategoryExtractor = withContext(Dispatchers.IO) {
        init()
        CategoryExtractor(
            mediaExtractor.getCategoryExtractor(category),
            extractorCode
        )
    }

    suspend fun getFeedExtractor(): FeedExtractor = withContext(Dispatchers.IO) {
        init()
        FeedExtractor(
            mediaExtractor.getFeedExtractor(),
            extractorCode
        )
    }

    suspend fun getMediaTrackExtractor(
        track: Uri
    ): MediaTrackExtractor = withContext(Dispatchers.IO) {
        init()
        MediaTrackExtractor(
            extractor = mediaExtractor.getMediaTrackExtractor(track),
            extractorCode = extractorCode
        )
    }

    suspend fun getSearchExtractor(
        query: String
    ): SearchExtractor = withContext(Dispatchers.IO) {
        init()
        SearchExtractor(
            extractor = mediaExtractor.getSearchExtractor(query),
            extractorCode = extractorCode
        )
    }

    suspend fun getTopAuthors(): List<AuthorDescriptor> = withContext(Dispatchers.IO) {
        init()
        mediaExtractor.getTopAuthors()
    }

    /**
     * The isAlbum, isAuthor and isMediaTrack checks pass the plugin's answer through unchanged,
     * but they still trigger setup on first use.
     */
    suspend fun isAlbum(uri: Uri): Boolean = withContext(Dispatchers.IO) {
        init()
        mediaExtractor.isAlbum(uri)
    }

    suspend fun isAuthor(uri: Uri): Boolean = withContext(Dispatchers.IO) {
        init()
        mediaExtractor.isAuthor(uri)
    }

    suspend fun isMediaTrack(uri: Uri): Boolean = withContext(Dispatchers.IO) {
        init()
        mediaExtractor.isMediaTrack(uri)
    }
}
