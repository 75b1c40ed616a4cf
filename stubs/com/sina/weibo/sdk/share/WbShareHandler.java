// Stand-in for the Weibo SDK, which no registry serves: it hands messages to the Weibo app.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.StoryMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/** Hands a message to the Weibo app, which answers as an activity result. */
public class WbShareHandler {
    public static final int REQUEST_CODE = 765;
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Nothing to register here: the app's settings go with each request. */
    public void registerApp() {
    }

    /** clientOnly has no effect: the stand-in always shares through the Weibo app. */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = WbSdk.request(WbSdk.ACTION_SHARE);
        if (message.textObject != null) {
            intent.putExtra(WbSdk.TEXT, message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra(WbSdk.IMAGE, message.imageObject.getImage());
        }
        BaseMediaObject media = message.mediaObject;
        if (media != null) {
            intent.putExtra(WbSdk.TITLE, media.title).putExtra(WbSdk.DESCRIPTION, media.description)
                    .putExtra(WbSdk.ACTION_URL, media.actionUrl).putExtra(WbSdk.THUMB, media.getThumbImage());
        }
        if (message.multiImageObject != null) {
            intent.putParcelableArrayListExtra(WbSdk.IMAGES, message.multiImageObject.getImageList());
        }
        if (message.videoSourceObject != null) {
            intent.putExtra(WbSdk.VIDEO, message.videoSourceObject.videoPath);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void shareToStory(StoryMessage message) {
        activity.startActivityForResult(WbSdk.request(WbSdk.ACTION_STORY)
                .putExtra(WbSdk.STORY_IMAGE, message.getImageUri())
                .putExtra(WbSdk.STORY_VIDEO, message.getVideoUri()), REQUEST_CODE);
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        int result = WbSdk.result(data);
        if (result == WbSdk.OK) {
            callback.onWbShareSuccess();
        } else if (result == WbSdk.CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
