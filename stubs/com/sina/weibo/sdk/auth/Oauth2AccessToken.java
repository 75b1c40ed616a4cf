// Stand-in for the Weibo SDK, which no registry serves: it hands messages to the Weibo app.
package com.sina.weibo.sdk.auth;

import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;

/** The token of a login, as the Weibo app answered it. */
public class Oauth2AccessToken {
    private final Intent answer;

    public Oauth2AccessToken(Intent answer) {
        this.answer = answer;
    }

    public String getUid() {
        return answer.getStringExtra(WbSdk.UID);
    }

    public String getToken() {
        return answer.getStringExtra(WbSdk.TOKEN);
    }

    public String getRefreshToken() {
        return answer.getStringExtra(WbSdk.REFRESH_TOKEN);
    }

    public long getExpiresTime() {
        return answer.getLongExtra(WbSdk.EXPIRES_TIME, 0);
    }

    public String getPhoneNum() {
        return answer.getStringExtra(WbSdk.PHONE_NUM);
    }
}
