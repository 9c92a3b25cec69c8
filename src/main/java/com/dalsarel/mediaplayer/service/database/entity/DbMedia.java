/*
 * DbMedia is a row of the ORMLite queue table and also a Parcelable copy of one queued item. The
 * no-argument constructor lets ORMLite build rows by reflection and then fill the annotated
 * fields. The Parcel constructor rebuilds a copy in the order writeToParcel writes it. The string
 * and date fields act as late-set properties: their getters and writeToParcel throw if the field
 * is still null, while the Parcel constructor turns a missing string into an empty one.
 */
package com.dalsarel.mediaplayer.service.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(
   tableName = "queue"
)
public final class DbMedia implements Parcelable {
   // The row's own key: a downloaded and a device media may share a media id in one queue.
   @DatabaseField(
      columnName = "row_id",
      generatedId = true
   )
   private long rowId;
   /**
    * The media's own id, indexed for lookups and separate from rowId.
    */
   @DatabaseField(
      columnName = "id",
      index = true
   )
   private long id;
   @DatabaseField(
      columnName = "title"
   )
   public String title;
   @DatabaseField(
      columnName = "subtitle"
   )
   public String subtitle;
   @DatabaseField(
      columnName = "image"
   )
   public String image;
   @DatabaseField(
      columnName = "stream"
   )
   public String stream;
   @DatabaseField(
      columnName = "is_video"
   )
   private boolean isVideo;
   @DatabaseField(
      columnName = "date_added"
   )
   public Date dateAdded;
   @DatabaseField(
      columnName = "data"
   )
   public String data;
   @DatabaseField(
      columnName = "tag"
   )
   public String tag;
   public static final DbMedia.DbMediaCreator CREATOR = new DbMedia.DbMediaCreator(null);

   public DbMedia() {
   }

   public final long getId() {
      return this.id;
   }

   public final void setId(long id) {
      this.id = id;
   }

   /**
    * Reading before the field is set throws UninitializedPropertyAccessException instead of
    * returning null; the other string getters below behave the same way.
    */
   public final String getTitle() {
      String title = this.title;
      if (title == null) {
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("title");
         throw null;
      }

      return title;
   }

   public final String getSubtitle() {
      String subtitle = this.subtitle;
      if (subtitle == null) {
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("subtitle");
         throw null;
      }

      return subtitle;
   }

   public final String getImage() {
      String image = this.image;
      if (image == null) {
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("image");
         throw null;
      }

      return image;
   }

   public final String getStream() {
      String stream = this.stream;
      if (stream == null) {
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("stream");
         throw null;
      }

      return stream;
   }

   public final boolean isVideo() {
      return this.isVideo;
   }

   public final void setIsVideo(boolean isVideo) {
      this.isVideo = isVideo;
   }

   public int describeContents() {
      return 0;
   }

   /**
    * rowId is not written, so a copy rebuilt from the parcel has rowId 0. Because this method
    * writes through the getters and explicit checks, it throws if any string or the date is unset.
    */
   public void writeToParcel(Parcel parcel, int flags) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
      parcel.writeLong(this.id);
      parcel.writeString(this.getTitle());
      parcel.writeString(this.getSubtitle());
      parcel.writeString(this.getImage());
      parcel.writeString(this.getStream());
      // The flag travels as one byte, 1 or 0, and the reader treats any non-zero byte as true.
      parcel.writeByte(this.isVideo ? (byte)1 : (byte)0);
      Date dateAdded = this.dateAdded;
      if (dateAdded == null) {
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dateAdded");
         throw null;
      }

      // The date is sent as epoch milliseconds and rebuilt with new Date(millis), so the copy
      // holds an equal but separate Date.
      parcel.writeLong(dateAdded.getTime());
      String data = this.data;
      if (data == null) {
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("data");
         throw null;
      }

      parcel.writeString(data);
      String tag = this.tag;
      if (tag == null) {
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tag");
         throw null;
      }

      parcel.writeString(tag);
   }

   /**
    * Reads must follow writeToParcel's order exactly: id, title, subtitle, image, stream, flag
    * byte, date millis, data, tag.
    */
   public DbMedia(Parcel parcel) {
      this();
      this.id = parcel.readLong();
      String title = parcel.readString();
      // A null string in the parcel becomes an empty string, so the getters on the copy do not
      // throw for these fields.
      this.title = title == null ? "" : title;
      String subtitle = parcel.readString();
      this.subtitle = subtitle == null ? "" : subtitle;
      String image = parcel.readString();
      this.image = image == null ? "" : image;
      String stream = parcel.readString();
      this.stream = stream == null ? "" : stream;
      this.isVideo = parcel.readByte() != 0;
      this.dateAdded = new Date(parcel.readLong());
      String data = parcel.readString();
      this.data = data == null ? "" : data;
      String tag = parcel.readString();
      this.tag = tag != null ? tag : "";
   }

   public static final class DbMediaCreator implements android.os.Parcelable.Creator {
      public Object createFromParcel(Parcel parcel) {
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
         return new DbMedia(parcel);
      }

      public Object[] newArray(int size) {
         return new DbMedia[size];
      }

      /**
       * The marker argument is ignored; CREATOR passes null.
       */
      public DbMediaCreator(DefaultConstructorMarker marker) {
      }
   }
}
