/*
 * Lists the states a video tile can take and writes each one to a Parcel as its ordinal, reading
 * it back by index.
 */
package com.zalnotra.ui.holder;

import android.os.Parcel;
import android.os.Parcelable;

public enum  VideoState implements Parcelable {
    defult, SplitScreen, Move, remove;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());//直接将enum转成int
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoState> CREATOR = new Creator<VideoState>() {
        @Override
        public VideoState createFromParcel(Parcel source) {
            // The int is used as an index into values(), so the constant order must match between
            // writer and reader, and an out-of-range int throws.
            return VideoState.values()[source.readInt()];
        }
        @Override
        public VideoState[] newArray(int size) {
            return new VideoState[size];
        }
    };
}
