package com.video.light.best.callflash.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of gifts; getGifts is the live list.
 */
public class GiftGroup {
    private String name;
    private final List<GiftBean> gifts = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public void addGift(GiftBean gift) {
        gifts.add(gift);
    }

    public List<GiftBean> getGifts() {
        return gifts;
    }

    public void clear() {
        gifts.clear();
    }
}
