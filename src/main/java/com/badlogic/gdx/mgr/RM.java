/*
 * Wraps texture, particle and spine loading in static helpers backed by a single RM instance. That
 * instance caches drawables by name and nine-patches by path, and rewires each particle file's
 * emitter sprites the first time the file is loaded. It also keeps a tag-keyed map of disposables
 * that are released together. A new instance disposes the one previously registered with
 * TextureMgr under RM.class. Disposing the current instance clears the static reference, so the
 * next call builds a fresh one.
 */
package com.badlogic.gdx.mgr;

import com.badlogic.gdx.actor.ParticleEffectActor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.spine.utils.SpineM;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.LLU;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Static facade over TextureMgr, SpineM and the particle loader: images, regions, drawables,
 * nine-patches, spine actors, particle effects, resource files and a cache of disposables. Its
 * singleton caches loaded resources by path and disposes everything it registered.
 */
public class RM implements Disposable {

    private static RM instance;
    /** Default click sound of BtnClickGray and BtnClickScale. */
    public static String btnClickSound = "sound/se/button.mp3";
    /**
     * Name-keyed drawables from getTexture; dispose clears them without disposing the underlying
     * textures.
     */
    Map<String, TextureRegionDrawable> textures;  // 图片资源
    /**
     * Keyed by path only, so a later call with the same path but other insets gets the first
     * drawable.
     */
    Map<String, Drawable> ninePatches;  // 按路径缓存的可绘制对象
    /**
     * Tag-keyed resources that are disposed together in dispose; putting a second value under a
     * tag replaces the earlier entry in the map.
     */
    Map<Object, Disposable> disposables;  // 销毁对象
    /**
     * Paths whose emitter sprites are already set up, so the sprite rewiring runs once per path.
     */
    private Set<String> loadedParticles;  // 载入的粒子
    Sprite defaultParticle;  // 默认粒子
    ParticleEffect emptyParticle;  // 空粒子

    /**
     * Disposes the earlier registered RM before registering this one, so resources cached by the
     * earlier one are released.
     */
    private RM() {
        this.textures = new HashMap<>();
        this.ninePatches = new HashMap<>();
        this.disposables = new HashMap<>();
        this.loadedParticles = new HashSet<>();
        this.emptyParticle = new ParticleEffect();
        RM oldInstance = (RM) TextureMgr.getDisposeCache(RM.class);
        if (oldInstance != null) {
            oldInstance.dispose();
        }
        TextureMgr.cacheDispose(RM.class, this);
    }

    /**
     * The cast is unchecked, so a wrong T fails at the caller's assignment. The removed object is
     * not disposed.
     */
    public static <T> T cacheDisposRemove(Object tag) {
        return (T) RM.getInstance().removeDisposable(tag);
    }

    public static Image colorRect() {
        return new Image(RM.getPointTexture());
    }

    private Disposable putDisposable(Object tag, Disposable disposable) {
        this.disposables.put(tag, disposable);
        return disposable;
    }

    public static Image colorRect(Color color) {
        return new Image(RM.getColorPointTexture(color));
    }

    private Disposable findDisposable(Object tag) {
        return this.disposables.get(tag);
    }

    private static TextureRegion getPointTexture() {
        return TextureMgr.getInstance().getPointTexture();
    }

    private Disposable removeDisposable(Object tag) {
        return this.disposables.remove(tag);
    }

    private static TextureRegion getColorPointTexture(Color color) {
        return TextureMgr.getInstance().getColorPointTexture(color);
    }

    public static GIParticleActor createParticle(String path) {
        return new GIParticleActor(RM.getParticleEffectCopy(path));
    }

    public static ParticleEffectActor createParticleOld(String res) {
        return new ParticleEffectActor(RM.getParticleEffectCopy(res));
    }

    /**
     * Created on first use from particle/particle.png and shared by every emitter that lists no
     * images.
     */
    private Sprite getDefaultParticle() {
        if (this.defaultParticle == null) {
            this.defaultParticle = new Sprite(RM.region("particle/particle.png"));
        }
        return this.defaultParticle;
    }

    public static TextureRegionDrawable drawable(String name) {
        return RM.getInstance().getTexture(name);
    }

    private Drawable getNinePatch(String path, int left, int right, int top, int bottom) {
        Drawable drawable = this.ninePatches.get(path);
        if (drawable == null) {
            drawable = new NinePatchDrawable(new NinePatch(RM.region(path), left, right, top, bottom));
            this.ninePatches.put(path, drawable);
        }
        return drawable;
    }

    /**
     * Loads the effect synchronously if needed, then resolves each emitter's image list against
     * the effect file's directory, once per path. Each call returns a new copy, so callers can run
     * and change effects independently.
     */
    private ParticleEffect loadParticleSystem(String filePath) {
        if (!RM.asset().isLoaded(filePath, ParticleEffect.class)) {
            RM.asset().load(filePath, ParticleEffect.class);
            try {
                RM.asset().finishLoadingAsset(filePath);
            } catch (Exception ex) {
                LLU.e(this, "载入粒子[", filePath, "] 出错,使用空粒子");
                ex.printStackTrace();
                // Every failed load returns this same shared instance, not a copy.
                return this.emptyParticle;
            }
        }
        ParticleEffect particleEffect = RM.asset().get(filePath, ParticleEffect.class);
        if (!this.loadedParticles.contains(filePath)) {
            LLU.v(RM.class, "载入粒子:", filePath);
            String subDir = RM.getParticleDir(filePath);
            for (int i = 0; i < particleEffect.getEmitters().size; ++i) {
                ParticleEmitter emitter = particleEffect.getEmitters().get(i);
                Array<Sprite> materials = new Array<>();
                if (emitter.getImagePaths().size > 0) {
                    for (String path : emitter.getImagePaths()) {
                        // Backslashes are turned into slashes first so getName also finds the file
                        // name in Windows-style paths; only the file name is kept.
                        File file = new File(path.replace('\\', '/'));
                        String filename = file.getName();
                        String assetPath = subDir + filename;
                        // The common particle image is always taken from particle/particle.png,
                        // whatever directory the effect is in.
                        if ("particle.png".equals(filename)) {
                            materials.add(new Sprite(RM.region("particle/particle.png")));
                            continue;
                        }
                        materials.add(new Sprite(RM.region(assetPath)));
                    }
                }
                if (materials.isEmpty()) {
                    materials.add(RM.getInstance().getDefaultParticle());
                }
                emitter.setSprites(materials);
            }
            this.loadedParticles.add(filePath);
        }
        // The cached effect is reset before copying so the copy starts fresh.
        particleEffect.reset();
        return new ParticleEffect(particleEffect);
    }

    /**
     * Returns the path up to and including the last slash. For example, "particle/fx/boom.p" gives
     * "particle/fx/", and a name with no slash gives "".
     */
    private static String getParticleDir(String name) {
        int slash = name.lastIndexOf('/');
        return name.substring(0, slash + 1);
    }

    public static ParticleEffect getParticleEffectCopy(String path) {
        return RM.getInstance().loadParticleSystem(path);
    }

    public static PolygonSpriteBatch getPolygonSpriteBatch() {
        PolygonSpriteBatch sharedResource = (PolygonSpriteBatch) TextureMgr.getDisposeCache(PolygonSpriteBatch.class);
        // Created once, then shared through the TextureMgr registry.
        if (sharedResource == null) {
            sharedResource = new PolygonSpriteBatch();
            TextureMgr.cacheDispose(PolygonSpriteBatch.class, sharedResource);
        }
        return sharedResource;
    }

    public static FileHandle getResFile(String path) {
        return TextureMgr.getFileHandle(path);
    }

    public static AssetManager asset() {
        return TextureMgr.getInstance().getAssetManager();
    }

    /**
     * Returns null until the atlas has finished loading through the AssetManager.
     */
    public static TextureAtlas getSpineAtlas(String name) {
        AssetManager assetManager = TextureMgr.getInstance().getAssetManager();
        name = RM.getAtlasPath(name);
        if (assetManager.isLoaded(name)) {
            return assetManager.get(name, TextureAtlas.class);
        }
        return null;
    }

    /**
     * Drops the last five characters and appends "_texture.atlas". For example,
     * "images/dbres/hero.json" becomes "images/dbres/hero_texture.atlas"; a name shorter than five
     * characters throws.
     */
    private static String getAtlasPath(String name) {
        return name.substring(0, name.length() - 5) + "_texture.atlas";
    }

    /**
     * Registers the resource for disposal with this instance and returns it unchanged.
     */
    public static <T extends Disposable> T cacheDisposAdd(Object key, T resource) {
        return (T) RM.getInstance().putDisposable(key, resource);
    }

    /**
     * Uses the same five-character cut: "images/dbres/hero.json" gives
     * "images/dbres/hero_texture/".
     */
    public static String getSpineAtlasResourceDir(String fileName) {
        return fileName.substring(0, fileName.length() - 5) + "_texture/";
    }

    private static RM getInstance() {
        if (instance == null) {
            instance = new RM();
        }
        return instance;
    }

    public static Image image(String name) {
        Image image = new Image(RM.getInstance().getTexture(name));
        image.setOrigin(Align.center);
        return image;
    }

    public static Image imageF(String name, Object... args) {
        return RM.image(StringUtil.format(name, args));
    }

    public static TextureRegion regionF(String name, Object... args) {
        return RM.region(StringUtil.format(name, args));
    }

    public static Image imageNp(String path, float width, float height, int left, int right, int top, int bottom) {
        Image image = new Image(RM.getInstance().getNinePatch(path, left, right, top, bottom));
        image.setSize(width, height);
        image.setOrigin(Align.center);
        return image;
    }

    public static <T> T cacheDisposGet(Object tag) {
        return (T) RM.getInstance().findDisposable(tag);
    }

    private static void setLoadFlag(String name, boolean finishLoading) {
        TextureMgr.getInstance().loadAtlas(name, finishLoading);
    }

    /**
     * Only names under images/dbres get their atlas requested here, with the finish flag set to
     * true. Other skeletons rely on SpineM to find their atlas.
     */
    public static SkeletonActorExtend loadSpine(String name) {
        if (name.startsWith("images/dbres")) {
            RM.loadSpineRES(name, true);
        }
        SkeletonActorExtend animation = SpineM.createSkeleton(name);
        animation.setRootPosAlignment(Align.center, true);
        return animation;
    }

    public static void loadSpineRES(String name, boolean finishLoading) {
        RM.setLoadFlag(RM.getAtlasPath(name), finishLoading);
    }

    /**
     * Sets Linear filtering on the whole underlying texture, which affects every region sharing
     * it. Only the min filter is checked.
     */
    public static TextureRegion region(String name) {
        TextureRegion tex = TextureMgr.getInstance().getTexture(name);
        TextureFilter currentFilter = tex.getTexture().getMinFilter();
        if (currentFilter != TextureFilter.Linear) {
            tex.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }
        return tex;
    }

    @Override
    public void dispose() {
        // Iterates over a copy of the keys so a dispose call that changes the map does not break
        // the loop. A failing entry is printed and the rest are still disposed.
        Set<Object> keys = new HashSet<>();
        keys.addAll(this.disposables.keySet());
        for (Object key : keys) {
            try {
                Disposable disposable = this.disposables.get(key);
                if (disposable != null) {
                    disposable.dispose();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.disposables.clear();
        this.textures.clear();
        this.ninePatches.clear();
        // Clears the static reference only if this is still the current instance, so an old
        // instance being disposed by the constructor leaves the new one in place.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Caches one drawable per name, so repeated calls share the same object.
     */
    TextureRegionDrawable getTexture(String name) {
        TextureRegionDrawable texture = this.textures.get(name);
        if (texture == null) {
            texture = new TextureRegionDrawable(RM.region(name));
            this.textures.put(name, texture);
        }
        return texture;
    }

}
