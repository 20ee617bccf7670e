package com.video.light.best.callflash.bean;

import org.litepal.crud.LitePalSupport;

/**
 * A saved DIY video, stored by LitePal in the table diybean.
 */
public class DiyBean extends LitePalSupport {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
