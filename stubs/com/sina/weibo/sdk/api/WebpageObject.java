// Stand-in for the Weibo SDK, which no registry serves: it hands messages to the Weibo app.
package com.sina.weibo.sdk.api;

/** A shared web page: its title, description, link and thumbnail. */
public class WebpageObject extends BaseMediaObject {
}
