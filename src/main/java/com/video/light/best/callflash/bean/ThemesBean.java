/*
 * Holds one call-screen theme, built from server JSON by fromJsonNew, passed between components as
 * a Parcel and compared by its type, video URL and name. Field names are the JSON keys, and
 * getters and setters follow them.
 */
package com.video.light.best.callflash.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * One call-screen theme. type: 1 bundled, 3 DIY, 4 remote, 5 gift. The JSON keys are the field names.
 */
public class ThemesBean implements Parcelable {
    private String item_name;
    private String video_url;
    private String small_image_url;
    private String big_image_url;
    /**
     * The type codes are in the class comment; setType lets a caller change one.
     */
    private int type;
    private int like;
    private int is_outside;
    private String big_out_img;
    private String small_out_img;
    /**
     * The int flags read as 0 when fromJsonNew finds no key, so a missing flag looks like 0.
     */
    private int is_free;
    private int is_hot;
    private int is_voice;

    public ThemesBean() {
    }

    /**
     * Reads four strings, three ints, two strings and three ints, the exact order writeToParcel
     * writes.
     */
    protected ThemesBean(Parcel in) {
        item_name = in.readString();
        video_url = in.readString();
        small_image_url = in.readString();
        big_image_url = in.readString();
        type = in.readInt();
        like = in.readInt();
        is_outside = in.readInt();
        big_out_img = in.readString();
        small_out_img = in.readString();
        is_free = in.readInt();
        is_hot = in.readInt();
        is_voice = in.readInt();
    }

    /**
     * Reads one theme object of the material server; null for a null object.
     */
    public static ThemesBean fromJsonNew(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        ThemesBean bean = new ThemesBean();
        // getString gives null for a missing key.
        bean.item_name = obj.getString("item_name");
        bean.video_url = obj.getString("video_url");
        bean.small_image_url = obj.getString("small_image_url");
        bean.big_image_url = obj.getString("big_image_url");
        // getIntValue gives 0 for a missing or null value.
        bean.type = obj.getIntValue("type");
        bean.like = obj.getIntValue("like");
        bean.is_outside = obj.getIntValue("is_outside");
        bean.big_out_img = obj.getString("big_out_img");
        bean.small_out_img = obj.getString("small_out_img");
        bean.is_free = obj.getIntValue("is_free");
        bean.is_hot = obj.getIntValue("is_hot");
        bean.is_voice = obj.getIntValue("is_voice");
        return bean;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild beans and arrays on the receiving side.
     */
    public static final Creator<ThemesBean> CREATOR = new Creator<ThemesBean>() {
        @Override
        public ThemesBean createFromParcel(Parcel in) {
            return new ThemesBean(in);
        }

        @Override
        public ThemesBean[] newArray(int size) {
            return new ThemesBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor's reads.
        dest.writeString(item_name);
        dest.writeString(video_url);
        dest.writeString(small_image_url);
        dest.writeString(big_image_url);
        dest.writeInt(type);
        dest.writeInt(like);
        dest.writeInt(is_outside);
        dest.writeString(big_out_img);
        dest.writeString(small_out_img);
        dest.writeInt(is_free);
        dest.writeInt(is_hot);
        dest.writeInt(is_voice);
    }

    /**
     * Two beans are the same theme when their type, video and name match, so a bean that went
     * through a Parcel is still found by indexOf.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null.
        if (!(o instanceof ThemesBean)) return false;
        ThemesBean other = (ThemesBean) o;
        // TextUtils.equals counts two nulls as equal; like count, images and flags are ignored, so
        // a theme with a changed like count still matches.
        return type == other.type && TextUtils.equals(video_url, other.video_url)
                && TextUtils.equals(item_name, other.item_name);
    }

    @Override
    public int hashCode() {
        // Uses type and video_url, both also checked by equals, so equal beans always hash alike;
        // beans differing only by name share a hash.
        return 31 * type + (video_url == null ? 0 : video_url.hashCode());
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        // The name is part of equals, so changing it on a bean held in a HashSet or map key can
        // make it unfindable.
        this.item_name = item_name;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        // video_url feeds equals and hashCode, so changing it on a bean held in a HashSet or map
        // key can make it unfindable.
        this.video_url = video_url;
    }

    public String getSmall_image_url() {
        return small_image_url;
    }

    public void setSmall_image_url(String small_image_url) {
        this.small_image_url = small_image_url;
    }

    public String getBig_image_url() {
        return big_image_url;
    }

    public void setBig_image_url(String big_image_url) {
        this.big_image_url = big_image_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        // type feeds equals and hashCode, so retyping a bean held in a HashSet or map key can make
        // it unfindable.
        this.type = type;
    }

    public int getLike() {
        return like;
    }

    public int getIs_outside() {
        return is_outside;
    }

    public String getBig_out_img() {
        return big_out_img;
    }

    public String getSmall_out_img() {
        return small_out_img;
    }

    public int getIs_free() {
        return is_free;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public int getIs_voice() {
        return is_voice;
    }
}
