package com.video.light.best.callflash.bean;

/**
 * A caller's contact: display name and photo URI (either may be null).
 */
public class ContactInfo {
    private String name;
    private String photo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
