/*
 * Playlist is a minimal Parcelable pairing a numeric id with a required name; writeToParcel emits
 * the id and then the name, and PlaylistCreator reads them back in that order.
 */
package com.dalsarel.mediaplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class Playlist implements Parcelable {
   public final long id;
   public final String name;
   public static final Parcelable.Creator<Playlist> CREATOR = new Playlist.PlaylistCreator();

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel out, int flags) {
      Intrinsics.checkNotNullParameter(out, "out");
      out.writeLong(this.id);
      out.writeString(this.name);
   }

   public Playlist(long id, String name) {
      Intrinsics.checkNotNullParameter(name, "name");
      this.id = id;
      this.name = name;
   }

   public static
   final class PlaylistCreator implements Parcelable.Creator {
      public Object createFromParcel(Parcel parcel) {
         Intrinsics.checkNotNullParameter(parcel, "parcel");
         // A null name read from the parcel fails the constructor's non-null check.
         return new Playlist(parcel.readLong(), parcel.readString());
      }

      public Object[] newArray(int size) {
         return new Playlist[size];
      }
   }
}
