// Stand-in for the host app's plug-in API, which no registry serves.
package com.lt.plugin;

public interface ResultCallback<T> {
    void onResult(T result);
}
