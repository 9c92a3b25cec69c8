/*
 * Carries an immutable, parcelable snapshot of playback: position, duration, and flags for playing
 * and buffering. writeToParcel and CREATOR must keep the same field order: two longs, then two
 * ints.
 */
package com.dalsarel.mediaplayer.service.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Progress implements Parcelable {
    public Progress(long position, long duration, boolean isPlaying, boolean isBuffering) {
        this.position = position;
        this.duration = duration;
        this.isPlaying = isPlaying;
        this.isBuffering = isBuffering;
    }

    public Progress() {
        // The no-argument form is an all-empty snapshot, with position and duration 0 and both
        // flags false.
        this(0, 0, false, false);
    }

    public final long position;
    public final long duration;
    public final boolean isPlaying;
    public final boolean isBuffering;

    public static final Parcelable.Creator<Progress> CREATOR = new Parcelable.Creator<Progress>() {
        @Override
        public Progress createFromParcel(Parcel source) {
            return new Progress(source.readLong(), source.readLong(),
                    source.readInt() != 0,
                    source.readInt() != 0);
        }

        @Override
        public Progress[] newArray(int size) {
            return new Progress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(position);
        out.writeLong(duration);
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats any nonzero value
        // as true.
        out.writeInt(isPlaying ? 1 : 0);
        out.writeInt(isBuffering ? 1 : 0);
    }
}
