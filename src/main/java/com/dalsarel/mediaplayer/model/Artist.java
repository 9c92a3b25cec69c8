/*
 * Artist is an immutable value holding an artist's id, name, album and media counts and an image
 * Uri, and it moves between Android components as a Parcelable. writeToParcel emits the five
 * fields in a fixed order, and ArtistCreator reads them back in that same order into the
 * constructor, whose null checks reject a missing name or image. equals and hashCode compare all
 * five fields, so two instances built from the same values match each other as map keys.
 */
package com.dalsarel.mediaplayer.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class Artist implements Parcelable {
   public final long id;
   public final String name;
   public final long albumsCount;
   public final long mediasCount;
   public final Uri image;
   /**
    * Parcelable lookup finds this creator by the field name CREATOR, so it must stay public and
    * static.
    */
   public static final Parcelable.Creator<Artist> CREATOR = new Artist.ArtistCreator();

   public int describeContents() {
      return 0;
   }

   /**
    * The order of writes is the wire format: changing it without changing createFromParcel shifts
    * every later field.
    */
   public void writeToParcel(Parcel out, int flags) {
      Intrinsics.checkNotNullParameter(out, "out");
      out.writeLong(this.id);
      out.writeString(this.name);
      out.writeLong(this.albumsCount);
      out.writeLong(this.mediasCount);
      out.writeParcelable(this.image, flags);
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Artist)) {
         return false;
      } else {
         Artist artist = (Artist)other;
         if (this.id != artist.id) {
            return false;
         } else if (!Intrinsics.areEqual(this.name, artist.name)) {
            return false;
         } else if (this.albumsCount != artist.albumsCount) {
            return false;
         } else if (this.mediasCount != artist.mediasCount) {
            return false;
         } else {
            return Intrinsics.areEqual(this.image, artist.image);
         }
      }
   }

   public int hashCode() {
      long id = this.id;
      // name and image are dereferenced without null checks because the constructor rejects null
      // for both.
      int nameHash = this.name.hashCode();
      long albumsCount = this.albumsCount;
      long mediasCount = this.mediasCount;
      // Each long is folded to an int by XORing its high and low halves, e.g. id 0x100000002 gives
      // 1 ^ 2 = 3, and the fields are chained with multiply-by-31 in the same order equals checks
      // them.
      return ((((int)(id ^ id >>> 32) * 31 + nameHash) * 31 + (int)(albumsCount ^ albumsCount >>> 32)) * 31 + (int)(mediasCount >>> 32 ^ mediasCount)) * 31 + this.image.hashCode();
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Artist(id=");
      builder.append(this.id);
      builder.append(", name=");
      builder.append(this.name);
      builder.append(", albumsCount=");
      builder.append(this.albumsCount);
      builder.append(", mediasCount=");
      builder.append(this.mediasCount);
      builder.append(", image=");
      builder.append(this.image);
      builder.append(')');
      return builder.toString();
   }

   public Artist(long id, String name, long albumsCount, long mediasCount, Uri image) {
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(image, "image");
      this.id = id;
      this.name = name;
      this.albumsCount = albumsCount;
      this.mediasCount = mediasCount;
      this.image = image;
   }

   public static
   final class ArtistCreator implements Parcelable.Creator {
      public Object createFromParcel(Parcel parcel) {
         Intrinsics.checkNotNullParameter(parcel, "parcel");
         // Reads follow writeToParcel's order; a null name or image read from the parcel makes the
         // constructor throw.
         return new Artist(parcel.readLong(), parcel.readString(), parcel.readLong(), parcel.readLong(), (Uri)parcel.readParcelable(Artist.class.getClassLoader()));
      }

      public Object[] newArray(int size) {
         return new Artist[size];
      }
   }
}
