/*
 * Media is an immutable description of one playable item: an id, title and subtitle, a stream Uri,
 * an optional artwork Uri, the date added, a video flag and two further string fields. It crosses
 * component boundaries as a Parcelable, written field by field in writeToParcel and rebuilt in the
 * same order by MediaCreator. The constructor requires every reference except image to be
 * non-null. equals, hashCode and toString cover all nine fields, and hashCode treats a null image
 * as 0.
 */
package com.dalsarel.mediaplayer.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class Media implements Parcelable {
   public final long id;
   public final String title;
   public final String subtitle;
   public final Uri stream;
   /**
    * The only nullable reference field; the constructor checks every other object field.
    */
   public final Uri image;
   public final Date dateAdded;
   public final boolean isVideo;
   public final String data;
   public final String tag;
   public static final Parcelable.Creator<Media> CREATOR = new Media.MediaCreator();

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel out, int flags) {
      Intrinsics.checkNotNullParameter(out, "out");
      out.writeLong(this.id);
      out.writeString(this.title);
      out.writeString(this.subtitle);
      out.writeParcelable(this.stream, flags);
      out.writeParcelable(this.image, flags);
      // The Date goes through Java serialization rather than as a long, so createFromParcel must
      // read it with readSerializable and cast it back.
      out.writeSerializable(this.dateAdded);
      // The flag travels as an int, 1 for true and 0 for false, and reading maps any non-zero
      // value back to true.
      out.writeInt(this.isVideo ? 1 : 0);
      out.writeString(this.data);
      out.writeString(this.tag);
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Media)) {
         return false;
      } else {
         Media media = (Media)other;
         if (this.id != media.id) {
            return false;
         } else if (!Intrinsics.areEqual(this.title, media.title)) {
            return false;
         } else if (!Intrinsics.areEqual(this.subtitle, media.subtitle)) {
            return false;
         } else if (!Intrinsics.areEqual(this.stream, media.stream)) {
            return false;
         } else if (!Intrinsics.areEqual(this.image, media.image)) {
            return false;
         } else if (!Intrinsics.areEqual(this.dateAdded, media.dateAdded)) {
            return false;
         } else if (this.isVideo != media.isVideo) {
            return false;
         } else if (!Intrinsics.areEqual(this.data, media.data)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.tag, media.tag);
         }
      }
   }

   public int hashCode() {
      long id = this.id;
      // The long id is folded into an int by XORing its upper and lower 32 bits, e.g. id 5 gives
      // 5. Each later field is then mixed in as result * 31 + hash.
      int result = (int)(id ^ id >>> 32);
      result = result * 31 + this.title.hashCode();
      result = result * 31 + this.subtitle.hashCode();
      result = result * 31 + this.stream.hashCode();
      int imageHash;
      Uri image = this.image;
      // image alone may be null, so only it needs a fallback hash of 0.
      if (image == null) {
         imageHash = 0;
      } else {
         imageHash = image.hashCode();
      }

      result = result * 31 + imageHash;
      result = result * 31 + this.dateAdded.hashCode();
      // true contributes 1 and false 0, the same encoding the parcel uses.
      int videoHash = this.isVideo ? 1 : 0;
      result = result * 31 + videoHash;
      result = result * 31 + this.data.hashCode();
      return result * 31 + this.tag.hashCode();
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Media(id=");
      builder.append(this.id);
      builder.append(", title=");
      builder.append(this.title);
      builder.append(", subtitle=");
      builder.append(this.subtitle);
      builder.append(", stream=");
      builder.append(this.stream);
      builder.append(", image=");
      builder.append(this.image);
      builder.append(", dateAdded=");
      builder.append(this.dateAdded);
      builder.append(", isVideo=");
      builder.append(this.isVideo);
      builder.append(", data=");
      builder.append(this.data);
      builder.append(", tag=");
      builder.append(this.tag);
      builder.append(')');
      return builder.toString();
   }

   public Media(long id, String title, String subtitle, Uri stream, Uri image, Date dateAdded, boolean isVideo, String data, String tag) {
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(subtitle, "subtitle");
      Intrinsics.checkNotNullParameter(stream, "stream");
      Intrinsics.checkNotNullParameter(dateAdded, "dateAdded");
      Intrinsics.checkNotNullParameter(data, "data");
      Intrinsics.checkNotNullParameter(tag, "tag");
      this.id = id;
      this.title = title;
      this.subtitle = subtitle;
      this.stream = stream;
      this.image = image;
      this.dateAdded = dateAdded;
      this.isVideo = isVideo;
      this.data = data;
      this.tag = tag;
   }

   public static
   final class MediaCreator implements Parcelable.Creator {
      public Object createFromParcel(Parcel parcel) {
         Intrinsics.checkNotNullParameter(parcel, "parcel");
         // Argument order mirrors writeToParcel: id, title, subtitle, stream, image, date, video
         // flag, data, tag. Both Uris are read with this class's loader. A null title, subtitle,
         // stream, date, data or tag read back here makes the constructor throw.
         return new Media(parcel.readLong(), parcel.readString(), parcel.readString(), (Uri)parcel.readParcelable(Media.class.getClassLoader()), (Uri)parcel.readParcelable(Media.class.getClassLoader()), (Date)parcel.readSerializable(), parcel.readInt() != 0, parcel.readString(), parcel.readString());
      }

      public Object[] newArray(int size) {
         return new Media[size];
      }
   }
}
