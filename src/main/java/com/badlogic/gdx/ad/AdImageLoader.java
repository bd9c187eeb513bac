/*
 * Manages ad images. Built-in images are copied from assets into a local directory, remote images
 * are downloaded on a background thread and written there, and the files are later loaded as
 * TextureRegions. getImageName derives a type-specific file name from the ad name, and
 * getImagePath prefixes it with the local-storage root. After a successful copy or save, the given
 * time value is stored in preferences under timePre. The loaders share the loaded map, keyed by
 * file path or asset name, so a texture found there is reused instead of being created again.
 */
package com.badlogic.gdx.ad;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.util.OSUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class AdImageLoader {

    /**
     * Read without a null check, so it must be assigned before any lookup.
     */
    public static HashMap<String, TextureRegion> loaded;
    private static final String root = ".adgamedata";

    /**
     * 把内置的广告图复制到本地目录
     *
     * @param name    广告名字
     */
    public static void copyAdImg(String name, String timePre, int time, AdType type) {
        Preferences pref = MainGame.instance.getMyPreferences();
        try {
            // The asset is looked up under adimages/ by the same name that the local copy gets.
            FileHandle in = TextureMgr.getFileHandle("adimages/" + getImageName(name, type));
            if (!in.exists())
                return;

            String savePath = getImagePath(name, type);
            File file = new File(savePath);
            // Copies only when the local file is missing or empty. An existing non-empty file is
            // kept, and the stored time is left unchanged.
            if (!file.exists() || file.length() == 0L) {
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
                in.copyTo(new FileHandle(file));

                // Reached only after the copy returns. A failure jumps to the catch and leaves the
                // preference untouched.
                pref.putInteger(timePre, time);
            } else {
                AdLoader.log("AdImageLoader", "is exist " + name + " " + type);
            }
        } catch (Exception e) {
            AdLoader.error("AdImageLoader", "copyAdImg error " + name + " " + type, e);
        }
    }

    /**
     * A cached texture counts as present even if its file is gone. Otherwise the file must exist
     * and be non-empty.
     */
    public static boolean fileExist(String name, AdType type) {
        String savePath = getImagePath(name, type);
        if (loaded.containsKey(savePath)) {
            return true;
        }
        File df = new File(savePath);
        return df.exists() && df.length() > 0L;
    }

    /**
     * Uses the iconAd name, the plain .png form. Any error, including a failed texture creation,
     * is logged and yields null.
     */
    public static TextureRegion getAdImageFromLocal(String name) {
        try {
            String savePath = getImagePath(name, AdType.iconAd);
            if (loaded.containsKey(savePath)) {
                return loaded.get(savePath);
            }

            if (!Gdx.files.absolute(savePath).exists())
                return null;

            TextureRegion tr = new TextureRegion(new Texture(Gdx.files.absolute(savePath)));
            loaded.put(savePath, tr);
            return tr;
        } catch (Throwable e) {
            AdLoader.error("AdImageLoader", "getAdImageFromLocal error " + name, e);
        }

        return null;
    }

    /**
     * Same flow, but for the fullAd name, whose file name carries the current orientation.
     */
    public static TextureRegion getFullAdImageFromLocal(String name) {
        try {
            String savePath = getImagePath(name, AdType.fullAd);
            if (loaded.containsKey(savePath)) {
                return loaded.get(savePath);
            }

            if (!Gdx.files.absolute(savePath).exists())
                return null;

            TextureRegion tr = new TextureRegion(new Texture(Gdx.files.absolute(savePath)));
            loaded.put(savePath, tr);
            return tr;
        } catch (Throwable e) {
            AdLoader.error("AdImageLoader", "getFullAdImageFromLocal error " + name, e);
        }

        return null;
    }

    /**
     * Dots become underscores before the suffix. For the name a.b: bannerAd gives a_b_banner.jpg,
     * nativeAd gives a_b_native.jpg, fullAd gives a_b_full_ followed by CooYoGame.orientation and
     * .jpg, and any other type gives a_b.png. A null name gives an empty string.
     */
    public static String getImageName(String name, AdType type) {
        if (name == null)
            return "";
        if (type == AdType.bannerAd) {
            return name.replace(".", "_") + "_banner.jpg";
        } else if (type == AdType.nativeAd) {
            return name.replace(".", "_") + "_native.jpg";
        } else if (type == AdType.fullAd) {
            return name.replace(".", "_") + "_full_" + CooYoGame.orientation + ".jpg";
        } else {
            return name.replace(".", "_") + ".png";
        }
    }

    public static String getImagePath(String name, AdType type) {
        return getRootPath().concat(getImageName(name, type));
    }

    public static String getRootPath() {
        // Rebuilt from the local storage path on each call, with the separator and trailing slash
        // added here.
        return Gdx.files.getLocalStoragePath() + "/.adgamedata/";
    }

    /**
     * Unlike the local loaders, this one uses the asset name itself as the cache key.
     */
    public static TextureRegion getTextureFromAsset(String name) {
        try {
            if (loaded.containsKey(name)) {
                return loaded.get(name);
            }

            if (!TextureMgr.getFileHandle(name).exists())
                return null;

            TextureRegion tr = new TextureRegion(new Texture(TextureMgr.getFileHandle(name)));
            loaded.put(name, tr);
            return tr;
        } catch (Throwable e) {
            AdLoader.error("AdImageLoader", "getTextureFromAsset error " + name, e);
        }

        return null;
    }


    public static void loadImage(final String name, final String timePre, final int time, final AdType type) {
        final String savePath = getImagePath(name, type);
        final File file = new File(savePath);
        // The old file is deleted on the calling thread before the download starts. Until
        // saveImage writes it again, fileExist reports false unless a texture for that path is
        // cached.
        if (file.exists()) {
            file.delete();
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection conn = null;
                String urlPath = "";
                try {
                    // Requests the same file name that getImageName produces; on iOS the adpics
                    // path segment becomes adiospics.
                    urlPath = "https://api1.adserver.example/adpics/" + getImageName(name, type);
                    if(OSUtils.isIOS()){
                        urlPath = urlPath.replace("adpics", "adiospics");
                    }
                    URL url = new URL(urlPath);
                    conn = (HttpURLConnection) url.openConnection();
                    // Both timeouts are 10000 ms, so a stalled connect or read lands in the catch,
                    // which deletes the file.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    int responseCode = conn.getResponseCode();
                    // Only HTTP 200 is saved; any other code is logged and no file is written.
                    if (responseCode == 200) {
                        InputStream in = conn.getInputStream();
                        saveImage(savePath, conn.getContentLength(), in, timePre, time);
                    } else {
                        AdLoader.log("AdImageLoader", "down fail " + urlPath + " " + responseCode);
                    }
                } catch (Exception e) {
                    file.delete();
                    AdLoader.error("AdImageLoader", "down fail " + urlPath + e.getMessage(), e);
                } finally {

                    // Any exception while closing the stream is swallowed, so disconnect still
                    // runs.
                    try {
                        if (conn != null) {
                            if (conn.getInputStream() != null) {
                                conn.getInputStream().close();
                            }
                        }
                    } catch (Exception e2) {

                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        }).start();
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks until read returns -1.
     */
    private static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        return outStream.toByteArray();
    }

    /**
     * len is the connection's Content-Length, which is -1 when unknown. A file already matching
     * that length is kept as is.
     */
    private static void saveImage(String path, long len, InputStream inStream, String timePre, int time) throws IOException {
        Preferences pref = MainGame.instance.getMyPreferences();
        File file = new File(path);
        if (file.exists() && file.length() == len) {
            return;
        }

        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        file.createNewFile();

        FileOutputStream fout = new FileOutputStream(path);

        try {
            // The body is fully buffered before writing, and the time preference is stored only
            // after the write and close succeed. On failure the stream is closed and the partial
            // file is removed.
            byte[] data = readStream(inStream);
            fout.write(data);
            fout.flush();
            fout.close();

            pref.putInteger(timePre, time);
            AdLoader.log("AdImageLoader", "save okay " + path + " len:" + len);
        } catch (Exception e) {
            try {
                fout.close();
            } catch (IOException ignored) {
            }
            file.delete();
            AdLoader.error("AdImageLoader", "save fail " + path, e);
        }

    }

}
