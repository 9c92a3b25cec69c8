/*
 * Download holds one download's source URI, save and temporary locations, title, request headers
 * and size and priority values, and it can be passed between Android components as a Parcel.
 * writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel must read them
 * back in exactly that order, or the remaining fields shift and are read wrong. Equality and
 * hashing use only the id, download URI and save path, so changing the mutable totals or priority
 * does not change identity.
 */
package com.dalsarel.downloader.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class Download : Parcelable {
    val downloadId: Long
    val downloadUri: Uri
    val savePathUri: Uri
    val tempDir: Uri
    val title: String
    val description: String?
    val extraUri: Uri?
    val headers: Map<String, String>?
    val resumable: Boolean
    val paused: Boolean
    val mimeType: String?
    var totalBytes: Long
    var lastModified: Long
    var priority: Int

    constructor(
            downloadId: Long,
            downloadUri: Uri,
            savePathUri: Uri,
            tempDir: Uri,
            title: String,
            description: String?,
            extraUri: Uri?,
            headers: Map<String, String>?,
            resumable: Boolean,
            paused: Boolean,
            mimeType: String?,
            totalBytes: Long,
            lastModified: Long,
            priority: Int,
    ) {
        this.downloadId = downloadId
        this.downloadUri = downloadUri
        this.savePathUri = savePathUri
        this.tempDir = tempDir
        this.title = title
        this.description = description
        this.extraUri = extraUri
        this.headers = headers
        this.resumable = resumable
        this.paused = paused
        this.mimeType = mimeType
        this.totalBytes = totalBytes
        this.lastModified = lastModified
        this.priority = priority
    }

    /**
     * True when totalBytes is zero or lastModified is larger than totalBytes. For example,
     * totalBytes 500 and lastModified 800 gives true, and totalBytes 500 and lastModified 300
     * gives false.
     */
    val isUnknownSize: Boolean
        get() = totalBytes == 0L || lastModified > totalBytes

    /**
     * Two downloads that share an id, download URI and save path are equal even if their title,
     * headers or priority differ. The javaClass check makes a subclass instance never equal to a
     * plain Download.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o == null || javaClass != o.javaClass) {
            return false
        }
        val download = o as Download
        if (downloadId != download.downloadId) {
            return false
        }
        if (downloadUri != download.downloadUri) {
            return false
        }

        return savePathUri == download.savePathUri
    }

    override fun hashCode(): Int {
        // Folds the 64-bit id into an Int by xoring its high and low halves. It then mixes in the
        // same two URIs that equals compares, so equal objects always get equal hashes.
        var result = (downloadId xor (downloadId ushr 32)).toInt()
        result = 31 * result + downloadUri.hashCode()
        result = 31 * result + savePathUri.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(downloadId)
        parcel.writeParcelable(downloadUri, flags)
        parcel.writeParcelable(savePathUri, flags)
        parcel.writeParcelable(tempDir, flags)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeParcelable(extraUri, flags)
        // Headers are written as a flag, which is 0 for null. Otherwise the flag is 1, followed by
        // the entry count and then alternating keys and values. For example, two headers are
        // written as 1, 2, k1, v1, k2, v2.
        if (headers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(headers.size)
            for ((key, value) in headers) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }
        // Booleans are stored as ints, and createFromParcel turns any nonzero value back into
        // true.
        parcel.writeInt(if (resumable) 1 else 0)
        parcel.writeInt(if (paused) 1 else 0)
        parcel.writeString(mimeType)
        parcel.writeLong(totalBytes)
        parcel.writeLong(lastModified)
        parcel.writeInt(priority)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Download?> = object : Parcelable.Creator<Download?> {
            override fun createFromParcel(parcel: Parcel): Download? {
                val downloadId = parcel.readLong()
                val downloadUri = parcel.readParcelable<Uri>(Download::class.java.classLoader)
                val savePathUri = parcel.readParcelable<Uri>(Download::class.java.classLoader)
                val tempDir = parcel.readParcelable<Uri>(Download::class.java.classLoader)
                val title = parcel.readString()
                val description = parcel.readString()
                val extraUri = parcel.readParcelable<Uri>(Download::class.java.classLoader)
                val headers = if (parcel.readInt() == 0) {
                    null
                } else {
                    val headersSize = parcel.readInt()
                    // LinkedHashMap keeps the headers in the order they were written.
                    val headers = LinkedHashMap<String, String>(headersSize)
                    for (i in 0 until headersSize) {
                        // The key is read before the value, matching the order of the writer. If a
                        // null string is read here, the non-null assertion throws.
                        headers[parcel.readString()!!] = parcel.readString()!!
                    }
                    headers
                }
                val resumable = parcel.readInt() != 0
                val paused = parcel.readInt() != 0
                val mimeType = parcel.readString()
                val totalBytes = parcel.readLong()
                val lastModified = parcel.readLong()
                val priority = parcel.readInt()
                // The non-null assertions make creation throw if the parcel holds null for the
                // download URI, save path, temporary directory or title. The nullable fields are
                // passed through as read.
                return Download(
                        downloadId,
                        downloadUri!!,
                        savePathUri!!,
                        tempDir!!,
                        title!!,
                        description,
                        extraUri,
                        headers,
                        resumable,
                        paused,
                        mimeType,
                        totalBytes,
                        lastModified,
                        priority
                )
            }

            override fun newArray(size: Int): Array<Download?> {
                // Returns an array of nulls of the requested size, as the Creator contract expects
                // for typed Parcelable arrays.
                return arrayOfNulls(size)
            }
        }
    }
}
