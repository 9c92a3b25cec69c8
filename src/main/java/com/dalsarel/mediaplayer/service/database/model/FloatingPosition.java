/*
 * Holds an immutable x/y pair that can be compared, hashed and passed through a Parcel.
 * writeToParcel writes posX then posY, and CREATOR reads two ints back in that same order, so the
 * two sides must change together.
 */
package com.dalsarel.mediaplayer.service.database.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class FloatingPosition implements Parcelable {
    public final int posX;
    public final int posY;

    public FloatingPosition(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof FloatingPosition)) {
            return false;
        }

        final FloatingPosition other = (FloatingPosition) obj;

        if (posX != other.posX) {
            return false;
        }

        if (posY != other.posY) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the coordinates as 31*x + y, which stays consistent with equals comparing both
        // fields; for (3, 4) this gives 97.
        int result = posX;
        result = 31 * result + posY;
        return result;
    }


    @Override
    public String toString() {
        return "FloatingPosition(x=" + posX + ", y=" + posY + ')';
    }

    public static final Creator<FloatingPosition> CREATOR = new Creator<FloatingPosition>() {
        @Override
        public FloatingPosition createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first int read becomes posX, matching
            // the write order.
            return new FloatingPosition(source.readInt(), source.readInt());
        }

        @Override
        public FloatingPosition[] newArray(int size) {
            return new FloatingPosition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(posX);
        out.writeInt(posY);
    }
}
