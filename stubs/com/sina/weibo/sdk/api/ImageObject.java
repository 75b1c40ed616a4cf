// Stand-in for the Weibo SDK, which no registry serves: it hands messages to the Weibo app.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    private Bitmap image;

    public void setImageObject(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }
}
