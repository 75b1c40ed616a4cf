// Stand-in for the host app's plug-in API, which no registry serves.
package com.lt.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * The host's Activity that is handed to each plug-in: it passes activity results to the listener
 * that is set, and asks for permissions on a plug-in's behalf.
 */
public class PluginHost extends Activity {

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    private static final int PERMISSION_REQUEST = 1;
    private ActivityResultListener activityResultListener;
    private PermissionCallback permissionCallback;

    /** null clears it. */
    public void setActivityResultListener(ActivityResultListener listener) {
        activityResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Answers true at once when every permission is held; else shows the rationale and asks. */
    public void requestPermission(PermissionCallback callback, int rationaleRes, String... permissions) {
        boolean held = true;
        for (String permission : permissions) {
            held &= checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (held) {
            callback.onResult(true);
            return;
        }
        permissionCallback = callback;
        Toast.makeText(this, rationaleRes, Toast.LENGTH_LONG).show();
        requestPermissions(permissions, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST || permissionCallback == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        callback.onResult(granted);
    }
}
