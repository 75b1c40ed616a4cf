// Stand-in for the host app's plug-in API, which no registry serves.
package com.lt.plugin;

/** An error answer to the JS side. */
public class PluginError {
    public final int code;
    public final String message;

    public PluginError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
