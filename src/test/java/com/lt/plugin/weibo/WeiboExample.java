package com.lt.plugin.weibo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;

import com.lt.plugin.JsCallback;
import com.lt.plugin.PluginHost;
import com.sina.weibo.sdk.WbSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part, under Robolectric: calls Weibo's JS entry point -Dcall (installed, login or
 * share) with the JSON -Djson and prints the answer. It plays the device, the user and the Weibo
 * app too: the app is installed unless -Dinstalled=false, storage permission is granted unless
 * -Dgrant=false, and the Weibo app prints what it received and answers -Danswer: ok (a login
 * gives -Duid and -Dtoken), cancel, or fail with -Dcode and -Dmessage.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboExample {

    @Test
    public void run() throws Exception {
        PluginHost host = host(!"false".equals(System.getProperty("installed")));
        List<Intent> received = new ArrayList<>();
        String answer = call(host, System.getProperty("call", "installed"), System.getProperty("json", "{}"),
                !"false".equals(System.getProperty("grant")), reply(System.getProperty("answer", "ok")), received);
        for (Intent intent : received) {
            System.out.println("Weibo app received " + intent.getAction() + ":");
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                System.out.println("  " + key + " = " + (value instanceof Bitmap
                        ? "image " + ((Bitmap) value).getWidth() + "x" + ((Bitmap) value).getHeight() : value));
            }
        }
        System.out.println("JS answer: " + answer);
    }

    private static Intent reply(String answer) {
        if (answer.equals("cancel")) {
            return null;
        }
        if (answer.equals("fail")) {
            return new Intent().putExtra(WbSdk.RESULT, WbSdk.FAIL)
                    .putExtra(WbSdk.ERROR_CODE, System.getProperty("code", "21"))
                    .putExtra(WbSdk.ERROR_MESSAGE, System.getProperty("message", "denied"));
        }
        return new Intent().putExtra(WbSdk.RESULT, WbSdk.OK).putExtra(WbSdk.UID, System.getProperty("uid", "10001"))
                .putExtra(WbSdk.TOKEN, System.getProperty("token", "token1"));
    }

    /** A host Activity, on a device that has the Weibo app or not. */
    static PluginHost host(boolean weiboInstalled) {
        PluginHost host = Robolectric.buildActivity(PluginHost.class).setup().get();
        if (weiboInstalled) {
            PackageInfo app = new PackageInfo();
            app.packageName = WbSdk.PACKAGE;
            shadowOf(host.getPackageManager()).installPackage(app);
        }
        return host;
    }

    /**
     * Calls the JS entry point as the bridge does, and until the answer comes (10 s at most) answers
     * each permission request as the user would (grant) and each request to the Weibo app with reply
     * (null: the user backed out), adding the request to received. Returns the JSON, after "error " for an error.
     */
    static String call(PluginHost host, String method, String json, boolean grant, Intent reply,
                       List<Intent> received) throws Exception {
        String[] answer = {null};
        JsCallback callback = (ok, value) -> answer[0] = ok ? value : "error " + value;
        Weibo.class.getMethod(method, JSONObject.class, PluginHost.class, JsCallback.class)
                .invoke(new Weibo(), new JSONObject(json), host, callback);
        ShadowActivity activity = shadowOf(host);
        for (long end = System.currentTimeMillis() + 10000; answer[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult sent = activity.getNextStartedActivityForResult();
            if (sent == null) {
                Thread.sleep(10);
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(sent.intent.getAction())) {
                String[] names = sent.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                int[] results = new int[names.length];
                Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (grant) {
                    shadowOf(host.getApplication()).grantPermissions(names);
                }
                activity.receiveResult(sent.intent, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            } else {
                received.add(sent.intent);
                activity.receiveResult(sent.intent, reply == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, reply);
            }
        }
        return answer[0];
    }
}
