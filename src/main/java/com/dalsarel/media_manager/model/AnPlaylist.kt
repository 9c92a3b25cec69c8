/*
 * Defines the playlist model and its Parcel form, with equality, hashing and the parcel layout
 * fixed as final members for all subclasses. CREATOR always rebuilds a ParcelPlaylist, which reads
 * the four fields in the order writeToParcel writes them.
 */
package com.dalsarel.media_manager.model

import android.os.Parcel
import android.os.Parcelable

abstract class AnPlaylist : Parcelable {
    abstract val playlistId: Long
    abstract val name: String

    abstract val description: String

    abstract val path: String

    /**
     * The name is left out of identity, so two playlists that differ only in name compare equal
     * and hash the same. The runtime class must match as well.
     */
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AnPlaylist

        if (playlistId != other.playlistId) return false
        if (description != other.description) return false
        if (path != other.path) return false

        return true
    }

    final override fun hashCode(): Int {
        var result = playlistId.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + path.hashCode()
        return result
    }

    final override fun describeContents(): Int {
        return 0
    }

    /**
     * Adding a field means adding a read at the same position in ParcelPlaylist; otherwise every
     * later field is read from the wrong place.
     */
    final override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(playlistId)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(path)
    }

    class ParcelPlaylist(parcel: Parcel) : AnPlaylist() {
        override val playlistId: Long = parcel.readLong()
        override val name: String = parcel.readString() ?: ""
        override val description: String = parcel.readString() ?: ""
        override val path: String = parcel.readString() ?: ""
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnPlaylist?> = object : Parcelable.Creator<AnPlaylist?> {
            override fun createFromParcel(parcel: Parcel): AnPlaylist? {
                return ParcelPlaylist(parcel)
            }

            override fun newArray(size: Int): Array<AnPlaylist?> {
                return arrayOfNulls(size)
            }
        }
    }
}
