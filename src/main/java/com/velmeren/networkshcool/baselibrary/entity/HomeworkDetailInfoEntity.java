/*
 * Carries one student's homework entry from screen to screen as a Parcelable. writeToParcel writes
 * id, name, avatar, status and submit_time in that order, and CREATOR reads them back in the same
 * order through the constructor. A new field must be added to the constructor, writeToParcel and
 * createFromParcel together, or values land in the wrong slots.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One student of a homework as the marking screen receives them ("students"): status 2 to be
 * marked, 3 and 4 marked; submit_time in seconds.
 */
public class HomeworkDetailInfoEntity implements Parcelable {
    private String id;
    private String name;
    private String avatar;
    private int status;
    private long submit_time;

    public HomeworkDetailInfoEntity(String id, String name, String avatar, int status, long submit_time) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.status = status;
        this.submit_time = submit_time;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getAvatar() { return avatar; }
    public int getStatus() { return status; }
    public long getSubmit_time() { return submit_time; }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(avatar);
        out.writeInt(status);
        out.writeLong(submit_time);
    }

    public static final Creator<HomeworkDetailInfoEntity> CREATOR = new Creator<HomeworkDetailInfoEntity>() {
        @Override
        public HomeworkDetailInfoEntity createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so each read lines up with the matching
            // write in writeToParcel.
            return new HomeworkDetailInfoEntity(in.readString(), in.readString(), in.readString(), in.readInt(), in.readLong());
        }

        @Override
        public HomeworkDetailInfoEntity[] newArray(int size) {
            return new HomeworkDetailInfoEntity[size];
        }
    };
}
