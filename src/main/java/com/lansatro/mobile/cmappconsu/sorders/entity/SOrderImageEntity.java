/*
 * Wraps a single Drawable for one image slot; it holds no other state, and the drawable stays null
 * until setImg is called.
 */
package com.lansatro.mobile.cmappconsu.sorders.entity;

import android.graphics.drawable.Drawable;

/**
 * One image slot of a new share: the drawable shown on the slot button (the placeholder until a
 * photo is taken or picked).
 */
public class SOrderImageEntity {
    private Drawable img;

    public SOrderImageEntity() {
    }

    public Drawable getImg() {
        return img;
    }

    public void setImg(Drawable img) {
        this.img = img;
    }
}
