/*
 * Keeps one lazily created shared instance that caches parsed skeleton data by path and resolves
 * the files and image regions that attachments need. loadSkeletonData checks the cache and
 * otherwise parses through the static skeletonJson. Its attachment loader calls findRegion, which
 * goes to the instance's resolver, the static AtlasResolver unless setResolver replaces it.
 * AtlasResolver looks for an atlas named after the skeleton file, then for loose images, and
 * finally builds a small generated texture. dispose clears both caches and disposes the texture
 * manager when the instance owns it.
 */
package app.spine;

import i.j_2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.graphics.l_2;

import r2.m_2;
import r2.q_2;

import app.ads2.f0_2;

import y4.n_2;
import y4.o_2;
import y4.p_2;
import y4.r_2;

import z1.a_2;

import z4.h_2;
import z4.i_2;

public class SkeletonCache implements f0_2 {

    /**
     * Default resolver: it stores loaded atlases in atlasCache under the atlas name and loose
     * textures under the k() string plus "/" plus the region path, so a cached key is never loaded
     * twice.
     */
    public static class AtlasResolver implements AssetResolver, f0_2 {

        /**图集与材质缓存*/
        Map<String, f0_2> atlasCache = new HashMap<String, f0_2>();
        /**图集名称缓存*/
        Map<String, String> atlasNames = new HashMap<String, String>();
        /**当前使用的图集*/
        r2.p_2 currentAtlas;

        /**后备材质*/
        q2.n_2 fallbackTexture;

        /**装载图集
         * @param name 图集名称
         * @param atlasFile 图集文件*/
        public r2.p_2 loadAtlas(String name, a_2 atlasFile) {

            // 缓存
            if (atlasCache.containsKey(name)) {
                return (r2.p_2)atlasCache.get(name);
            }

            r2.p_2 atlas = new r2.p_2(atlasFile);

            putAtlas(name, atlas);

            return atlas;
        }

        /**设置图集名称*/
        public void setAtlasName(String skeletonName, String atlasName) {
            atlasNames.put(skeletonName, atlasName);
        }

        @Override
        public a_2 findFile(String fileName) {

            // 依次在各个文件位置中查找,找到即返回
            a_2 file = j_2.e.c(fileName);
            if (file.f()) {
                return file;
            }
            file = j_2.e.a(fileName);
            if (file.f()) {
                return file;
            }
            file = j_2.e.g(fileName);
            if (file.f()) {
                return file;
            }
            file = j_2.e.f(fileName);
            if (file.f()) {
                return file;
            }
            // The last lookup is returned whether or not it exists, so callers test f() on the
            // result.
            return j_2.e.h(fileName);
        }

        @Override
        public q_2 findRegion(o_2 skeletonData, r_2 skin, String name, String path) {
            q_2 region = null;

            String skelName = skeletonData.k();

            // 获取图集名称
            String atlasName = atlasNames.get(skelName);

            // 未获取到图集名称,尝试获取
            // 假定atlas名称一致,且包含在相同路径下
            if (atlasName == null) {
                // The atlas is assumed to sit beside the skeleton file with the same base name,
                // for example a k() of data/hero.json gives data/hero.atlas.
                atlasName = atlasPathFor(skeletonData.k());
                j_2.a.a(":SpineM", "关联图集未配置,尝试获取图集[" + atlasName + "]");
                // 图集存在
                if (findFile(atlasName).f()) {
                    setAtlasName(skelName, atlasName);
                    j_2.a.a(":SpineM", "图集已配置[" + atlasName + "]");
                } else {
                    // The empty name is stored as a marker, so later regions of the same skeleton
                    // skip the atlas search.
                    setAtlasName(skelName, "");
                    j_2.a.a(":SpineM", "图集不存在[" + atlasName + "]");
                    atlasName = "";
                }
            }

            // 存在图集
            if (!"".equals(atlasName)) {
                // 装载图集
                currentAtlas = getAtlas(atlasName);
                // 图集存在
                if (currentAtlas != null) {
                    region = currentAtlas.c(path);
                }
            }

            // 图集没有资源,根据名称查询
            if (region == null) {
                String textureKey = skeletonData.k() + "/" + path;
                // 不存在缓存
                if (!atlasCache.containsKey(textureKey)) {
                    j_2.a.a(":SpineM", "尝试单独获取资源[" + path + "]");
                    q2.n_2 texture = null;

                    String skelPath = skeletonData.k();
                    // Drops the last five characters, which removes a .json extension, so
                    // data/hero.json gives data/hero_texture. A string shorter than five
                    // characters makes substring throw.
                    String dirName = skelPath.substring(0, skelPath.length() - 5) + "_texture";

                    // This check uses the local file system directly, not findFile.
                    File chk = new File(dirName);
                    // 确认关联目录是否存在
                    if (chk.exists()) {
                        j_2.a.a(":SpineM", "存在关联目录[" + dirName + "]");
                        texture = loadTexture(dirName + "/" + path);
                    } else {
                        // 从同级目录获取
                        String fp = skelPath + "/../" + path;
                        // For example, data/hero.json with path arm gives data/hero.json/../arm.
                        j_2.a.a(":SpineM", "尝试获取从同级目录获取[" + fp + "]");
                        texture = loadTexture(fp);
                    }
                    region = new q_2(texture);
                    // 缓存该texture
                    putAtlas(textureKey, texture);
                } else {
                    region = new q_2((q2.n_2)atlasCache.get(textureKey));
                }
            }

            return region;
        }

        /**释放*/
        @Override
        public void dispose() {
            atlasNames.clear();
            // Every cached entry is disposed, including a fallback texture cached under a region
            // key. Exceptions are swallowed so that one failure does not stop the rest.
            for (f0_2 atlas : atlasCache.values()) {
                try {
                    atlas.dispose();
                } catch (Exception e) {
                    // 忽略释放时的异常
                }
            }
            atlasCache.clear();
            fallbackTexture = null;
        }

        /**置入图集*/
        public void putAtlas(String key, f0_2 atlas) {
            atlasCache.put(key, atlas);
        }

        /**提供一个后备材质，在 Spine 纹理不可用时使用。 */
        public q2.n_2 createFallbackTexture() {
            // The texture is built once and reused; the image is disposed right after the texture
            // is made from it.
            if (fallbackTexture == null) {
                l_2 pixmap = new l_2(2, 2, l_2.c_2.RGBA4444);
                pixmap.g(q2.b_2.e);
                pixmap.l();
                fallbackTexture = new q2.n_2(pixmap);
                pixmap.dispose();
            }
            return fallbackTexture;
        }

        /**根据骨骼文件名得到图集文件名。
         *
         * <p>此助手方法将 .atlas 附加到文件名 *（未转换为大写）*， 如果有扩展名（例如 .json），则该扩展名将被剥离。<p/>
         * <pre>
         *     `/data/levels/level1.json` -> `/data/levels/level1.atlas`
         * </pre>
         * @param skeletonFileName 骨骼文件名
         * @return atlas文件名*/
        public String atlasPathFor(String skeletonFileName) {
            int index = skeletonFileName.lastIndexOf('.');
            // index > 0 keeps a leading dot as part of the name, so .hidden becomes .hidden.atlas.
            return index > 0 ? (skeletonFileName.substring(0, index) + ".atlas") : (skeletonFileName + ".atlas");
        }

        /**根据文件名称获取材质*/
        public q2.n_2 loadTexture(String fileName) {
            a_2 file = findFile(fileName);
            // Extension probing runs only for names without a .png, .jpg or .jpeg suffix that are
            // not found as given; it tries .png first, then .jpg.
            if (!fileName.endsWith(".png") && !fileName.endsWith(".jpg") && !fileName.endsWith(".jpeg") && !file.f()) {
                file = findFile(fileName + ".png");
                if (!file.f()) {
                    file = findFile(fileName + ".jpg");
                }
            }

            if (file.f()) {
                try {
                    // Construction errors are printed and fall through to the fallback texture.
                    return new q2.n_2(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 如果没有，返回后备纹理
            j_2.a.a(":SpineM", "资源获取[" + fileName + "]不存在!");
            return createFallbackTexture();
        }

        /**获取图集*/
        public r2.p_2 getAtlas(String name) {
            a_2 fh = findFile(name);
            return loadAtlas(name, fh);
        }
    }

    /**
     * The static findRegion and resolveFile both go through this interface on the shared instance.
     */
    public interface AssetResolver {
        a_2 findFile(String fileName);

        q_2 findRegion(o_2 skeletonData, r_2 skin, String name, String path);
    }

    private static SkeletonCache instance;
    m_2 textureManager;
    /**
     * dispose disposes textureManager only when this flag is true.
     */
    boolean ownsTextureManager = false;
    Map<String, o_2> skeletonDataByName = new HashMap<>();
    /**资源解析器*/
    AssetResolver resolver;

    /**骨骼加载器*/
    static final p_2 skeletonJson;
    /**数据重用*/
    static final y4.q_2 sharedState;
    /**附件加载器*/
    static final z4.b_2 attachmentLoader;
    /**图集解析器*/
    public static final AtlasResolver atlasResolver;

    static {
        // Attachment factory for the JSON loader. a, c, f and d build attachments from the name
        // alone, while b and e first obtain a region through requireRegion.
        attachmentLoader = new z4.b_2() {
            @Override
            public z4.d_2 a(o_2 skeletonData, r_2 skin, String name) {
                return new z4.d_2(name);
            }

            @Override
            public z4.g_2 c(o_2 skeletonData, r_2 skin, String name) {
                return new z4.g_2(name);
            }

            @Override
            public h_2 f(o_2 skeletonData, r_2 skin, String name) {
                return new h_2(name);
            }

            @Override
            public z4.e d(o_2 skeletonData, r_2 skin, String name) {
                return new z4.e(name);
            }

            @Override
            public i_2 b(o_2 skeletonData, r_2 skin, String name, String path) {
                q_2 region = requireRegion(skeletonData, skin, name, path);
                i_2 point = new i_2(name);
                point.n(region);
                return point;
            }

            @Override
            public z4.f_2 e(o_2 skeletonData, r_2 skin, String name, String path) {
                q_2 region = requireRegion(skeletonData, skin, name, path);
                z4.f_2 mesh = new z4.f_2(name);
                mesh.u(region);
                return mesh;
            }

            // Throws a RuntimeException naming the path and attachment when the resolver returns
            // null. The default AtlasResolver always returns a region, so only another resolver
            // can trigger this.
            public q_2 requireRegion(o_2 skeletonData, r_2 skin, String name, String path) {
                q_2 region = findRegion(skeletonData, skin, name, path);
                if (region == null)
                    throw new RuntimeException("Region not found in atlas: " + path + " (region attachment: " + name + ")");
                return region;
            }

        };
        skeletonJson = new p_2(attachmentLoader);
        sharedState = new y4.q_2();
        atlasResolver = new AtlasResolver();
    }

    private SkeletonCache() {
        // A new instance always has a null textureManager, so the constructor always creates and
        // owns one.
        if (textureManager == null) {
            textureManager = new m_2();
            ownsTextureManager = true;
        }

        resolver = atlasResolver;
    }

    /**设置纹理管理*/
    public static void setTextureManager(m_2 textures, boolean takeOwnership) {
        SkeletonCache skeletons = getInstance();
        // The previous manager is replaced without being disposed, even when it was owned.
        skeletons.textureManager = textures;
        skeletons.ownsTextureManager = takeOwnership;
    }

    public static void setResolver(AssetResolver resolver) {
        getInstance().resolver = resolver;
    }

    /**获取实例*/
    public static SkeletonCache getInstance() {
        return instance != null ? instance : (instance = new SkeletonCache());
    }

    /**缓存骨骼数据*/
    public static void cacheSkeletonData(String name, o_2 skeletonData) {
        getInstance().skeletonDataByName.put(name, skeletonData);
    }

    /**创建骨骼对象*/
    public static AnchoredSprite createSkeleton(String fileName) {
        o_2 data = loadSkeletonData(fileName);
        // Every sprite shares the static sharedState and takes the instance's texture manager as
        // it is at creation time.
        AnchoredSprite created = new AnchoredSprite(sharedState, new n_2(data)
            , new y4.b_2(new y4.c_2(data)));
        created.textureManager = getInstance().textureManager;
        return created;
    }

    /**查找文件*/
    public static a_2 resolveFile(String fileName) {
        return getInstance().resolver.findFile(fileName);
    }

    /**加载骨骼数据*/
    public static o_2 loadSkeletonData(String path) {
        // The cache is keyed by the exact path string, so the same file spelled differently is
        // parsed again.
        o_2 data = getInstance().skeletonDataByName.get(path);
        if (data == null) {
            data = skeletonJson.g(path, resolveFile(path));
            cacheSkeletonData(path, data);
        }
        return data;
    }

    /**查找附件对应的区域
     * @param name 附件名称
     * @param path 区域路径*/
    public static q_2 findRegion(o_2 skeletonData, r_2 skin, String name, String path) {
        return getInstance().resolver.findRegion(skeletonData, skin, name, path);
    }

    /**确保纹理管理*/
    public static void ensureTextureManager() {
        SkeletonCache skeletons = getInstance();
        // The constructor always creates a manager, so this acts only after dispose has cleared an
        // owned one.
        if (skeletons.textureManager == null)
            setTextureManager(new m_2(), true);
    }

    /**释放资源*/
    @Override
    public void dispose() {
        if (ownsTextureManager && textureManager != null) {
            textureManager.dispose();
            textureManager = null;
        }
        // The shared instance stays in place after dispose, so later calls reuse it with empty
        // caches, and with a null textureManager if it was owned.
        skeletonDataByName.clear();
        atlasResolver.dispose();
    }
}
