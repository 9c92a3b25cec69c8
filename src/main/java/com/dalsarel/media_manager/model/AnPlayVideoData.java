/*
 * Parcelable value holding the media to play and its queue, so both can travel together between
 * Android components. writeToParcel and ParcelCreator must write and read the same sequence: the
 * video, then the queue size, then each queue item. equals and hashCode compare both fields by
 * value.
 */
package com.dalsarel.media_manager.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AnPlayVideoData implements Parcelable {
    public final AnMedia video;
    public final List<AnMedia> queue;

    public static final Creator<AnPlayVideoData> CREATOR = new ParcelCreator();

    /**
     * Both arguments must be non-null; the queue list is cast, not copied, so later changes to the
     * caller's list show up here.
     */
    public AnPlayVideoData(AnMedia video, List<? extends AnMedia> queue) {
        Intrinsics.checkNotNullParameter(video, "video");
        Intrinsics.checkNotNullParameter(queue, "queue");
        this.video = video;
        this.queue = (List<AnMedia>) queue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AnPlayVideoData)) {
            return false;
        }
        AnPlayVideoData data = (AnPlayVideoData) other;
        return Intrinsics.areEqual(video, data.video) && Intrinsics.areEqual(queue, data.queue);
    }

    @Override
    public int hashCode() {
        // Example: a queue hash of 5 and a video hash of 2 give 5 + 2 * 31 = 67.
        return queue.hashCode() + (video.hashCode() * 31);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AnPlayVideoData(video=");
        sb.append(video);
        sb.append(", queue=");
        sb.append(queue);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeParcelable(video, flags);
        List<AnMedia> list = queue;
        parcel.writeInt(list.size());
        // Each item is written separately after the count, so the reader knows how many to read
        // back.
        for (AnMedia anMedia : list) {
            parcel.writeParcelable(anMedia, flags);
        }
    }

    public static final class ParcelCreator implements Creator<AnPlayVideoData> {
        @Override
        public AnPlayVideoData createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            AnMedia anMedia = (AnMedia) parcel.readParcelable(AnPlayVideoData.class.getClassLoader());
            int readInt = parcel.readInt();
            // A negative count makes the ArrayList constructor throw IllegalArgumentException
            // before any item is read.
            ArrayList arrayList = new ArrayList(readInt);
            for (int i = 0; i != readInt; i++) {
                arrayList.add(parcel.readParcelable(AnPlayVideoData.class.getClassLoader()));
            }
            return new AnPlayVideoData(anMedia, arrayList);
        }

        @Override
        public AnPlayVideoData[] newArray(int size) {
            return new AnPlayVideoData[size];
        }
    }
}
