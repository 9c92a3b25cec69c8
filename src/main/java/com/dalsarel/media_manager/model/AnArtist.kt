/*
 * Defines the artist model and how it travels through a Parcel: subclasses supply the fields,
 * while equality, hashing and the parcel layout are fixed here as final members. writeToParcel and
 * ParcelArtist must handle the fields in the same order, and CREATOR always rebuilds a
 * ParcelArtist, whatever subclass was written.
 */
package com.dalsarel.media_manager.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

abstract class AnArtist : Parcelable {
    abstract val artistId: Long
    abstract val name: String?
    abstract val image: Uri?
    abstract val albumsCount: Long?
    abstract val mediasCount: Long?

    abstract val data: String
    abstract val tag: String

    /**
     * Identity is the runtime class plus artistId, data and tag, and name, image and the counts
     * are ignored. As a result, a ParcelArtist read back never equals a DownloadedArtist with the
     * same fields.
     */
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AnArtist

        if (artistId != other.artistId) return false
        if (data != other.data) return false
        if (tag != other.tag) return false

        return true
    }

    final override fun hashCode(): Int {
        var result = artistId.hashCode()
        result = 31 * result + data.hashCode()
        result = 31 * result + tag.hashCode()
        return result
    }

    final override fun describeContents(): Int {
        return 0
    }

    /**
     * ParcelArtist reads these in exactly this order. Nullable values go through writeValue, which
     * tags each value with its type, while a null name comes back as an empty string.
     */
    final override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(artistId)
        dest.writeString(name)
        dest.writeValue(image)
        dest.writeValue(albumsCount)
        dest.writeValue(mediasCount)
        dest.writeString(data)
        dest.writeString(tag)
    }

    class ParcelArtist(parcel: Parcel) : AnArtist() {
        override val artistId: Long = parcel.readLong()
        override val name: String = parcel.readString() ?: ""
        override val image: Uri? = parcel.readValue(Uri::class.java.classLoader) as? Uri
        override val albumsCount: Long? = parcel.readValue(Long::class.java.classLoader) as Long?
        override val mediasCount: Long? = parcel.readValue(Long::class.java.classLoader) as Long?
        override val data: String = parcel.readString() ?: ""
        override val tag: String = parcel.readString() ?: ""
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnArtist?> = object : Parcelable.Creator<AnArtist?> {
            override fun createFromParcel(parcel: Parcel): AnArtist? {
                return ParcelArtist(parcel)
            }

            override fun newArray(size: Int): Array<AnArtist?> {
                return arrayOfNulls(size)
            }
        }
    }
}
