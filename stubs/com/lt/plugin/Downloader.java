// Stand-in for the host app's plug-in API, which no registry serves.
package com.lt.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Fetches http, https and file URLs off the main thread and calls back on the main thread with
 * (result, null), or (null, an error message) when the fetch fails.
 */
public final class Downloader {

    public static void downloadBitmap(Context context, String url, PairCallback<Bitmap, String> callback) {
        fetch(url, BitmapFactory::decodeStream, callback);
    }

    public static void downloadFile(Context context, String url, File target, PairCallback<File, String> callback) {
        fetch(url, in -> {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return target;
        }, callback);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private interface Reader<T> {
        T read(InputStream in) throws IOException;
    }

    private static <T> void fetch(String url, Reader<T> reader, PairCallback<T, String> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            T result = null;
            String error;
            try (InputStream in = new URL(url).openStream()) {
                result = reader.read(in);
                error = result == null ? "cannot decode " + url : null;
            } catch (Exception e) {
                error = e.toString();
            }
            T ret = result;
            String err = error;
            main.post(() -> callback.onResult(ret, err));
        }).start();
    }
}
