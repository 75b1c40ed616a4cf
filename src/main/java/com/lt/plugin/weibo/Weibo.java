/*
 * Connects a JavaScript-facing plugin host to the Sina Weibo SDK for login, install checks and
 * sharing of text, an image, a video, a web page, an image set or a story. Each share entry point
 * first checks that Weibo is installed. Where media is involved, it asks for storage permission,
 * downloads the media into a Bitmap or a fixed file under the public Downloads directory behind a
 * progress dialog, and then funnels into sendShare. sendShare and authorize both install the SDK
 * lazily through initSdk, whose one-time flag is the only state the instance keeps, and both
 * receive the SDK's answer through a temporary activity-result listener on the host. Results reach
 * callers as a null string on success or an error text, and share, login and installed adapt these
 * to JsCallback responses.
 */
package com.lt.plugin.weibo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lt.plugin.Downloader;
import com.lt.plugin.JsCallback;
import com.lt.plugin.JsResponder;
import com.lt.plugin.PairCallback;
import com.lt.plugin.PluginError;
import com.lt.plugin.PluginHost;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.ShareApi;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.StoryMessage;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Weibo implements ShareApi {

    /**
     * Set once initSdk has called WbSdk.install. It is per instance, so a second Weibo object
     * would install again. It stays false when configuration is missing, so each later call
     * retries.
     */
    private boolean sdkInstalled = false;

    /**
     * Central send path that every share variant ends in, with any of text and the media arguments
     * possibly null. It installs the SDK first and, on failure, reports that error to the callback
     * without sharing. The callback then gets null on success, the plugin_weibo_share_cancel text
     * on cancel and the plugin_weibo_share_fail text on failure.
     */
    private void sendShare(final PluginHost host, String text,ImageObject imgObject,BaseMediaObject media,MultiImageObject multiImage,VideoSourceObject videoSource, StoryMessage storyMessage,final ResultCallback<String> callback){
        String error = initSdk(host.getApplicationContext());
        if (!TextUtils.isEmpty(error)){
            if (callback != null){
                callback.onResult(error);
            }
            return;
        }

        // A new handler is created and registered for every share, and the listener below captures
        // this handler for this share only.
        final WbShareHandler shareHandler = new WbShareHandler(host);
        shareHandler.registerApp();
        // The listener must be in place before the share starts, because the SDK's answer arrives
        // through the host's activity result. It ignores requestCode and resultCode and hands only
        // the Intent to doResultIntent.
        host.setActivityResultListener(new PluginHost.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                shareHandler.doResultIntent(data, new WbShareCallback() {
                    @Override
                    public void onWbShareSuccess() {
                        // Each outcome detaches the listener before reporting, so a later activity
                        // result is not routed to this finished share.
                        host.setActivityResultListener(null);
                        if (callback != null){
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onWbShareCancel() {
                        host.setActivityResultListener(null);
                        if (callback != null){
                            callback.onResult(host.getString(R.string.plugin_weibo_share_cancel));
                        }
                    }

                    @Override
                    public void onWbShareFail() {
                        host.setActivityResultListener(null);
                        if (callback != null){
                            callback.onResult(host.getString(R.string.plugin_weibo_share_fail));
                        }
                    }
                });
            }
        });

        // A story message takes precedence: when it is present, text and every other media
        // argument are ignored and shareToStory is used instead of a multi-message.
        if (storyMessage != null){
            shareHandler.shareToStory(storyMessage);
        }else {
            WeiboMultiMessage message = new WeiboMultiMessage();
            // Each part is attached only when supplied, so shareText yields a message with just a
            // textObject. An empty text string adds no TextObject even when media is present.
            if (!TextUtils.isEmpty(text)){
                TextObject textObject = new TextObject();
                textObject.text = text;
                message.textObject = textObject;
            }
            if (imgObject != null){
                message.imageObject = imgObject;
            }
            if (media != null){
                message.mediaObject = media;
            }

            if (multiImage != null){
                message.multiImageObject = multiImage;
            }

            if (videoSource != null){
                message.videoSourceObject = videoSource;
            }

            shareHandler.shareMessage(message, false);
        }
    }

    /**
     * Returns false after giving the plugin_weibo_no_weibo text to the callback, if there is one,
     * when Weibo is not installed. Callers must stop on false, as every share method here does.
     */
    boolean ensureInstalled(PluginHost host,ResultCallback<String> callback){
        boolean wbInstalled = isWeiboInstalled(host);
        if (!wbInstalled){
            if (callback != null){
                callback.onResult(host.getString(R.string.plugin_weibo_no_weibo));
            }
            return false;
        }
        return true;
    }

    /**
     * Text-only share. No permission or download is involved, so it goes straight to sendShare
     * after the install check.
     */
    public void shareText(PluginHost host,String text,ResultCallback<String> callback) {
        if (!ensureInstalled(host,callback)){
            return;
        }
        sendShare(host,text,null,null,null,null,null,callback);
    }

    /**
     * Downloads the image into a Bitmap behind an indeterminate progress dialog and shares it as
     * the message image along with the text. The dialog is dismissed on both outcomes. A failed
     * download reports the downloader's error or, when that is empty, the plugin_weibo_down_fail
     * text.
     */
    public void shareImageUrl(final PluginHost host,final String text,String imageUrl,final ResultCallback<String> callback) {
        if (!ensureInstalled(host,callback)){
            return;
        }
        final MaterialDialog finalProgress = new MaterialDialog.Builder(host)
                .content(R.string.plugin_weibo_down)
                .progress(true, 0)
                .show();

        Downloader.downloadBitmap(host, imageUrl, new PairCallback<Bitmap, String>() {
            @Override
            public void onResult(Bitmap ret, String error) {
                finalProgress.dismiss();
                if (ret != null){
                    ImageObject imgObject = new ImageObject();
                    imgObject.setImageObject(ret);
                    sendShare(host, text, imgObject, null, null, null, null, callback);
                }else if (callback != null){
                    callback.onResult(TextUtils.isEmpty(error)?host.getString(R.string.plugin_weibo_down_fail):error);
                }
            }
        });
    }

    /**
     * Shares a downloaded video file with the text. An empty videoUrl is rejected with "videoUrl
     * required" before any permission prompt.
     */
    public void shareVideo(final PluginHost host,final String text,String videoUrl, final ResultCallback<String> callback) {
        if (!ensureInstalled(host,callback)){
            return;
        }
        if (TextUtils.isEmpty(videoUrl)){
            if (callback != null){
                callback.onResult("videoUrl required");
            }
            return;
        }
        // Storage read and write permission is requested with plugin_weibo_save as its rationale
        // text. The same text is reported to the callback when permission is denied.
        host.requestPermission(new PluginHost.PermissionCallback() {

            @Override
            public void onResult(boolean granted) {
                if (!granted){
                    if (callback != null){
                        callback.onResult(host.getString(R.string.plugin_weibo_save));
                    }
                    return;
                }
                File video;
                try {
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    if (!dir.exists()){
                        dir.mkdir();
                    }
                    // The download always targets the same file, _sharewb.mp4 in the public
                    // Downloads directory, so each video share overwrites the previous one.
                    // shareStory's video branch uses the same path.
                    video = new File(dir, "_sharewb.mp4");
                }catch (Exception e){
                    e.printStackTrace();
                    return;
                }
                final MaterialDialog finalProgress = new MaterialDialog.Builder(host)
                        .content(R.string.plugin_weibo_down)
                        .progress(true, 0)
                        .show();

                Downloader.downloadFile(host, videoUrl, video, new PairCallback<File, String>() {
                    @Override
                    public void onResult(File ret, String error) {
                        finalProgress.dismiss();
                        if (ret != null){
                            VideoSourceObject videoObject = new VideoSourceObject();
                            // The SDK receives the local file as a file Uri built from the
                            // downloaded File, not the remote URL.
                            videoObject.videoPath = Uri.fromFile(ret);
                            sendShare(host, text, null, null, null, videoObject, null, callback);
                        }else if (callback != null){
                            callback.onResult(TextUtils.isEmpty(error)?host.getString(R.string.plugin_weibo_down_fail):error);
                        }
                    }
                });
            }
        },
                R.string.plugin_weibo_save,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        );
    }

    /**
     * Builds a WebpageObject from title, description and link and shares it as the message's media
     * object along with the text. The thumbnail is optional: when thumbUrl is empty, or its
     * download fails, the page is shared without a thumb image. No progress dialog is shown on
     * this path.
     */
    @Override
    public void shareWebpage(final PluginHost host,final String text,final String title, final String description, String thumbUrl, final String link, final ResultCallback<String> callback) {
        if (!ensureInstalled(host,callback)){
            return;
        }
        final WebpageObject webpage = new WebpageObject();
        webpage.title = title;
        webpage.description = description;
        webpage.actionUrl = link;

        if (!TextUtils.isEmpty(thumbUrl)) {
            Downloader.downloadBitmap(host, thumbUrl, new PairCallback<Bitmap, String>() {
                @Override
                public void onResult(Bitmap ret, String error) {
                    if (ret != null) {
                        // The downloaded bitmap goes through Downloader.scaleBitmap with 128 by
                        // 128 as the target before it is attached as the thumbnail.
                        Bitmap bitmap = Downloader.scaleBitmap(ret, 128, 128);
                        webpage.setThumbImage(bitmap);
                    }
                    // Runs whether or not the thumbnail downloaded, and the download error text is
                    // discarded.
                    sendShare(host, text, null, webpage, null, null, null,callback);
                }
            });
        }else{
            sendShare(host, text, null, webpage, null, null, null,callback);
        }
    }

    /**
     * Shares several images as one MultiImageObject. A null or empty array is rejected with
     * "imageUrls required". Otherwise storage permission is requested and denied the same way as
     * in shareVideo.
     */
    public void shareImages(final PluginHost host,final String text,final String[] imageUrls, final ResultCallback<String> callback) {
        if (!ensureInstalled(host,callback)){
            return;
        }
        if (imageUrls == null || imageUrls.length == 0){
            if (callback != null){
                callback.onResult("imageUrls required");
            }
            return;
        }
        host.requestPermission(new PluginHost.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (!granted){
                    if (callback != null){
                        callback.onResult(host.getString(R.string.plugin_weibo_save));
                    }
                    return;
                }
                // Collects one entry per finished download: a file Uri on success or null on
                // failure. Entries are appended in callback order, which need not match imageUrls
                // order, and the list size serves as the completion counter.
                final ArrayList<Uri> uris = new ArrayList<Uri>(imageUrls.length);

                final MaterialDialog finalProgress = new MaterialDialog.Builder(host)
                        .content(R.string.plugin_weibo_down)
                        .progress(true, 0)
                        .show();

                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (!dir.exists()){
                    dir.mkdir();
                }
                for (int i=0;i<imageUrls.length;++i) {
                    String url = imageUrls[i];
                    // Each image gets its own index-based name, _sharewb-0.jpg, _sharewb-1.jpg and
                    // so on. Downloads in one call therefore do not overwrite each other, but they
                    // do replace the files of an earlier call.
                    File tmp = new File(dir, "_sharewb-" + i + ".jpg");
                    Downloader.downloadFile(host, url, tmp, new PairCallback<File, String>() {
                        @Override
                        public void onResult(File ret, String error) {
                            uris.add(ret != null ? Uri.fromFile(ret) : null);
                            // Only the callback that brings the count to imageUrls.length goes on
                            // to share. Example with three URLs where the second fails: uris ends
                            // as [a, null, c], active becomes [a, c] and two images are shared. If
                            // all three fail, active is empty and "no image download" is reported.
                            if (uris.size() == imageUrls.length) {
                                finalProgress.dismiss();
                                ArrayList<Uri> active = new ArrayList<>();
                                for (Uri uri : uris) {
                                    if (uri != null) {
                                        active.add(uri);
                                    }
                                }
                                if (active.size() == 0) {
                                    if (callback != null){
                                        callback.onResult("no image download");
                                    }
                                } else {
                                    MultiImageObject multiImage = new MultiImageObject();
                                    multiImage.setImageList(active);
                                    sendShare(host, text, null, null, multiImage, null, null,callback);
                                }
                            }
                        }
                    });
                }
            }
        },
                R.string.plugin_weibo_save,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        );
    }

    /**
     * Shares a single image or video to the story. imageUrl wins when both are given, and when
     * both are empty the callback gets "imageUrl or videoUrl required". Each branch requests
     * storage permission and downloads to a fixed file, _sharewb.jpg or _sharewb.mp4 in Downloads.
     * On failure it reports the plugin_weibo_down_fail text and ignores the downloader's own
     * error.
     */
    public void shareStory(final PluginHost host, String imageUrl, String videoUrl, final ResultCallback<String> callback) {
        if (!ensureInstalled(host,callback)){
            return;
        }
        if (!TextUtils.isEmpty(imageUrl)){
            host.requestPermission(new PluginHost.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (!granted){
                        if (callback != null){
                            callback.onResult(host.getString(R.string.plugin_weibo_save));
                        }
                        return;
                    }
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    if (!dir.exists()){
                        dir.mkdir();
                    }
                    File imgFile = new File(dir, "_sharewb.jpg");
                    final MaterialDialog progress = new MaterialDialog.Builder(host)
                            .content(R.string.plugin_weibo_down)
                            .progress(true, 0)
                            .show();

                    Downloader.downloadFile(host, imageUrl, imgFile, new PairCallback<File, String>() {
                        @Override
                        public void onResult(File ret, String error) {
                            progress.dismiss();
                            if (ret != null){
                                StoryMessage message = new StoryMessage();
                                message.setImageUri(Uri.fromFile(ret));
                                // Text is passed as null because sendShare's story path never
                                // reads it.
                                sendShare(host, null, null, null, null, null, message,callback);
                            }else{
                                if (callback != null){
                                    callback.onResult(host.getString(R.string.plugin_weibo_down_fail));
                                }
                            }
                        }
                    });
                }
            },
                    R.string.plugin_weibo_save,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            );
        }else if (!TextUtils.isEmpty(videoUrl)){
            // Same permission, download and dispatch steps as the image branch, but the file goes
            // to _sharewb.mp4 and is set as the story's video Uri.
            host.requestPermission(new PluginHost.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (!granted){
                        if (callback != null){
                            callback.onResult(host.getString(R.string.plugin_weibo_save));
                        }
                        return;
                    }
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    if (!dir.exists()){
                        dir.mkdir();
                    }
                    File videoFile = new File(dir, "_sharewb.mp4");
                    final MaterialDialog progress = new MaterialDialog.Builder(host)
                            .content(R.string.plugin_weibo_down)
                            .progress(true, 0)
                            .show();

                    Downloader.downloadFile(host, videoUrl, videoFile, new PairCallback<File, String>() {
                        @Override
                        public void onResult(File ret, String error) {
                            progress.dismiss();
                            if (ret != null){
                                StoryMessage message = new StoryMessage();
                                message.setVideoUri(Uri.fromFile(ret));
                                sendShare(host, null, null, null, null, null, message,callback);
                            }else{
                                if (callback != null){
                                    callback.onResult(host.getString(R.string.plugin_weibo_down_fail));
                                }
                            }
                        }
                    });
                }
            },
                    R.string.plugin_weibo_save,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            );
        }else if (callback != null){
            callback.onResult("imageUrl or videoUrl required");
        }
    }

    /**
     * Runs Weibo single sign-on and reports either an AuthResult or an error string, with the
     * other argument null. As with sharing, initSdk must succeed first. The SSO result comes back
     * through a one-shot activity-result listener that forwards requestCode, resultCode and data
     * to authorizeCallBack and then clears itself.
     */
    public void authorize(PluginHost host,final PairCallback<AuthResult,String> callback) {
        String error = initSdk(host.getApplicationContext());
        if (!TextUtils.isEmpty(error)){
            if (callback != null){
                callback.onResult(null,error);
            }
            return;
        }
        SsoHandler ssoHandler = new SsoHandler(host);
        // Registered before authorize starts, so the SSO activity's result has a receiver when it
        // arrives.
        host.setActivityResultListener(new PluginHost.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                host.setActivityResultListener(null);
            }
        });
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token){
                if (callback != null){
                    AuthResult result = new AuthResult();
                    // Copies the token's uid, expiry time, phone number, refresh token and access
                    // token into a plain AuthResult, which login later hands to JsResponder.
                    result.uid = token.getUid();
                    result.expiresTime = token.getExpiresTime();
                    result.phoneNum = token.getPhoneNum();
                    result.refreshToken = token.getRefreshToken();
                    result.token = token.getToken();
                    callback.onResult(result,null);
                }
            }

            @Override
            public void cancel() {
                if (callback != null){
                    callback.onResult(null,host.getString(R.string.plugin_weibo_sso_cancel));
                }
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                if (callback != null){
                    // The extra detail is the error code and message joined by a space, e.g. code
                    // 1 with message "x" gives "1 x", or an empty string when errorMessage is
                    // null. It fills the plugin_weibo_sso_fail format.
                    String extra = errorMessage != null ? (errorMessage.getErrorCode() + " " + errorMessage.getErrorMessage()) : "";
                    callback.onResult(null,host.getString(R.string.plugin_weibo_sso_fail,extra));
                }
            }
        });
    }

    /**
     * Delegates to WbSdk.isWbInstall with the host. Share paths call it before initSdk.
     */
    public boolean isWeiboInstalled(PluginHost host) {
        return  WbSdk.isWbInstall(host);
    }

    /**
     * Returns null when the SDK is ready and an error text otherwise. On first success it installs
     * the SDK with an AuthInfo built from the p_weibo_appkey, p_weibo_redirect and p_weibo_scope
     * strings and sets sdkInstalled, so later calls return null at once. A missing app key and a
     * missing redirect both yield the plugin_weibo_no_appkey text. The scope is passed through
     * unchecked, even if empty.
     */
    private String initSdk(Context context){
        String error = null;
        if (!sdkInstalled) {

            String appKey = context.getString(R.string.p_weibo_appkey);
            if (TextUtils.isEmpty(appKey)) {
                error = context.getString(R.string.plugin_weibo_no_appkey);
                return error;
            }

            String redirect = context.getString(R.string.p_weibo_redirect);
            if (TextUtils.isEmpty(redirect)) {
                error = context.getString(R.string.plugin_weibo_no_appkey);
                return error;
            }

            String scope = context.getString(R.string.p_weibo_scope);
            WbSdk.install(context, new AuthInfo(context, appKey, redirect, scope));
            sdkInstalled = true;
        }
        return error;
    }

    /**
     * JS entry point for authorization. On success the AuthResult is sent to the JS callback, and
     * on failure a PluginError with code 1 and the error text is sent. With a null JsCallback,
     * authorize gets a null callback and nothing is reported.
     */
    public void login(JSONObject args, PluginHost host, final JsCallback callback){
        authorize(host,callback != null?new PairCallback<AuthResult, String>() {
            @Override
            public void onResult(AuthResult ret, String err) {
                if (ret != null){
                    JsResponder.respond(ret,callback);
                }else{
                    JsResponder.respond(new PluginError(1,err),callback);
                }
            }
        }:null);
    }

    /**
     * Responds with the boolean from isWeiboInstalled without initializing the SDK.
     */
    public void installed(JSONObject args, PluginHost host, JsCallback callback){
        JsResponder.respond(isWeiboInstalled(host),callback);
    }

    /**
     * JS entry point for sharing. It picks one kind by the first present object among the keys
     * "i", "v", "w", "j" and "s", checked in that order, and falls back to a text share when none
     * is present. rc forwards the share result to JsResponder, so the JS side gets null on success
     * or the error text.
     */
    public void share(JSONObject args,PluginHost host,final JsCallback callback){
        ResultCallback<String> rc = new ResultCallback<String>() {
            @Override
            public void onResult(String error) {
                JsResponder.respond(error,callback);
            }
        };
        // Checked here so that a missing Weibo is reported before any key is read. Each share
        // method then checks again.
        if (!ensureInstalled(host,rc)){
            return;
        }
        // optString returns an empty string for a missing key, so text, URLs and fields default to
        // "" rather than null. An empty text adds no TextObject in sendShare, and an empty imgUrl
        // skips the thumbnail.
        String text = args.optString("text");
        JSONObject img = args.optJSONObject("i");
        if (img != null){
            String url = img.optString("imageUrl");
            shareImageUrl(host,text,url,rc);
            return;
        }
        JSONObject video = args.optJSONObject("v");
        if (video != null){
            String url = video.optString("videoUrl");
            shareVideo(host,text,url,rc);
            return;
        }

        JSONObject web = args.optJSONObject("w");
        if (web != null){
            String title = web.optString("title");
            String desc = web.optString("desc");
            String thumb = web.optString("imgUrl");
            String link = web.optString("link");
            shareWebpage(host,text,title,desc,thumb,link,rc);
            return;
        }

        JSONObject images  = args.optJSONObject("j");
        if (images != null){
            // Empty entries are dropped, e.g. ["a", "", "b"] becomes ["a", "b"]. If nothing
            // remains, the empty array makes shareImages report "imageUrls required".
            JSONArray list = images.optJSONArray("images");
            ArrayList<String> imageUrls = new ArrayList<>();
            if (list != null && list.length()>0){
                  for (int i=0;i<list.length();++i){
                      String url = list.optString(i);
                      if (!TextUtils.isEmpty(url)) {
                          imageUrls.add(url);
                      }
                  }
            }
            shareImages(host,text,imageUrls.toArray(new String[imageUrls.size()]),rc);
            return;
        }
        JSONObject story = args.optJSONObject("s");
        if (story != null){
            // Both URLs are read and passed on, and shareStory prefers the image when both are
            // non-empty.
            String imageUrl = story.optString("imageUrl");
            String videoUrl = story.optString("videoUrl");
            shareStory(host,imageUrl,videoUrl,rc);
            return;
        }

        // Reached only when none of the five keys holds an object.
        shareText(host,text,rc);
    }
}
