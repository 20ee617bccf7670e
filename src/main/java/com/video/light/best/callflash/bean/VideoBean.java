/*
 * Carries one device video between screens as a Parcelable: writeToParcel flattens it and CREATOR
 * rebuilds it through the Parcel constructor.
 */
package com.video.light.best.callflash.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video of the device's media store: path, duration in ms, dateAdded in seconds.
 */
public class VideoBean implements Parcelable {
    private String path;
    private long duration;
    private long dateAdded;

    public VideoBean() {
    }

    /**
     * Must read path, duration and dateAdded in the same order writeToParcel writes them, or one
     * field's bytes load into another.
     */
    protected VideoBean(Parcel in) {
        path = in.readString();
        duration = in.readLong();
        dateAdded = in.readLong();
    }

    /**
     * Android calls this to rebuild beans from a Parcel and to size arrays of them.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeLong(dateAdded);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }
}
