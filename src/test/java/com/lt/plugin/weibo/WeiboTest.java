/*
 * Drives Weibo's JS entry points through WeiboExample.call, which invokes a method by name on a
 * new Weibo with a host Activity, answers permission prompts, records each request sent to the
 * Weibo app in received and replies to it with the given Intent. The tests check the JSON answer
 * and the extras of the recorded requests. Image fixtures are real PNG files in a temporary
 * folder, passed as file URIs, which Downloader fetches on a worker thread and hands back through
 * the main looper. Downloaded copies land in the public Downloads directory under fixed names.
 */
package com.lt.plugin.weibo;

import static com.lt.plugin.weibo.WeiboExample.call;
import static com.lt.plugin.weibo.WeiboExample.host;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.Gson;
import com.lt.plugin.PluginHost;
import com.sina.weibo.sdk.WbSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Each call through Weibo's JS entry points as the host calls them, then the error paths. */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest {
    /**
     * A bare success answer from the Weibo app; the login test copies it and adds token extras.
     */
    private static final Intent OK = new Intent().putExtra(WbSdk.RESULT, WbSdk.OK);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by every call in one test, so index 0 is the first request and index 1 the second.
     */
    private final List<Intent> received = new ArrayList<>();

    private String share(PluginHost host, String json, boolean grant, Intent reply) throws Exception {
        return call(host, "share", json, grant, reply, received);
    }

    /**
     * Gson writes a string as a quoted, escaped JSON string, which is how JsResponder serializes
     * any string answer.
     */
    private static String quoted(String text) {
        return new Gson().toJson(text);
    }

    /**
     * Writes a blank width by height ARGB bitmap as a PNG file and returns its file URI, which
     * Downloader opens through java.net.URL.
     */
    private String png(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /**
     * The file the plug-in is expected to save under the public Downloads directory.
     */
    private static File download(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    /** The next request to the Weibo app, for a share started without a callback. */
    private static Intent started(PluginHost host) throws Exception {
        // Polls every 10 ms for up to 10 s, idling the main looper each time so posted download
        // callbacks run; the result is null if nothing was sent.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
            if (sent != null) {
                return sent.intent;
            }
        }
        return null;
    }

    @Test
    public void installedAnswersWhetherTheWeiboAppIsThere() throws Exception {
        // Gson writes the boolean answer as the bare JSON literal false or true.
        assertEquals("false", call(host(false), "installed", "{}", true, OK, received));
        assertEquals("true", call(host(true), "installed", "{}", true, OK, received));
    }

    @Test
    public void loginAnswersTheTokenThatTheWeiboAppGives() throws Exception {
        PluginHost host = host(true);
        // The expiry is put as a long because Oauth2AccessToken reads it with getLongExtra; an int
        // extra would read back as 0.
        Intent token = new Intent(OK).putExtra(WbSdk.UID, "u1").putExtra(WbSdk.TOKEN, "t1")
                .putExtra(WbSdk.REFRESH_TOKEN, "r1").putExtra(WbSdk.EXPIRES_TIME, 99L).putExtra(WbSdk.PHONE_NUM, "p1");
        // The keys follow the order in which AuthResult declares its fields.
        assertEquals("{\"uid\":\"u1\",\"token\":\"t1\",\"refreshToken\":\"r1\",\"expiresTime\":99,\"phoneNum\":\"p1\"}",
                call(host, "login", "{}", true, token, received));
        assertEquals(WbSdk.ACTION_LOGIN, received.get(0).getAction());
        // The request carries the app key from the plugin's string resource, added by
        // WbSdk.request.
        assertEquals(host.getString(R.string.p_weibo_appkey), received.get(0).getStringExtra(WbSdk.APP_KEY));
    }

    @Test
    public void loginReportsCancelAndFailureAsErrorOne() throws Exception {
        PluginHost host = host(true);
        // A null reply comes back as RESULT_CANCELED with no data, which WbSdk.result maps to
        // CANCEL, reported as code 1.
        assertEquals("error {\"code\":1,\"message\":" + quoted(host.getString(R.string.plugin_weibo_sso_cancel)) + "}",
                call(host, "login", "{}", true, null, received));
        Intent failure = new Intent().putExtra(WbSdk.RESULT, WbSdk.FAIL)
                .putExtra(WbSdk.ERROR_CODE, "21").putExtra(WbSdk.ERROR_MESSAGE, "denied");
        // The failure's code and message are joined with a space, here "21 denied", into the fail
        // string.
        assertEquals("error {\"code\":1,\"message\":" + quoted(host.getString(R.string.plugin_weibo_sso_fail, "21 denied")) + "}",
                call(host, "login", "{}", true, failure, received));
    }

    @Test
    public void shareTextSendsTheText() throws Exception {
        // A successful share answers null, which the JS side receives as the text "null".
        assertEquals("null", share(host(true), "{\"text\":\"hi\"}", true, OK));
        assertEquals("hi", received.get(0).getStringExtra(WbSdk.TEXT));
    }

    @Test
    public void shareImageUrlSendsTheDownloadedImageWithTheText() throws Exception {
        String json = "{\"text\":\"hi\",\"i\":{\"imageUrl\":\"" + png("a.png", 30, 20) + "\"}}";
        assertEquals("null", share(host(true), json, true, OK));
        Bitmap image = received.get(0).getParcelableExtra(WbSdk.IMAGE);
        assertEquals(30, image.getWidth());
        assertEquals("hi", received.get(0).getStringExtra(WbSdk.TEXT));
        PluginHost host = host(true);
        // Called with no callback, nothing is answered, so the request reaching the Weibo app is
        // the only sign that the share ran.
        new Weibo().shareImageUrl(host, "no callback", png("b.png", 5, 5), null);
        assertEquals("no callback", started(host).getStringExtra(WbSdk.TEXT));
    }

    @Test
    public void shareVideoSavesItInDownloadsAndSendsIt() throws Exception {
        File video = folder.newFile("v.mp4");
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        PluginHost host = host(true);
        assertEquals("null", share(host, "{\"v\":{\"videoUrl\":\"" + Uri.fromFile(video) + "\"}}", true, OK));
        // The video is copied to Downloads as _sharewb.mp4, and that copy's file URI is what gets
        // sent.
        assertEquals(Uri.fromFile(download("_sharewb.mp4")), received.get(0).getParcelableExtra(WbSdk.VIDEO));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(download("_sharewb.mp4").toPath()));
        new Weibo().shareVideo(host, "no callback", Uri.fromFile(video).toString(), null);
        assertEquals("no callback", started(host).getStringExtra(WbSdk.TEXT));
    }

    @Test
    public void shareWebpageSendsThePageWithItsThumbnailScaled() throws Exception {
        // The 300 by 200 thumbnail is checked below to come out 128 by 128, so its aspect ratio is
        // not kept.
        String json = "{\"w\":{\"title\":\"T\",\"desc\":\"D\",\"link\":\"http://a/b\",\"imgUrl\":\"" + png("t.png", 300, 200) + "\"}}";
        assertEquals("null", share(host(true), json, true, OK));
        Intent page = received.get(0);
        assertEquals("T D http://a/b", page.getStringExtra(WbSdk.TITLE) + " " + page.getStringExtra(WbSdk.DESCRIPTION)
                + " " + page.getStringExtra(WbSdk.ACTION_URL));
        Bitmap thumb = page.getParcelableExtra(WbSdk.THUMB);
        assertEquals(128, thumb.getWidth());
        assertEquals(128, thumb.getHeight());
    }

    @Test
    public void shareImagesSendsTheDownloadedOnes() throws Exception {
        // Of four entries, the empty one is skipped and the missing file fails to download. The
        // names count only non-empty URLs: b.png is fourth in the list but third non-empty, so it
        // becomes _sharewb-2.jpg.
        String json = "{\"j\":{\"images\":[\"" + png("a.png", 5, 5) + "\",\"\",\"file:///missing.png\",\"" + png("b.png", 6, 6) + "\"]}}";
        assertEquals("null", share(host(true), json, true, OK));
        // Compared as a set because the downloads may finish in any order.
        Set<Uri> sent = new HashSet<>(received.get(0).<Uri>getParcelableArrayListExtra(WbSdk.IMAGES));
        assertEquals(Set.of(Uri.fromFile(download("_sharewb-0.jpg")), Uri.fromFile(download("_sharewb-2.jpg"))), sent);
    }

    @Test
    public void shareStorySendsTheImageElseTheVideo() throws Exception {
        PluginHost host = host(true);
        String image = png("a.png", 5, 5);
        // With both URLs given, the image is sent and no video is.
        assertEquals("null", share(host, "{\"s\":{\"imageUrl\":\"" + image + "\",\"videoUrl\":\"" + image + "\"}}", true, OK));
        assertEquals(Uri.fromFile(download("_sharewb.jpg")), received.get(0).getParcelableExtra(WbSdk.STORY_IMAGE));
        assertEquals(null, received.get(0).getParcelableExtra(WbSdk.STORY_VIDEO));
        // The second request is at index 1 of received.
        assertEquals("null", share(host, "{\"s\":{\"videoUrl\":\"" + image + "\"}}", true, OK));
        assertEquals(Uri.fromFile(download("_sharewb.mp4")), received.get(1).getParcelableExtra(WbSdk.STORY_VIDEO));
    }

    @Test
    public void shareReportsAMissingAppAndTheWeiboAppsCancelAndFailure() throws Exception {
        PluginHost host = host(false);
        // Without the Weibo app the share is refused before any request is sent.
        assertEquals(quoted(host.getString(R.string.plugin_weibo_no_weibo)), share(host, "{\"text\":\"hi\"}", true, OK));
        assertTrue(received.isEmpty());
        host = host(true);
        assertEquals(quoted(host.getString(R.string.plugin_weibo_share_cancel)), share(host, "{\"text\":\"hi\"}", true, null));
        // A FAIL answer needs no error extras to be reported as the share failure.
        Intent failure = new Intent().putExtra(WbSdk.RESULT, WbSdk.FAIL);
        assertEquals(quoted(host.getString(R.string.plugin_weibo_share_fail)), share(host, "{\"text\":\"hi\"}", true, failure));
    }

    @Test
    public void shareReportsFailedDownloadsAndDeniedStorage() throws Exception {
        PluginHost host = host(true);
        // With storage denied, the share stops at the permission step with the save message.
        assertEquals(quoted(host.getString(R.string.plugin_weibo_save)),
                share(host, "{\"v\":{\"videoUrl\":\"file:///missing.mp4\"}}", false, OK));
        // A failed single-image download answers Downloader's own error text, which names the
        // missing file.
        assertTrue(share(host, "{\"i\":{\"imageUrl\":\"file:///missing.png\"}}", true, OK).contains("missing.png"));
        assertEquals(quoted(host.getString(R.string.plugin_weibo_down_fail)),
                share(host, "{\"s\":{\"imageUrl\":\"file:///missing.png\"}}", true, OK));
        // Sent only when every listed image fails to download.
        assertEquals(quoted("no image download"), share(host, "{\"j\":{\"images\":[\"file:///missing.png\"]}}", true, OK));
        assertTrue(received.isEmpty());
    }

    @Test
    public void shareReportsMissingUrls() throws Exception {
        PluginHost host = host(true);
        assertEquals(quoted("videoUrl required"), share(host, "{\"v\":{}}", true, OK));
        assertEquals(quoted("imageUrls required"), share(host, "{\"j\":{\"images\":[\"\"]}}", true, OK));
        assertEquals(quoted("imageUrl or videoUrl required"), share(host, "{\"s\":{}}", true, OK));
        // Every error path above stopped before reaching the Weibo app.
        assertTrue(received.isEmpty());
    }
}
