// Stand-in for the Weibo SDK, which no registry serves: it hands messages to the Weibo app.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
