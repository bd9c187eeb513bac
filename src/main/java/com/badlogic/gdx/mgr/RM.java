package app.core;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.ads2.Logger2;

import app.asset.TextureManager;

import app.spine.AnchoredSprite;
import app.spine.SkeletonCache;

import effects.ParticleActor;

import game.util.StringUtil;

import mapview.MapActor;

import f1.d_2;

import z1.a_2;

import r2.h_2;
import r2.n_2;
import r2.p_2;
import r2.q_2;

import app.ads2.f0_2;
import app.ads2.s_2;

import t4.i_2;
import t4.l_2;

/**
 * Singleton that caches loaded resources by path and disposes everything it registered.
 */
public class ResourceManager implements f0_2 {

    private static ResourceManager instance;
    public static String resourceRoot;
    Map<String, l_2> textures;  // 图片资源
    Map<String, i_2> particleEffects;  // 按路径缓存的可绘制对象
    Map<Object, f0_2> disposables;  // 销毁对象
    private Set<String> loadedParticles;  // 载入的粒子
    n_2 defaultParticle;  // 默认粒子
    h_2 emptyParticle;  // 空粒子

    private ResourceManager() {
        this.textures = new HashMap<>();
        this.particleEffects = new HashMap<>();
        this.disposables = new HashMap<>();
        this.loadedParticles = new HashSet<>();
        this.emptyParticle = new h_2();
        // A previously tracked instance is disposed before this one is tracked, so only one
        // instance holds resources.
        ResourceManager oldInstance = (ResourceManager) TextureManager.getTracked(ResourceManager.class);
        if (oldInstance != null) {
            oldInstance.dispose();
        }
        TextureManager.track(ResourceManager.class, this);
    }

    public static f0_2 takeDisposable(Object tag) {
        return ResourceManager.getInstance().removeDisposable(tag);
    }

    public static s4.e createActor() {
        return new s4.e(ResourceManager.getRootNode());
    }

    private f0_2 putDisposable(Object tag, f0_2 object) {
        this.disposables.put(tag, object);
        return object;
    }

    public static s4.e createActorWith(q2.b_2 value) {
        return new s4.e(ResourceManager.getNodeFor(value));
    }

    private f0_2 findDisposable(Object tag) {
        return this.disposables.get(tag);
    }

    public static q_2 getRootNode() {
        return TextureManager.getInstance().getWhiteTexture();
    }

    private f0_2 removeDisposable(Object tag) {
        return this.disposables.remove(tag);
    }

    public static q_2 getNodeFor(q2.b_2 val) {
        return TextureManager.getInstance().createPixelTexture(val);
    }

    public static MapActor newAtlas(String path) {
        return new MapActor(ResourceManager.loadParticleData(path));
    }

    public static ParticleActor newTexturePack(String res) {
        return new ParticleActor(ResourceManager.loadParticleData(res));
    }

    private n_2 getDefaultParticle() {
        if (this.defaultParticle == null) {
            this.defaultParticle = new n_2(this.loadTexture("particle/particle.png"));
        }
        return this.defaultParticle;
    }

    public static l_2 getSprite(String name) {
        return ResourceManager.getInstance().getTexture(name);
    }

    /**
     * Cached by path alone. Offsets and sizes passed on later calls for the same path are ignored.
     */
    private i_2 getParticleEffect(String path, int offsetA, int offsetB, int size, int pos) {
        i_2 drawable = this.particleEffects.get(path);
        if (drawable == null) {
            drawable = new p5.a_2(new r2.g_2(this.loadTexture(path), offsetA, offsetB, size, pos));
            this.particleEffects.put(path, drawable);
        }
        return drawable;
    }

    private h_2 loadParticleSystem(String filePath) {
        // Loads synchronously on first use. On failure every caller gets the same shared empty
        // instance.
        if (!this.getAssetManager().p0(filePath, h_2.class)) {
            this.getAssetManager().q0(filePath, h_2.class);
            try {
                this.getAssetManager().r(filePath);
            } catch (Exception ex) {
                Logger2.error(this, "载入粒子[", filePath, "] 出错,使用空粒子");
                ex.printStackTrace();
                return this.emptyParticle;
            }
        }
        h_2 particleEffect = this.getAssetManager().J(filePath, h_2.class);
        // Emitter image paths are rewritten once per file. Each image is looked up by file name in
        // the effect file's directory, with backslashes normalized. "particle/fire.p" with
        // "C:\art\flame.png" resolves to "particle/flame.png".
        if (!this.loadedParticles.contains(filePath)) {
            Logger2.info(ResourceManager.class, "载入粒子:", filePath);
            String subDir = ResourceManager.getParticleDir(filePath);
            for (int i = 0; i < particleEffect.c().b; ++i) {
                r2.i_2 emitter = particleEffect.c().get(i);
                s_2<n_2> materials = new s_2<>();
                if (emitter.g().b > 0) {
                    for (String path : emitter.g()) {
                        File file = new File(path.replace('\\', '/'));
                        String filename = file.getName();
                        String assetPath = subDir + filename;
                        // particle.png always resolves to the shared particle/particle.png,
                        // whatever directory it was listed under.
                        if ("particle.png".equals(filename)) {
                            materials.a(new n_2(this.loadTexture("particle/particle.png")));
                            continue;
                        }
                        materials.a(new n_2(this.loadTexture(assetPath)));
                    }
                }
                // An emitter with no images gets the lazily created default.
                if (materials.isEmpty()) {
                    materials.a(ResourceManager.getInstance().getDefaultParticle());
                }
                emitter.H(materials);
            }
            this.loadedParticles.add(filePath);
        }
        particleEffect.e0();
        // Each call returns a new instance built from the loaded one.
        return new h_2(particleEffect);
    }

    private static String getParticleDir(String name) {
        int slash = name.lastIndexOf('/');
        // "a/b/c.p" gives "a/b/". A name with no slash gives "".
        return name.substring(0, slash + 1);
    }

    public static h_2 loadParticleData(String value) {
        return ResourceManager.getInstance().loadParticleSystem(value);
    }

    public static r2.m_2 getSharedResource() {
        r2.m_2 sharedResource = (r2.m_2) TextureManager.getTracked(r2.m_2.class);
        // Created once, then shared through the TextureManager registry.
        if (sharedResource == null) {
            sharedResource = new r2.m_2();
            TextureManager.track(r2.m_2.class, sharedResource);
        }
        return sharedResource;
    }

    public static a_2 getAsset(String path) {
        return TextureManager.getFileHandle(path);
    }

    public static d_2 getAssetManager() {
        return TextureManager.getInstance().getAssetManager();
    }

    public static p_2 findAtlas(String name) {
        d_2 assetManager = TextureManager.getInstance().getAssetManager();
        name = ResourceManager.getAtlasPath(name);
        // Returns null when the atlas is not loaded.
        if (assetManager.o0(name)) {
            return assetManager.J(name, p_2.class);
        }
        return null;
    }

    public static String getAtlasPath(String value) {
        // Drops the last five characters, so "images/dbres/hero.json" becomes
        // "images/dbres/hero_texture.atlas". Names shorter than five characters throw.
        return value.substring(0, value.length() - 5) + "_texture.atlas";
    }

    public static f0_2 registerDisposable(Object key, f0_2 resource) {
        return ResourceManager.getInstance().putDisposable(key, resource);
    }

    public static String getTextureDir(String fileName) {
        // Same suffix rule: "hero.json" becomes "hero_texture/".
        return fileName.substring(0, fileName.length() - 5) + "_texture/";
    }

    private static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public static s4.e createSpriteActor(String name) {
        s4.e button = new s4.e(ResourceManager.getInstance().getTexture(name));
        button.p1(1);
        return button;
    }

    public static s4.e createSpriteActorFormatted(String name, Object... args) {
        String format = StringUtil.formatString(name, args);
        return ResourceManager.createSpriteActor(format);
    }

    public static s4.e createParticleActor(String currentPhrase, float dropshadowRadius, float dropshadowIntensity, int p1, int p2, int p3, int p4) {
        s4.e button = new s4.e(ResourceManager.getInstance().getParticleEffect(currentPhrase, p1, p2, p3, p4));
        button.A1(dropshadowRadius, dropshadowIntensity);
        button.p1(1);
        return button;
    }

    public static f0_2 getDisposable(Object tag) {
        return ResourceManager.getInstance().findDisposable(tag);
    }

    public static void setLoadFlag(String name, boolean flag) {
        TextureManager.getInstance().loadAtlas(name, flag);
    }

    public static AnchoredSprite createAnimation(String name) {
        // Only names under images/dbres have their atlas flag set before the skeleton is created.
        if (name.startsWith("images/dbres")) {
            ResourceManager.setAtlasLoadFlag(name, true);
        }
        AnchoredSprite animation = SkeletonCache.createSkeleton(name);
        animation.setAnchor(1, true);
        return animation;
    }

    public static void setAtlasLoadFlag(String name, boolean flag) {
        ResourceManager.setLoadFlag(ResourceManager.getAtlasPath(name), flag);
    }

    public static q_2 loadTexture(String name) {
        q_2 tex = TextureManager.getInstance().getTexture(name);
        q2.n_2.b_2 currentFilter = tex.f().e();
        // Forces Linear for both filter arguments whenever the current filter is not Linear.
        if (currentFilter != q2.n_2.b_2.Linear) {
            tex.f().V(q2.n_2.b_2.Linear, q2.n_2.b_2.Linear);
        }
        return tex;
    }

    @Override
    public void dispose() {
        // Iterates over a copy of the keys. A failing dispose is logged and does not stop the
        // rest.
        Set<Object> keys = new HashSet<>();
        keys.addAll(this.disposables.keySet());
        for (Object key : keys) {
            try {
                f0_2 disposable = this.disposables.get(key);
                if (disposable != null) {
                    disposable.dispose();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.disposables.clear();
        this.textures.clear();
        this.particleEffects.clear();
        // Clears the singleton only if it is this instance, so disposing a stale instance cannot
        // clear a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    l_2 getTexture(String name) {
        // One cached wrapper per texture name.
        l_2 texture = this.textures.get(name);
        if (texture == null) {
            texture = new l_2(this.loadTexture(name));
            this.textures.put(name, texture);
        }
        return texture;
    }

}
