// Stand-in for the Weibo SDK, which no registry serves: it hands messages to the Weibo app.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/** Logs in through the Weibo app, which answers as an activity result. */
public class SsoHandler {
    public static final int REQUEST_CODE = 32973;
    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        activity.startActivityForResult(WbSdk.request(WbSdk.ACTION_LOGIN), REQUEST_CODE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        int result = WbSdk.result(data);
        if (result == WbSdk.OK) {
            listener.onSuccess(new Oauth2AccessToken(data));
        } else if (result == WbSdk.CANCEL) {
            listener.cancel();
        } else {
            listener.onFailure(new WbConnectErrorMessage(data.getStringExtra(WbSdk.ERROR_CODE),
                    data.getStringExtra(WbSdk.ERROR_MESSAGE)));
        }
    }
}
