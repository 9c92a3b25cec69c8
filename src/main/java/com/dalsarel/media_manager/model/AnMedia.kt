/*
 * Defines the media item model and its Parcel form: subclasses supply the fields, and the final
 * members here fix equality, hashing and the parcel layout. writeToParcel and ParcelMedia must
 * list the fields in the same order. CREATOR always rebuilds a ParcelMedia, so a copy read back
 * from a parcel has a different runtime class from the object that was written.
 */
package com.dalsarel.media_manager.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.Date

abstract class AnMedia : Parcelable {
    abstract val mediaId: Long
    abstract val uri: Uri
    abstract val path: String
    abstract val name: String
    abstract val thumbnailUri: Uri?
    abstract val date: Date?
    abstract val isVideo: Boolean
    abstract val description: String

    abstract val tag: String

    /**
     * Equality uses only the runtime class, mediaId, description and tag. Two items of the same
     * class with the same id, description and tag compare equal even when their uri or path
     * differ.
     */
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AnMedia

        if (mediaId != other.mediaId) return false
        if (description != other.description) return false
        if (tag != other.tag) return false

        return true
    }

    final override fun hashCode(): Int {
        var result = mediaId.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + tag.hashCode()
        return result
    }

    final override fun describeContents(): Int {
        return 0
    }

    /**
     * ParcelMedia reads the fields in exactly this order. The values for uri, thumbnailUri, date
     * and isVideo go through writeValue, which tags each value with its type, and the casts in
     * ParcelMedia turn them back.
     */
    final override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(mediaId)
        dest.writeString(name)
        dest.writeString(path)
        dest.writeValue(uri)
        dest.writeValue(thumbnailUri)
        dest.writeValue(date)
        dest.writeValue(isVideo)
        dest.writeString(description)
        dest.writeString(tag)
    }

    class ParcelMedia(parcel: Parcel) : AnMedia() {
        override val mediaId: Long = parcel.readLong()
        override val name: String = parcel.readString() ?: ""
        override val path: String = parcel.readString() ?: ""
        override val uri: Uri = parcel.readValue(Uri::class.java.classLoader) as Uri
        override val thumbnailUri: Uri? = parcel.readValue(Uri::class.java.classLoader) as Uri?
        override val date: Date? = parcel.readValue(Date::class.java.classLoader) as Date?
        override val isVideo: Boolean = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        override val description: String = parcel.readString() ?: ""
        override val tag: String = parcel.readString() ?: ""
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnMedia?> = object : Parcelable.Creator<AnMedia?> {
            override fun createFromParcel(parcel: Parcel): AnMedia? {
                return ParcelMedia(parcel)
            }

            override fun newArray(size: Int): Array<AnMedia?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/** The stream a player opens for this media: its uri. */
val AnMedia.stream: Uri get() = uri
