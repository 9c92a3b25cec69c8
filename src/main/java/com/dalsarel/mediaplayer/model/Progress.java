/*
 * Progress is an immutable Parcelable snapshot of playback state: position and duration plus
 * playing and buffering flags. It is written as two longs and then two ints, and ProgressCreator
 * rebuilds it in the same order.
 */
package com.dalsarel.mediaplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class Progress implements Parcelable {
   public final long position;
   public final long duration;
   public final boolean isPlaying;
   public final boolean isBuffering;
   public static final Parcelable.Creator<Progress> CREATOR = new Progress.ProgressCreator();

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel out, int flags) {
      Intrinsics.checkNotNullParameter(out, "out");
      out.writeLong(this.position);
      out.writeLong(this.duration);
      // Flags travel as ints, 1 for true and 0 for false.
      out.writeInt(this.isPlaying ? 1 : 0);
      out.writeInt(this.isBuffering ? 1 : 0);
   }

   public Progress(long position, long duration, boolean isPlaying, boolean isBuffering) {
      this.position = position;
      this.duration = duration;
      this.isPlaying = isPlaying;
      this.isBuffering = isBuffering;
   }

   public static
   final class ProgressCreator implements Parcelable.Creator {
      public Object createFromParcel(Parcel parcel) {
         Intrinsics.checkNotNullParameter(parcel, "parcel");
         // The first readInt is isPlaying and the second is isBuffering; swapping them would
         // silently exchange the two flags.
         return new Progress(parcel.readLong(), parcel.readLong(), parcel.readInt() != 0, parcel.readInt() != 0);
      }

      public Object[] newArray(int size) {
         return new Progress[size];
      }
   }
}
