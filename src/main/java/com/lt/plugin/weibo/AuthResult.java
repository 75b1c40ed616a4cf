package com.lt.plugin.weibo;

/**
 * What a Weibo login gives the JS side: the token's fields, as authorize copies them.
 */
public class AuthResult {
    public String uid;
    public String token;
    public String refreshToken;
    public long expiresTime;
    public String phoneNum;
}
