/*
 * Resolves texture names to cached regions by searching loaded atlases, then the asset manager or
 * a file on disk, and falls back to a one-pixel texture. getFileHandle maps every asset name to a
 * file, and the asset manager's resolver routes through it, so queued and direct loads see the
 * same files. Textures created outside the asset manager are recorded in disposables and released,
 * together with the asset manager, by reset, which also drops the singleton. Atlases are queued on
 * the asset manager and finished either at once or by the update listener after registerUpdater.
 */
package app.asset;

import app.log.DebugLog;
import f1.AssetManager;
import g1.FileHandleResolver;
import game.settings.Updater;
import game.util.Log;
import i.Config;
import i.Gdx;
import i.Services;
import app.graphics.Color;
import app.graphics.Pixmap;
import app.graphics.Texture;
import r2.TextureAtlas;
import r2.TextureRegion;
import app.ads2.Disposable;
import z1.FileHandle;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class TextureManager {
    private static TextureManager instance;

    public static TextureManager getInstance() {
        if (TextureManager.instance == null) {
            TextureManager.instance = new TextureManager();
        }
        return TextureManager.instance;
    }

    private AssetManager assetManager = new AssetManager(new FileHandleResolver() {

        @Override
        public FileHandle resolve(String fileName) {
            return TextureManager.getFileHandle(fileName);
        }

    });

    /**
     * Does nothing until registerUpdater adds it to Services; then each frame advances pending
     * loads one step.
     */
    private Updater updateListener = new Updater() {

        @Override
        public void update(float delta) {
            if (!TextureManager.this.assetManager.isFinished()) {
                TextureManager.this.assetManager.update();
            }
        }
    };

    /**
     * Searched in HashMap order, so when two atlases hold the same region name, which one wins is
     * not fixed.
     */
    private HashMap<String, TextureAtlas> atlases = new HashMap<String, TextureAtlas>();

    private Map<String, String> hashedNames = new HashMap<String, String>();

    /**
     * Keys are file paths or '#colorPoint:' plus a color string; a repeated key replaces the
     * earlier entry.
     */
    private Map<Object, Disposable> disposables = new HashMap<Object, Disposable>();

    /**
     * Shared by texture names and color strings, and holds atlas regions, asset manager textures
     * and file textures alike.
     */
    private HashMap<String, TextureRegion> textures = new HashMap<String, TextureRegion>();

    private TextureManager() {
        // AtlasLoader gets the same resolver the asset manager uses for every other name.
        this.assetManager.setLoader(TextureAtlas.class, new AtlasLoader(this.assetManager.getFileHandleResolver()));
    }

    private void disposeAll() {
        // Atlas textures belong to the asset manager, so its dispose releases them and the map is
        // only cleared; tracked textures are disposed separately because they were built directly
        // rather than loaded by the asset manager.
        this.atlases.clear();
        this.assetManager.dispose();
        for (final Map.Entry<Object, Disposable> entry : this.disposables.entrySet()) {
            entry.getValue().dispose();
        }
        this.disposables.clear();
    }

    /**
     * Tries the name with .png and .jpg when it has no extension, then the name
     * itself, then a plain file of that path.
     */
    private FileHandle resolveFile(String fileName) {
        FileHandle file = null;

        if (this.hasNoExtension(fileName)) {
            file = TextureManager.getFileHandle(fileName + ".png");
            if (file != null && file.exists()) {
                return file;
            }
            file = TextureManager.getFileHandle(fileName + ".jpg");
            if (file != null && file.exists()) {
                return file;
            }
        }
        file = TextureManager.getFileHandle(fileName);
        if (file != null && file.exists()) {
            return file;
        }
        // Last resort: a path that exists as a plain java.io.File, relative to the working
        // directory unless absolute, is opened through Gdx.files.c.
        File javaFile = new File(fileName);
        System.out.println("Absolute:" + fileName + " // file.exists:" + javaFile.exists());
        if (javaFile.exists()) {
            file = Gdx.files.c(fileName);
            return file;
        }

        return null;
    }

    /**
     * Goes through getInstance, so tracking after reset creates a fresh manager.
     */
    public static void track(Object key, Disposable disposable) {
        TextureManager.getInstance().disposables.put(key, disposable);
    }

    public static void reset() {
        if (TextureManager.instance != null) {
            TextureManager.instance.disposeAll();
        }
        TextureManager.instance = null;
    }

    public static String hexDigest(String name) {
        String ret = null;

        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] messageDigest = md.digest(name.getBytes());

            // Convert byte array into a hexadecimal string
            final StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                String digestChar = "0123456789ABCDEF";
                byte b = messageDigest[i];
                // Masking with 0xFF before shifting keeps sign bits out: byte -1 becomes 255,
                // giving 'F' and 'F'; byte 0x3A gives '3' and 'A'.
                hexString.append(digestChar.charAt((int) (b & 0xFF) >>> 4 & 0xF));
                hexString.append(digestChar.charAt(b & 0xF));
            }
            ret = hexString.toString();
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
            ret = "";
        }

        if (ret == null) {
            ret = name;
        }

        return ret;
    }

    private TextureRegion findInAtlases(String fileName) {
        // Runs IntegrityChecker on atlas lookups, which may end the application.
        IntegrityChecker.checkIntegrity();

        for (final TextureAtlas atlas : this.atlases.values()) {
            TextureAtlas.AtlasRegion region = atlas.findRegion(fileName);
            if (region == null) {
                // regions are also looked up without a .png or .jpg extension
                if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
                    region = atlas.findRegion(fileName.substring(0, fileName.length() - 4));

                }
            }
            if (region != null) {
                // The hit is cached under the requested name, so 'icon.png' found as region 'icon'
                // is returned from textures next time without searching.
                this.textures.put(fileName, region);
                return region;
            }
        }
        return null;
    }

    public static FileHandle getFileHandle(String fileName) {
        // packed builds store most files under hashed names that are decoded while reading
        switch (Gdx.app.getType()) {
            case Desktop:
                String root = Gdx.files.e();
                if (!Config.packed) {
                    return new FileHandle(root + "/resource/" + fileName);
                }
                // Read directly rather than through getInstance, so resolving a name never creates
                // the manager.
                TextureManager instance = TextureManager.instance;
                if (fileName.endsWith("") || fileName.endsWith(".ogg") || fileName.endsWith(".wav") || fileName.startsWith("adimages/")) {
                    return new FileHandle(root + "/resource/" + fileName);
                }
                // Before the manager exists the digest is recomputed on every call; afterwards
                // hashName caches it.
                if (instance == null) {
                    fileName = TextureManager.hexDigest(fileName);
                } else {
                    fileName = instance.hashName(fileName);
                }
                return new DelegatingFileHandle(new FileHandle(root + "/resource/" + fileName));

            default:
                break;
        }

        if (!Config.packed) {
            return Gdx.files.a(fileName);
        }
        if (fileName.endsWith("") || fileName.endsWith(".ogg") || fileName.endsWith(".wav") || fileName.startsWith("adimages/")) {
            return Gdx.files.a(fileName);
        }
        TextureManager instance = TextureManager.instance;
        if (instance == null) {
            fileName = TextureManager.hexDigest(fileName);
        } else {
            fileName = instance.hashName(fileName);
        }
        return new DelegatingFileHandle(Gdx.files.a(fileName));

    }

    /**
     * Scans at most the last six characters, stopping before index 0: 'ui/button.png' finds the
     * dot and returns false, 'x.properties' has no dot in 'erties' and counts as having none, and
     * a slash met before any dot returns true.
     */
    private boolean hasNoExtension(String fileName) {
        for (int a = fileName.length() - 1; a > 0 && a > fileName.length() - 7; a--) {
            char c = fileName.charAt(a);
            if (c == '.') {
                return false;
            } else if (a < fileName.length() - 1) {
                if (c == '/' || c == '\\') {
                    return true;
                }
            }
        }
        return true;
    }

    private TextureRegion loadTexture(String fileName) {
        FileHandle file;
        // Queued assets are finished synchronously and are not tracked, as the asset manager owns
        // their textures.
        if (this.assetManager.contains(fileName)) {
            if (!this.assetManager.isLoaded(fileName)) {
                this.assetManager.finishLoadingAsset(fileName);
            }
            TextureRegion region = new TextureRegion(this.assetManager.get(fileName, Texture.class));
            this.textures.put(fileName, region);
            return region;
        } else {

            file = this.resolveFile(fileName);
            if (file != null) {
                Texture texture = new Texture(file);
                TextureRegion textureRegion = new TextureRegion(texture);
                this.textures.put(fileName, textureRegion);


                // Keyed by resolved path: loading 'bg' and 'bg.png' yields two textures for one
                // file, and the second replaces the first in disposables.
                TextureManager.track(file.path(), textureRegion.getTexture());

                return textureRegion;
            }
        }

        return null;
    }

    public static Disposable getTracked(Object key) {
        return TextureManager.getInstance().disposables.get(key);
    }

    public void registerUpdater() {
        if (!Services.instance.isRegistered(this.updateListener)) {
            Services.instance.register(this.updateListener);
        }
    }

    public String hashName(String fileName) {
        String hashed = this.hashedNames.get(fileName);
        // Only successful digests are cached; after a NoSuchAlgorithmException the plain name is
        // returned and the digest is retried on the next call.
        if (hashed == null) {
            try {
                MessageDigest md = MessageDigest.getInstance("");
                byte[] messageDigest = md.digest(fileName.getBytes());

                // Convert byte array into a hexadecimal string
                final StringBuilder hexString = new StringBuilder();
                for (int i = 0; i < messageDigest.length; i++) {
                    String digestChar = "0123456789ABCDEF";
                    byte b = messageDigest[i];
                    hexString.append(digestChar.charAt((int) (b & 0xFF) >>> 4 & 0xF));
                    hexString.append(digestChar.charAt(b & 0xF));
                }
                hashed = hexString.toString();
                this.hashedNames.put(fileName, hashed);
            } catch (final NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            if (hashed == null) {
                hashed = fileName;
            }
        }

        return hashed;
    }

    public AssetManager getAssetManager() {
        return this.assetManager;
    }

    public TextureRegion createPixelTexture(Color color) {
        // Looked up by color.toString(), so two colors with the same string share a region.
        if (this.textures.get(color.toString()) != null) {
            return this.textures.get(color.toString());
        }
        // Create a new pixmap and fill it with the specified color
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        // Create a texture from the pixmap
        Texture texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        pixmap.dispose();
        TextureRegion region = new TextureRegion(texture);
        this.textures.put(color.toString(), region);

        TextureManager.track("#colorPoint:" + color.toString(), texture);
        return region;
    }

    public TextureRegion getWhiteTexture() {
        // Passes Color.e through createPixelTexture, so every call after the first returns the
        // same cached region.
        return this.createPixelTexture(Color.e);
    }

    /**
     * Falls back to a one-pixel region instead of null; the fallback is not cached under fileName,
     * so each call for a missing name repeats every lookup.
     */
    public TextureRegion getTexture(String fileName) {
        if (this.textures.containsKey(fileName)) {
            return this.textures.get(fileName);
        }

        TextureRegion region = this.findInAtlases(fileName);
        if (region != null) {
            return region;
        }
        region = this.loadTexture(fileName);
        if (region != null) {
            return region;
        }

        // if not successful before..
        {
            if (Config.debug) {
                Log.log("Not found texture of name:" + fileName);
                DebugLog.err = System.out;
                DebugLog.printCallerAt(3);
            }

        }
        return this.getWhiteTexture();
    }

    /**
     * A stored atlas returns at once and a queued one is not queued twice. With block false the
     * call only queues; once the load finishes, by a blocking call or by the update listener, a
     * further call here is still needed to filter and store the atlas.
     */
    public void loadAtlas(String name, boolean block) {
        if (this.atlases.containsKey(name)) {
            return;
        }
        if (!this.assetManager.isLoaded(name)) {
            if (!this.assetManager.contains(name)) {
                FileHandle handle = getFileHandle(name);
                // A missing file stops here without queueing, so later calls check again.
                if (handle == null || !handle.exists()) {
                    System.out.println("File[" + name + "] not exists! break loadAtlas.");
                    return;
                } else {
                    System.out.println("File[" + name + "] exists!");
                }
                this.assetManager.load(name, TextureAtlas.class);
            }
            if (!block) {
                return;
            }
            this.assetManager.finishLoadingAsset(name);
        }
        TextureAtlas atlas = this.assetManager.get(name, TextureAtlas.class);
        // Every page of the atlas is switched to linear filtering before the atlas becomes
        // searchable by getTexture.
        for (Texture texture : atlas.getTextures()) {
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        this.atlases.put(name, atlas);
    }
}
