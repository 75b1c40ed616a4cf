// Stand-in for the host app's plug-in API, which no registry serves.
package com.lt.plugin;

public interface PairCallback<A, B> {
    void onResult(A first, B second);
}
