/*
 * Holds one gift item, built from server JSON by fromJson or rebuilt from a Parcel through
 * CREATOR. The Parcel constructor must read fields in the same order writeToParcel writes them:
 * name, type, voiceType and the three URLs.
 */
package com.video.light.best.callflash.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/**
 * One gift of the material server. Its JSON keys: name, voice_type, video_url, small_image_url,
 * big_image_url.
 */
public class GiftBean implements Parcelable {
    private String name;
    /**
     * Not in the JSON: fromJson leaves it 0 until setType, and it travels through the Parcel.
     */
    private int type;
    private int voiceType;
    private String videoUrl;
    private String smallImageUrl;
    private String bigImageUrl;

    public GiftBean() {
    }

    /**
     * Reads in writeToParcel's order; any change to one side must be made to the other, or fields
     * get swapped.
     */
    protected GiftBean(Parcel in) {
        name = in.readString();
        type = in.readInt();
        voiceType = in.readInt();
        videoUrl = in.readString();
        smallImageUrl = in.readString();
        bigImageUrl = in.readString();
    }

    /**
     * Reads one gift "material" object; null for a null object.
     */
    public static GiftBean fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        GiftBean bean = new GiftBean();
        // fastjson's getString gives null for a missing key, and getIntValue gives 0.
        bean.name = obj.getString("name");
        bean.voiceType = obj.getIntValue("voice_type");
        bean.videoUrl = obj.getString("video_url");
        bean.smallImageUrl = obj.getString("small_image_url");
        bean.bigImageUrl = obj.getString("big_image_url");
        return bean;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild beans and arrays on the receiving side.
     */
    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel in) {
            return new GiftBean(in);
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor's reads.
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(voiceType);
        dest.writeString(videoUrl);
        dest.writeString(smallImageUrl);
        dest.writeString(bigImageUrl);
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }
}
