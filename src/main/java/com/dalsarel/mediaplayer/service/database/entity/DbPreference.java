/*
 * DbPreference is the row type of the ORMLite preferences table and holds player settings: the
 * floating button toggle and position, current queue and media, shuffle, repeat mode, timer and
 * playback speed. It also travels as a Parcelable. Every setting is a boxed or String field, so an
 * unset preference is stored and carried as null rather than a default value. writeToParcel and
 * the Parcel constructor must list the fields in the same order. Nullable boxed values go through
 * writeValue and readValue, which record the value's type along with it.
 */
package com.dalsarel.mediaplayer.service.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(
        tableName = "preferences"
)
public final class DbPreference implements Parcelable {
   /**
    * ORMLite assigns this on insert; a new instance holds 0 until then.
    */
   @DatabaseField(
      columnName = "id",
      generatedId = true
   )
   private long id;
   @DatabaseField(
      columnName = "floating_button"
   )
   private Boolean floatingButton;
   @DatabaseField(
      columnName = "floating_button_location_x"
   )
   private Integer floatButtonLocationX;
   @DatabaseField(
      columnName = "floating_button_location_y"
   )
   private Integer floatButtonLocationY;
   @DatabaseField(
      columnName = "current_queue_id"
   )
   private Integer currentQueueId;
   @DatabaseField(
      columnName = "current_media_id"
   )
   private String currentMediaId;
   @DatabaseField(
      columnName = "shuffle"
   )
   private Boolean shuffle;
   @DatabaseField(
      columnName = "repeat_mode"
   )
   private String repeatMode;
   @DatabaseField(
      columnName = "timer"
   )
   private Long timer;
   @DatabaseField(
      columnName = "playback_speed"
   )
   private Float playbackSpeed;
   public static final DbPreference.DbPreferenceCreator CREATOR = new DbPreference.DbPreferenceCreator(null);

   public DbPreference() {
   }

   public final void setFloatingButton(Boolean floatingButton) {
      this.floatingButton = floatingButton;
   }

   public final void setPlaybackSpeed(Float playbackSpeed) {
      this.playbackSpeed = playbackSpeed;
   }

   public final void setRepeatMode(String repeatMode) {
      this.repeatMode = repeatMode;
   }

   public final void setShuffle(Boolean shuffle) {
      this.shuffle = shuffle;
   }

   public final void setTimer(Long timer) {
      this.timer = timer;
   }

   public final String getCurrentMediaId() {
      return this.currentMediaId;
   }

   public final Integer getCurrentQueueId() {
      return this.currentQueueId;
   }

   public final Integer getFloatButtonLocationX() {
      return this.floatButtonLocationX;
   }

   public final Integer getFloatButtonLocationY() {
      return this.floatButtonLocationY;
   }

   public final Long getTimer() {
      return this.timer;
   }

   public final Float getPlaybackSpeed() {
      return this.playbackSpeed;
   }

   public final Boolean getFloatingButton() {
      return this.floatingButton;
   }

   public final String getRepeatMode() {
      return this.repeatMode;
   }

   public final Boolean getShuffle() {
      return this.shuffle;
   }

   public final void setCurrentMediaId(String currentMediaId) {
      this.currentMediaId = currentMediaId;
   }

   public final void setCurrentQueueId(Integer currentQueueId) {
      this.currentQueueId = currentQueueId;
   }

   public final void setFloatButtonLocationX(Integer floatButtonLocationX) {
      this.floatButtonLocationX = floatButtonLocationX;
   }

   public final void setFloatButtonLocationY(Integer floatButtonLocationY) {
      this.floatButtonLocationY = floatButtonLocationY;
   }

   public int describeContents() {
      return 0;
   }

   /**
    * writeValue records a type marker before each boxed value and a null marker for null. That is
    * why the nullable Boolean, Integer, Long and Float fields go through it instead of writeInt or
    * writeLong.
    */
   public void writeToParcel(Parcel parcel, int flags) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
      parcel.writeLong(this.id);
      parcel.writeValue(this.floatingButton);
      parcel.writeValue(this.floatButtonLocationX);
      parcel.writeValue(this.floatButtonLocationY);
      parcel.writeValue(this.currentQueueId);
      // Strings use writeString, which already carries null.
      parcel.writeString(this.currentMediaId);
      parcel.writeValue(this.shuffle);
      parcel.writeString(this.repeatMode);
      parcel.writeValue(this.timer);
      parcel.writeValue(this.playbackSpeed);
   }

   /**
    * Fields are read back in writeToParcel's order: after the id, the first readValue returns
    * floatingButton, and the next three return the two location coordinates and the queue id.
    */
   public DbPreference(Parcel parcel) {
      this();
      this.id = parcel.readLong();
      // A primitive class has no class loader, so every readValue below gets null as its loader;
      // boxed primitive values need no class loading.
      Class<Boolean> booleanClass = boolean.class;
      Object floatingButton = parcel.readValue(booleanClass.getClassLoader());
      // readValue returns whatever boxed type was written, and the instanceof check keeps it only
      // if it is a Boolean. A null marker or any other type leaves the field null. For example, a
      // stored true comes back as Boolean.TRUE and is kept, while an unset value comes back null.
      this.floatingButton = floatingButton instanceof Boolean ? (Boolean)floatingButton : null;
      Class<Integer> intClass = int.class;
      Object locationX = parcel.readValue(intClass.getClassLoader());
      this.floatButtonLocationX = locationX instanceof Integer ? (Integer)locationX : null;
      Object locationY = parcel.readValue(intClass.getClassLoader());
      this.floatButtonLocationY = locationY instanceof Integer ? (Integer)locationY : null;
      Object currentQueueId = parcel.readValue(intClass.getClassLoader());
      this.currentQueueId = currentQueueId instanceof Integer ? (Integer)currentQueueId : null;
      this.currentMediaId = parcel.readString();
      Object shuffle = parcel.readValue(booleanClass.getClassLoader());
      this.shuffle = shuffle instanceof Boolean ? (Boolean)shuffle : null;
      this.repeatMode = parcel.readString();
      Object timer = parcel.readValue(long.class.getClassLoader());
      // For example, a timer written as null reads back null and stays unset, while a written Long
      // of 30000 passes the check and is restored unchanged.
      this.timer = timer instanceof Long ? (Long)timer : null;
      Object playbackSpeed = parcel.readValue(float.class.getClassLoader());
      this.playbackSpeed = playbackSpeed instanceof Float ? (Float)playbackSpeed : null;
   }

   public static final class DbPreferenceCreator implements android.os.Parcelable.Creator {
      public Object createFromParcel(Parcel parcel) {
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
         return new DbPreference(parcel);
      }

      public Object[] newArray(int size) {
         return new DbPreference[size];
      }

      /**
       * The marker parameter is unused; CREATOR passes null.
       */
      public DbPreferenceCreator(DefaultConstructorMarker marker) {
      }
   }
}
