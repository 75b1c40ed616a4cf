// Stand-in for the host app's plug-in API, which no registry serves.
package com.lt.plugin;

import com.google.gson.Gson;

/** Hands an answer to the JS side as JSON: a PluginError as an error, anything else as the value. */
public final class JsResponder {
    private static final Gson GSON = new Gson();

    public static void respond(Object value, JsCallback callback) {
        if (callback != null) {
            callback.call(!(value instanceof PluginError), GSON.toJson(value));
        }
    }
}
