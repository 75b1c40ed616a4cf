// Stand-in for the Weibo SDK, which no registry serves: it hands messages to the Weibo app.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** A shared item with a title, description, link and thumbnail. */
public class BaseMediaObject {
    public String title;
    public String description;
    public String actionUrl;
    private Bitmap thumbImage;

    public void setThumbImage(Bitmap thumbImage) {
        this.thumbImage = thumbImage;
    }

    public Bitmap getThumbImage() {
        return thumbImage;
    }
}
