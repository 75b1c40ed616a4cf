// Stand-in for the Weibo SDK, which no registry serves: it hands messages to the Weibo app.
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Keeps the app's settings, and holds in one place what this stand-in and the Weibo app say to
 * each other: the app's package, and the Intent extras of a request and of the app's answer.
 */
public class WbSdk {
    public static final String PACKAGE = "com.sina.weibo";
    public static final String ACTION_LOGIN = "com.sina.weibo.action.LOGIN";
    public static final String ACTION_SHARE = "com.sina.weibo.action.SHARE";
    public static final String ACTION_STORY = "com.sina.weibo.action.STORY";

    // a request: the app's settings, then each part of a message that is set
    public static final String APP_KEY = "appKey", REDIRECT_URL = "redirectUrl", SCOPE = "scope";
    public static final String TEXT = "text", IMAGE = "image", TITLE = "title", DESCRIPTION = "description",
            ACTION_URL = "actionUrl", THUMB = "thumb", IMAGES = "images", VIDEO = "video",
            STORY_IMAGE = "storyImage", STORY_VIDEO = "storyVideo";

    // the answer: RESULT is OK, CANCEL or FAIL; a login's token, or its error
    public static final String RESULT = "result";
    public static final int OK = 0, CANCEL = 1, FAIL = 2;
    public static final String UID = "uid", TOKEN = "token", REFRESH_TOKEN = "refreshToken",
            EXPIRES_TIME = "expiresTime", PHONE_NUM = "phoneNum", ERROR_CODE = "errorCode",
            ERROR_MESSAGE = "errorMessage";

    private static AuthInfo authInfo;

    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    /** A request to the Weibo app, carrying the app's settings. */
    public static Intent request(String action) {
        return new Intent(action).setPackage(PACKAGE)
                .putExtra(APP_KEY, authInfo.getAppKey())
                .putExtra(REDIRECT_URL, authInfo.getRedirectUrl())
                .putExtra(SCOPE, authInfo.getScope());
    }

    /** The outcome of the Weibo app's answer; no answer at all means that the user backed out. */
    public static int result(Intent data) {
        return data == null ? CANCEL : data.getIntExtra(RESULT, FAIL);
    }
}
