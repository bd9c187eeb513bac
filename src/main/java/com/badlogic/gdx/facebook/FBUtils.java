/*
 * Fetches the signed-in or a given Facebook user's profile through the Graph API and downloads
 * profile pictures to local files. fetchUserInfo logs the user in and then fetches that user's own
 * picture. Picture downloads for other users are throttled to one per hour by a timestamp in
 * temporary preferences. All result callbacks are posted to the game thread.
 */
package com.badlogic.gdx.facebook;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.ad.AdImageLoader;
import com.badlogic.gdx.ad.AdLoader;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.util.LogU;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FBUtils {
    /**
     * Posting through Gdx.app.postRunnable runs listeners on the render thread; a null listener is
     * ignored.
     */
    private static void callBack(final CallBackObj<Boolean> listener, final boolean success) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.call(success);
                }

            }
        });
    }

    /**
     * fetch user info by id
     *
     * @param FBID     me or the id;
     * @param listener update view
     */
    public static void fetchUserInfo(String FBID, final CallBackObj<Boolean> listener) {
        // sdk fetch
        GDXFacebookGraphRequest graphRequest = new GDXFacebookGraphRequest();
        // A null or empty id falls back to the "me" node, which means the user of the current
        // access token.
        if (FBID == null || FBID.length() == 0) {
            graphRequest.setNode("me");
        } else {
            graphRequest.setNode(FBID);
        }
        graphRequest.useCurrentAccessToken();

        GDXFacebookSystem.getFacebook().graph(graphRequest, new GDXFacebookCallback<JsonResult>() {
            @Override
            public void onCancel() {
                callBack(listener, false);

            }

            @Override
            public void onError(GDXFacebookError error) {
                callBack(listener, false);
                LogU.log("onError:" + error.getErrorMessage());

            }

            @Override
            public void onFail(Throwable throwable) {
                callBack(listener, false);

            }

            @Override
            public void onSuccess(JsonResult result) {

                try {
                    JsonValue jvalue = result.getJsonValue();
                    String id = jvalue.getString("id");
                    String name = jvalue.getString("name");

                    // The picture fetch and login use the id returned by the Graph API, not the id
                    // that was passed in. Any parse failure reports false.
                    fetchUserPictureMe(id);
                    MainGame.instance.getUser().login(id, name);
                    callBack(listener, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack(listener, false);
                }
            }
        });
    }

    private static void fetchUserPicture(String userFBId, final CallBackObj<Boolean> listener, boolean isLimitInterval) {
        if (userFBId == null || userFBId.length() == 0) {
            return;
        }
        // The hourly limit applies only when isLimitInterval is true; your own picture is always
        // fetched.
        if (!isUserPicTime(userFBId) && isLimitInterval) {
            // no fetch
            return;
        }
        if (MainGame.instance.isChina()) {
            System.out.println("facebook not connect");
            return;
        }
        // save time
        MainGame.instance.getTmpPrefs().putLong("userhead_" + userFBId + "_time", TimeUtils.millis() / 1000);

        String url = "https://graph.facebook.com/" + userFBId + "/picture?type=normal&access_token=" + GDXFacebookSystem.getFacebook().getConfig().getAccessToken();

        final String savePath = AdImageLoader.getRootPath() + userFBId + ".jpg";
        Net.HttpRequest httpRequest = new Net.HttpRequest();
        httpRequest.setMethod(Net.HttpMethods.GET);
        httpRequest.setUrl(url);
        httpRequest.setTimeOut(5000);
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                if (httpResponse.getStatus().getStatusCode() == 200) {
                    try {
                        String sl = httpResponse.getHeader("content-length");
                        // A missing or unparsable content-length becomes -1, which never matches a
                        // file length, so the file is always rewritten.
                        long len = StringUtil.convertLong(sl, -1);

                        saveImage(savePath, len, httpResponse.getResultAsStream());
                        // Clears the cached texture after the file is saved so the next draw loads
                        // the new image.
                        TextureMgr.getInstance().clearUserTexture(userFBId);
                    } catch (Exception e) {
                    }

                }
            }

            @Override
            public void failed(Throwable t) {
            }

            @Override
            public void cancelled() {
            }
        });

    }

    /**
     * <br />
     * fetch myself picture.<br />
     *
     * @param userFBId my self user fb id.
     */
    public static void fetchUserPictureMe(String userFBId) {
        fetchUserPicture(userFBId, null, false);
    }


    /**
     * <br />fetch other user picture.<br />
     *
     * @param userFBId other user fb id
     */
    public static void fetchUserPictureUser(String userFBId) {
        fetchUserPicture(userFBId, null, true);
    }

    private static boolean isUserPicTime(String fbid) {
        // Times are stored in seconds. Example: stored 1000 and now 4000 gives 3000, under 3600,
        // so no fetch. A stored 0 means no fetch has been recorded.
        long time = MainGame.instance.getTmpPrefs().getLong("userhead_" + fbid + "_time", 0);
        if (time == 0) {
            return true;
        }
        if ((System.currentTimeMillis() / 1000 - time) < 60 * 60) {
            // <1 hour
            return false;
        } else {
            return true;
        }
    }

    public static Array<String> permissions() {
        Array<String> permissions = new Array<>();
        permissions.add("public_profile");
        return permissions;
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks until read returns -1.
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        return outStream.toByteArray();
    }

    private static void saveImage(String savePath, long length, InputStream inputStream) throws IOException {
        File imgFile = new File(savePath);
        // A file with the same byte count as content-length is kept, and the response stream is
        // not read.
        if (imgFile.exists() && imgFile.length() == length) {
            return;
        } else if (imgFile.exists()) {
            imgFile.delete();
        }
        File folder = imgFile.getParentFile();
        if (!folder.exists()) {
            folder.mkdirs();

        }
        imgFile.createNewFile();

        FileOutputStream fops = new FileOutputStream(savePath);
        try {
            byte[] data = readStream(inputStream);
            fops.write(data);
            fops.flush();
            fops.close();
            AdLoader.log("AdImageLoader", "save okay " + savePath + " len:" + length);
        } catch (Exception e) {
            // On failure the partial file is deleted so a truncated image is not kept for the next
            // length check.
            try { fops.close(); } catch (IOException ignored) { }
            imgFile.delete();
            AdLoader.error("AdImageLoader", "save fail " + savePath, e);
        }
    }
}
