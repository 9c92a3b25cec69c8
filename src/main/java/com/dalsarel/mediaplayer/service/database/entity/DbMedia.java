package com.dalsarel.mediaplayer.service.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import fg.d_2;

import hc.c_2;

import java.util.Date;

@qc.a_2(
   tableName = "queue"
)
public final class DbMedia implements Parcelable {
   @c_2(
      columnName = "id",
      id = true
   )
   private long id;
   @c_2(
      columnName = "title"
   )
   public String title;
   @c_2(
      columnName = "subtitle"
   )
   public String subtitle;
   @c_2(
      columnName = "image"
   )
   public String image;
   @c_2(
      columnName = "stream"
   )
   public String stream;
   @c_2(
      columnName = "is_video"
   )
   private boolean isVideo;
   @c_2(
      columnName = "date_added"
   )
   public Date dateAdded;
   @c_2(
      columnName = "data"
   )
   public String data;
   @c_2(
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
    * The getters throw when the backing field was never set, so reading an unpopulated row fails
    * fast.
    */
   public final String getTitle() {
      String title = this.title;
      if (title == null) {
         z4.c_2.z("title");
         throw null;
      }

      return title;
   }

   public final String getSubtitle() {
      String subtitle = this.subtitle;
      if (subtitle == null) {
         z4.c_2.z("subtitle");
         throw null;
      }

      return subtitle;
   }

   public final String getImage() {
      String image = this.image;
      if (image == null) {
         z4.c_2.z("image");
         throw null;
      }

      return image;
   }

   public final String getStream() {
      String stream = this.stream;
      if (stream == null) {
         z4.c_2.z("stream");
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
    * The Date is stored as epoch milliseconds; the reader rebuilds it with new Date(long), so this
    * order must match the parcel constructor.
    */
   public void writeToParcel(Parcel parcel, int flags) {
      z4.c_2.n(parcel, "parcel");
      parcel.writeLong(this.id);
      parcel.writeString(this.getTitle());
      parcel.writeString(this.getSubtitle());
      parcel.writeString(this.getImage());
      parcel.writeString(this.getStream());
      // isVideo is written as a single byte, 1 or 0.
      parcel.writeByte(this.isVideo ? (byte)1 : (byte)0);
      Date dateAdded = this.dateAdded;
      if (dateAdded == null) {
         z4.c_2.z("dateAdded");
         throw null;
      }

      parcel.writeLong(dateAdded.getTime());
      String data = this.data;
      if (data == null) {
         z4.c_2.z("data");
         throw null;
      }

      parcel.writeString(data);
      String tag = this.tag;
      if (tag == null) {
         z4.c_2.z("tag");
         throw null;
      }

      parcel.writeString(tag);
   }

   /**
    * A null string read from the parcel becomes "", which keeps the throwing getters from failing
    * on rows that passed through a parcel.
    */
   public DbMedia(Parcel parcel) {
      this();
      this.id = parcel.readLong();
      String title = parcel.readString();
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
         z4.c_2.n(parcel, "parcel");
         return new DbMedia(parcel);
      }

      public Object[] newArray(int size) {
         return new DbMedia[size];
      }

      public DbMediaCreator(d_2 marker) {
      }
   }
}
