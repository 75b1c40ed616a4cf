// Stand-in for the host app's plug-in API, which no registry serves.
package com.lt.plugin;

/** The JS bridge's side of a call: it takes the plug-in's answer as JSON. */
public interface JsCallback {
    /** ok is false for an error, whose json then holds its code and message. */
    void call(boolean ok, String json);
}
