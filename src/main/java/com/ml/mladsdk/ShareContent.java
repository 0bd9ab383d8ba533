/*
 * Holder for what the host shares: a link given by title, description and thumbnail, or a single
 * image. The fields are independent, and nothing here checks which of the two sets is filled.
 */
package com.ml.mladsdk;

import android.graphics.Bitmap;

/**
 * What the host shares: a link's title, description and thumbnail, or an image.
 */
public class ShareContent {
    private String title;
    private String description;
    /**
     * Bitmaps are held by reference and are not copied.
     */
    private Bitmap thumbnail;
    private Bitmap image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
