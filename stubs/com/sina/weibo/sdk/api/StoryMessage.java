// Stand-in for the Weibo SDK, which no registry serves: it hands messages to the Weibo app.
package com.sina.weibo.sdk.api;

import android.net.Uri;

/** A story: one image or one video. */
public class StoryMessage {
    private Uri imageUri;
    private Uri videoUri;

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public Uri getVideoUri() {
        return videoUri;
    }
}
