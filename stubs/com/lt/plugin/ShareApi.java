// Stand-in for the host app's plug-in API, which no registry serves.
package com.lt.plugin;

/** The host's sharing interface, which a share plug-in implements. */
public interface ShareApi {
    void shareWebpage(PluginHost host, String text, String title, String description, String thumbUrl,
                      String link, ResultCallback<String> callback);
}
