/*
 * Loads Spine skeleton data by path, caches it and builds skeleton actors that share one renderer
 * and one polygon batch owned by a lazily created singleton. Skeleton JSON is parsed through a
 * custom attachment loader that asks a pluggable ResourceAPI for each texture region. The default
 * ResourceAPI looks first for an atlas next to the skeleton file, then for loose images in a
 * "_texture" directory or beside the skeleton, and finally uses a 2x2 white placeholder.
 * readSkeletonData must register the skeleton's path before parsing, because the loader finds that
 * path through the shared loadingData field. disposeNow releases the batch it owns and the default
 * API's textures, then drops the singleton.
 */
package com.badlogic.gdx.spine.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AttachmentLoader;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.esotericsoftware.spine.attachments.ClippingAttachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.PathAttachment;
import com.esotericsoftware.spine.attachments.PointAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.badlogic.gdx.utils.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Spine管理器
 */
public class SpineM implements Disposable {
    public static final String TAG=":SpineM";
    /**
     * Created on demand by I() and cleared by disposeNow, so the next I() builds a fresh manager
     * with a new batch and the default ResourceAPI.
     */
    private static SpineM instance;
    /**
     * The runtime's AttachmentLoader is not told which skeleton it loads for, so readSkeletonData
     * sets this stand-in (name and file path of the skeleton being read) before each read.
     */
    static SkeletonData loadingData;
    /**
     * Weak keys let entries vanish once a SkeletonData is unreachable; both the temporary
     * loadingData and the parsed data map to the same skeleton path.
     */
    static final Map<SkeletonData,String> FILE_PATHS=new WeakHashMap<SkeletonData, String>();
    /**
     * Region and mesh attachments fetch textures through loadRegion with loadingData rather than
     * the data being built, so texture lookups go through the path that readSkeletonData
     * registered. The other attachment kinds need no texture.
     */
    static final AttachmentLoader ATTACHMENT_LOADER= new AttachmentLoader() {
        public TextureRegion loadRegion(SkeletonData skeletonData, Skin skin, String attachmentName, String path) {
            // The default ResourceAPI falls back to a placeholder texture and never returns null,
            // so the exception below is reached only with a custom ResourceAPI.
            TextureRegion region = getTexture(skeletonData, skin, attachmentName, path);
            if (region == null) {
                throw new RuntimeException("Region not found in atlas: " + path + " (region attachment: " + attachmentName + ")");
            }else{
                return region;
            }
        }

        @Override
        public BoundingBoxAttachment newBoundingBoxAttachment (Skin skin, String name) {
            return new BoundingBoxAttachment(name);
        }

        @Override
        public ClippingAttachment newClippingAttachment(Skin skin, String name) {
            return new ClippingAttachment(name);
        }

        @Override
        public MeshAttachment newMeshAttachment(Skin skin, String name, String path) {
            TextureRegion region = loadRegion(loadingData,skin,name,path);
            MeshAttachment mesh = new MeshAttachment(name);
            mesh.setRegion(region);
            return mesh;
        }

        @Override
        public PathAttachment newPathAttachment(Skin skin, String name) {
            return new PathAttachment(name);
        }

        @Override
        public PointAttachment newPointAttachment(Skin skin, String name) {
            return new PointAttachment(name);
        }

        @Override
        public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
            TextureRegion region = loadRegion(loadingData,skin,name,path);
            RegionAttachment regionAttachment = new RegionAttachment(name);
            regionAttachment.setRegion(region);
            return regionAttachment;
        }
    };
    /**
     * Shared by getSkeletonData; because it uses ATTACHMENT_LOADER, every read goes through the
     * current ResourceAPI.
     */
    static final SkeletonJson SKELETON_JSON = new SkeletonJson(ATTACHMENT_LOADER);
    static final SkeletonRenderer SKELETON_RENDERER = new SkeletonRenderer();
    public static final DefaultResourceAPI DEFAULT_RESOURCE_API=new DefaultResourceAPI();
    /**
     * Keyed by the exact skPath string, so two different spellings of the same file are read and
     * cached separately.
     */
    Map<String,SkeletonData> skDataPool;
    /**
     * True when dispose() should dispose polygonBatch, meaning the manager owns it.
     */
    boolean isDisposeBatch;
    PolygonSpriteBatch polygonBatch;
    ResourceAPI resourceAPI;

    /**
     * Creating a PolygonSpriteBatch needs the libGDX GL context, so the first I() call must come
     * after the application has started.
     */
    private SpineM(){
        skDataPool=new HashMap<String, SkeletonData>();
        isDisposeBatch=false;
        if(polygonBatch==null){
            this.polygonBatch=new PolygonSpriteBatch();
            this.isDisposeBatch=true;
        }
        this.resourceAPI=DEFAULT_RESOURCE_API;
    }

    public static SpineM I() {
        if(instance==null)instance=new SpineM();
        return instance;
    }
    public static void cacheSkeletonData(String skPath,SkeletonData data){
        I().skDataPool.put(skPath,data);
    }
    /**
     * Actors made from the same path share one cached SkeletonData but each gets its own Skeleton
     * and AnimationState, so pose and animation stay independent.
     */
    public static SkeletonActorExtend createSkeleton(String skPath){
        SkeletonData data= getSkeletonData(skPath);
        SkeletonActorExtend spine=new SkeletonActorExtend(SKELETON_RENDERER,new Skeleton(data),new AnimationState(new AnimationStateData(data)));
        spine.selfBatch=I().polygonBatch;
        return spine;
    }
    public static void disposeNow(){
        I().dispose();
        // A ResourceAPI set through setResourceAPI is lost here; the new manager starts with the
        // default one.
        instance=null;
    }
    public static FileHandle getFile(String path) {
        return I().resourceAPI.getFile(path);
    }
    public static PolygonSpriteBatch getPolygonBatch() {
        return I().polygonBatch;
    }
    public static ResourceAPI getResourceAPI() {
        return I().resourceAPI;
    }
    /**
     * The first call for "anim/hero.json" reads and caches the file, and later calls return the
     * same object until remove or disposeNow.
     */
    public static SkeletonData getSkeletonData(String skPath){
        SkeletonData data=I().skDataPool.get(skPath);
        if(data==null){
            data= readSkeletonData(SKELETON_JSON, skPath, getFile(skPath));
            cacheSkeletonData(skPath,data);
        }
        return data;
    }
    /**
     * Reads the skeleton file and remembers skPath as the file path of the data (see getFilePath).
     */
    public static SkeletonData readSkeletonData(SkeletonJson json, String skPath, FileHandle file){
        // Parsing runs texture lookups keyed on this object, so it must be set and registered
        // before json.readSkeletonData is called.
        loadingData=new SkeletonData();
        loadingData.setName(file.nameWithoutExtension());
        FILE_PATHS.put(loadingData,skPath);
        SkeletonData data=json.readSkeletonData(file);
        // Registering the parsed result as well lets getFilePath work on the data returned to
        // callers, and not only during parsing.
        FILE_PATHS.put(data,skPath);
        return data;
    }
    public static String getFilePath(SkeletonData skData){
        return FILE_PATHS.get(skData);
    }
    public static TextureRegion getTexture(SkeletonData skData,Skin skin,String attachmentName,String path){
        return I().resourceAPI.getTexture(skData,skin,attachmentName,path);
    }
    /**
     * The atlas-backed SkeletonJson resolves regions from the given atlas and bypasses the
     * ResourceAPI; the data is not added to skDataPool, so each call reads the file again.
     */
    public static SkeletonActorExtend newSkeletonActorExtend(TextureAtlas atlas,String skPath){
        SkeletonData data=readSkeletonData(new SkeletonJson(atlas), skPath, getFile(skPath));
        SkeletonActorExtend spine=new SkeletonActorExtend(SKELETON_RENDERER,new Skeleton(data),new AnimationState(new AnimationStateData(data)));
        spine.selfBatch=I().polygonBatch;
        return spine;
    }
    public static void remove(String skPath){
        I().skDataPool.remove(skPath);
    }
    /**
     * Creates a batch only when none is set, for example after setPolygonBatch(null, false) or
     * after dispose() has released an owned batch.
     */
    public static void selfCreateBatch(){
        if(I().polygonBatch==null)setPolygonBatch(new PolygonSpriteBatch(),true);
    }
    /**
     * Passing true hands ownership to the manager, which then disposes the batch in dispose();
     * with false the caller keeps that job.
     */
    public static void setPolygonBatch(PolygonSpriteBatch polygonBatch, boolean isDisposeBatch) {
        I().polygonBatch = polygonBatch;
        I().isDisposeBatch = isDisposeBatch;
    }
    public static void setResourceAPI(ResourceAPI resourceAPI) {
        I().resourceAPI = resourceAPI;
    }
    @Override
    public void dispose() {
        if(isDisposeBatch&&polygonBatch!=null){
            polygonBatch.dispose();
            polygonBatch=null;
        }
        skDataPool.clear();
        // The static default API is disposed even when a custom ResourceAPI is installed, which
        // empties its caches for every user.
        DEFAULT_RESOURCE_API.dispose();
    }
    public interface ResourceAPI {
        FileHandle getFile(String path);
        TextureRegion getTexture(SkeletonData skData, Skin skin,String attachmentName,String path);
    }
    /**
     * resPool holds atlases under their paths and loose textures under
     * "skeletonPath#attachmentPath"; linkSK2AtlasPool maps a skeleton path to its atlas path or
     * NO_ATLAS.
     */
    public static class DefaultResourceAPI implements ResourceAPI,Disposable{
        Map<String,Disposable> resPool;
        Map<String,String> linkSK2AtlasPool;
        Texture defaultEmptyTexture;
        /**
         * Holds the last atlas used by getTexture.
         */
        TextureAtlas currentAtlas;
        /**
         * Recorded for a skeleton whose atlas was looked for and not found, so that lookup is not
         * repeated.
         */
        public static final String NO_ATLAS="";

        public DefaultResourceAPI(){
            resPool=new HashMap<String, Disposable>();
            linkSK2AtlasPool=new HashMap<String, String>();
        }

        @Override
        public FileHandle getFile(String path) {
            FileHandle fh= Gdx.files.absolute(path);
            if(fh.exists())return fh;
            fh= Gdx.files.internal(path);
            if(fh.exists())return fh;
            fh= Gdx.files.classpath(path);
            if(fh.exists())return fh;
            fh= Gdx.files.external(path);
            if(fh.exists())return fh;
            fh= Gdx.files.local(path);
            return fh;
        }
        @Override
        public TextureRegion getTexture(SkeletonData skData, Skin skin,String attachmentName,String path) {
            TextureRegion tr=null;
            String name=getFilePath(skData),atlasPath= linkSK2AtlasPool.get(name);
            if(atlasPath==null){
                // On the first lookup for a skeleton, "anim/hero.json" becomes "anim/hero.atlas",
                // and the result, found or NO_ATLAS, is remembered for later attachments.
                atlasPath=getSkeletonAtlasPath(getFilePath(skData));
                //尝试获取
                Gdx.app.debug(TAG,"关联图集未配置,尝试获取图集["+atlasPath+"]");
                FileHandle ft= getFile(atlasPath);
                if(ft.exists()){
                    setDataLinkAtlas(name,atlasPath);
                    Gdx.app.debug(TAG,"图集已配置["+atlasPath+"]");
                }else{
                    setDataLinkAtlas(name,NO_ATLAS);
                    Gdx.app.debug(TAG,"图集不存在["+atlasPath+"]");
                    atlasPath=NO_ATLAS;
                }
            }
            //如果图集存在则从图集获取,否则直接单独获取
            if(!NO_ATLAS.equals(atlasPath)){
                // Returns the cached atlas when present, so the atlas file is parsed once per
                // path.
                currentAtlas=loadTextureAtlas(atlasPath);
                if(currentAtlas!=null) tr=currentAtlas.findRegion(path);
            }
            // Reached when there is no atlas or the atlas has no region named by the attachment
            // path.
            if(tr==null){
                String filePath=getFilePath(skData);
                String resKey=filePath+"#"+path;
                if(!resPool.containsKey(resKey)){
                    Texture t=null;
                    Gdx.app.debug(TAG,"尝试单独获取资源["+path+"]");
                    String linkDir=getFilePath(skData);
                    // "anim/hero.json" becomes "anim/hero_texture"; the last five characters are
                    // dropped whatever they are.
                    linkDir=linkDir.substring(0,linkDir.length()-5) + "_texture"; //去除.json拼接_texture
                    // java.io.File checks the OS filesystem relative to the working directory,
                    // unlike the handle fallbacks in getFile.
                    File file=new File(linkDir);
                    if(file.exists()){
                        //存在关联目录
                        Gdx.app.debug(TAG,"存在关联目录["+linkDir+"]");
                        t=getTextureDefault(linkDir+"/"+path);
                    }else{
                        //从骨架文件同级目录获取
                        linkDir=filePath.substring(0,filePath.lastIndexOf('/')+1)+path;
                        Gdx.app.debug(TAG,"尝试获取从同级目录获取["+linkDir+"]");
                        t=getTextureDefault(linkDir);
                    }
                    tr=new TextureRegion(t);
                    // The loaded or placeholder texture is cached under the skeleton file path and
                    // attachment path and disposed with the pool.
                    cacheResource(resKey,t);
                }else{
                    // The cached texture is reused, but each call wraps it in a new TextureRegion.
                    tr=new TextureRegion((Texture) resPool.get(resKey));
                }
            }
            return tr;
        }

        /**
         * "a/hero.json" gives "a/hero.atlas"; with no dot, or a dot only at index 0, ".atlas" is
         * simply appended.
         */
        public String getSkeletonAtlasPath(String skPath) {
            int ip= skPath.lastIndexOf('.');
            String re;
            if(ip>0){
                re =skPath.substring(0,ip)+".atlas";
            }else{
                re =skPath+".atlas";
            }
            return re;
        }

        public TextureAtlas loadTextureAtlas(String atlasPath){
            return loadTextureAtlas(atlasPath,getFile(atlasPath));
        }

        /**
         * When atlasPath is already cached, fileHandle is ignored.
         */
        public TextureAtlas loadTextureAtlas(String atlasPath,FileHandle fileHandle){
            TextureAtlas ta=null;
            if(resPool.containsKey(atlasPath)){
                ta=(TextureAtlas)resPool.get(atlasPath);
            }else{
                ta= new TextureAtlas(fileHandle);
                cacheResource(atlasPath,ta);
            }
            return ta;
        }

        public Texture getTextureDefault(String path){
            FileHandle file=getFile(path);
            // A path without a known image extension is tried as given, then with ".png", then
            // with ".jpg"; for "arm" that is arm, arm.png, arm.jpg.
            if(!(path.endsWith(".png")||path.endsWith(".jpg")||path.endsWith(".jpeg"))){
                if(!file.exists())file=getFile(path+".png");
                if(!file.exists())file=getFile(path+".jpg");
            }

            if(file.exists()){
                try {
                    return new Texture(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Gdx.app.debug(TAG,"资源获取["+path+"]不存在!");
            return getDefaultEmptyTexture();
        }

        /**
         * The atlas is removed without being disposed, so the caller becomes responsible for
         * disposing it.
         */
        public void removeCacheTextureAtlas(String atlasPath) {
            resPool.remove(atlasPath);
        }

        public void cacheResource(String path, Disposable texture) {
            resPool.put(path,texture);
        }

        public Texture getDefaultEmptyTexture() {
            if(defaultEmptyTexture==null){
                // The pixmap is only needed to upload pixels, so it is disposed as soon as the
                // texture is created.
                Pixmap  pixMap = new Pixmap(2,2,Pixmap.Format.RGBA4444);
                pixMap.setColor(Color.WHITE);
                pixMap.fill();
                defaultEmptyTexture=new Texture(pixMap);
                pixMap.dispose();
            }
            return defaultEmptyTexture;
        }

        @Override
        public void dispose() {
            linkSK2AtlasPool.clear();
            // Each resource is disposed in its own try so one failure does not stop the rest.
            for(Disposable disposable: resPool.values()){
                try{
                    disposable.dispose();
                }catch (Exception ex){
                    //nothing todo
                }
            }
            resPool.clear();
            // The placeholder may have been disposed above through a resPool entry; clearing the
            // field makes the next request build a new one.
            defaultEmptyTexture=null;
        }

        /**
         * Presetting a link skips the derived ".atlas" lookup; linking to NO_ATLAS forces loose
         * image loading.
         */
        public void setDataLinkAtlas(String dataPath, String atlasPath) {
            linkSK2AtlasPool.put(dataPath,atlasPath);
        }
    }
}
