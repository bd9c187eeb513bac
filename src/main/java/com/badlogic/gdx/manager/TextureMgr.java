/*
 * Resolves, caches and owns game textures through a lazily created singleton. A lookup tries four
 * sources in order: the loaded map of regions, the TextureAtlas objects registered by loadAtlas,
 * the AssetManager, and then files found through getFileHandle. getFileHandle maps logical names
 * to storage paths and, when the isEncode flag is set, to MD5 hex names for most files. Textures
 * created here are recorded in disposeCache, which dispose() releases together with the
 * AssetManager. Atlases queued without finishing keep loading only while assetUpdater is
 * registered as a time listener.
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.ad.AdImageLoader;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.listener.TimeUpdateListener;
import com.badlogic.gdx.rb.core.GameLog;
import com.badlogic.gdx.util.LogU;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Disposable;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class TextureMgr {
	private static TextureMgr instance;
	/**
	 * Keyed by pack file name; findInAtlas walks the values in HashMap iteration order, so a
	 * region name present in two atlases resolves to whichever atlas comes first.
	 */
	private HashMap<String, TextureAtlas> atlasPool;	//自动资源池
	/**
	 * Keys are whatever the caller asked for: a file name, a color string, a user name plus ".jpg"
	 * or a base64 key. The same texture can therefore sit under several keys.
	 */
	private HashMap<String, TextureRegion> loaded;		//加载结束的资源
	/**
	 * Memo of encodeName, mapping a name to its 32-character hex digest.
	 */
	private Map<String, String> cache;
	/**
	 * Objects released by _dispose; the "#colorPoint:" and "#base64:" prefixes keep generated
	 * textures apart from entries keyed by file path.
	 */
	private Map<Object, Disposable> disposeCache;
	/**
	 * Every asset the manager loads resolves through getFileHandle, so names passed to it are
	 * logical names, not storage paths.
	 */
	private AssetManager assetManager = new AssetManager(new FileHandleResolver() {
		public FileHandle resolve(String fileName) {
			return getFileHandle(fileName);
		};
	});
	/**
	 * Once appended as a listener, each frame advances the queued loads by one update step.
	 */
	private TimeUpdateListener assetUpdater = new TimeUpdateListener() {
		public void update(float deltaTime) {
			if ( !assetManager.isFinished() ) {
				assetManager.update();
			}
		};
	};
	
	private TextureMgr() {
		super();
		atlasPool = new HashMap<String, TextureAtlas>();
		loaded = new HashMap<String, TextureRegion>();
		cache = new HashMap<String, String>();
		disposeCache = new HashMap<Object, Disposable>();
		// Registered in the constructor, before anything can be queued, so every atlas loaded
		// through assetManager uses this loader.
		assetManager.setLoader(TextureAtlas.class, new CustomTextureAtlasLoader(assetManager.getFileHandleResolver()));
	
	}
	
	/**
	 * Atlases are only dropped from the pool here; they belong to assetManager, whose dispose
	 * releases them.
	 */
	private void _dispose() {
		atlasPool.clear();
		assetManager.dispose();
		for (Entry<Object, Disposable> entry : disposeCache.entrySet()) {
			entry.getValue().dispose();
		}
		disposeCache.clear();
	}

	/**
	 * Resolution order: for a name without a short extension try name+".png", then name+".jpg",
	 * then the name itself, and finally the name as an absolute disk path. Returns null when none
	 * exist; for example "ui/btn" resolves to "ui/btn.png" if that file exists.
	 */
	private FileHandle autoFile(String fileName){
		if ( isAutoResPath(fileName) ) {
			FileHandle file = getFileHandle(fileName+".png");
			if (file != null && file.exists()) return file;
			file = getFileHandle(fileName+".jpg");
			if (file != null && file.exists() ) return file;
		}
		FileHandle file = getFileHandle(fileName);
		if (file != null && file.exists() ){
			return file;
		}
		File absoluteFile = new File(fileName);
		System.out.println("Absolute:"+fileName+" // file.exists:"+absoluteFile.exists());
		if ( absoluteFile.exists() ) {
			return Gdx.files.absolute(fileName);
		}
		return null;
	}
	
	/**
	 * Putting a key that is already present replaces the entry without disposing the previous
	 * object.
	 */
	public static void cacheDispose(Object key,Disposable obj){
		getInstance().disposeCache.put(key, obj);
	}
	
	/**
	 * Nulling instance makes the next getInstance build a fresh manager with empty caches.
	 */
	public static void dispose(){
		if(instance != null){
			instance._dispose();
		}
		instance = null;
	}
	
	/**
	 * Same digest as encodeName but without touching the cache, so getFileHandle can use it before
	 * the singleton exists. Each byte becomes two hex characters, high nibble first: byte 0x3A
	 * gives "3A", so 16 bytes give 32 characters.
	 */
	public static String encodeNameNocache(String name){
		String result = null;
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			byte[] md = mdTemp.digest(name.getBytes());
            StringBuilder result1 = new StringBuilder();
            for(int i = 0; i < md.length; ++i) {
                byte b = md[i];
                // Masking with 0xFF before the shift stops sign extension; for b = -1 the high
                // nibble is 15, giving 'F'.
                result1.append(CHARS.charAt((b&0xFF)>>>4 & 0x0F));
                result1.append(CHARS.charAt(b & 0xf));
            }
            result = result1.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			result = "";
		}
        if(result == null){
            result = name;
        }

		return result;
	}
	
	public static final String  CHARS = "0123456789ABCDEF";
	
	/**
	 * Also retries without a trailing ".png" or ".jpg", so "hero.png" matches region "hero". The
	 * hit is cached under the name as requested, extension included.
	 */
	private TextureRegion findInAtlas(String fileName) {
		AppChecker.checkIds();
		for (TextureAtlas atlas : atlasPool.values() ) {
			AtlasRegion region = atlas.findRegion(fileName);
			if ( region == null && (fileName.endsWith(".png") || fileName.endsWith(".jpg")) ) {
				region = atlas.findRegion(fileName.substring(0, fileName.length()-4));
			}
			if ( region != null ) {
				loaded.put(fileName, region);
				return region;
			}
		}
		return null;
	}
	
	/**
	 * An asset already queued in the manager is finished synchronously here, blocking until it
	 * loads. Otherwise the file is read directly, and the path-keyed disposeCache lets two names
	 * that resolve to one file share a single Texture.
	 */
	private TextureRegion findInFiles(String fileName) {
		if ( assetManager.contains(fileName) ) {
			if ( !assetManager.isLoaded(fileName) ) {
				assetManager.finishLoadingAsset(fileName);
			}
			TextureRegion region = new TextureRegion(assetManager.get(fileName, Texture.class));
			loaded.put(fileName, region);
			return region ;
		}
		FileHandle file = autoFile(fileName);
        if ( file != null ) {
			Disposable cached = disposeCache.get(file.path());
			Texture texture = cached instanceof Texture ? (Texture) cached : new Texture(file);
			TextureRegion region = new TextureRegion(texture);
			loaded.put(fileName, region);
			cacheDispose(file.path(), texture);
			return region;
		}
		return null;
	}
	
	public static Disposable getDisposeCache(Object key){
		return getInstance().disposeCache.get(key);
	}

	/**
	 * When isEncode is set, files other than .mp3, .ogg and .wav and anything outside "adimages/"
	 * are looked up by hashed name. Desktop reads from the resource folder under the local storage
	 * path; other platforms read internal files. The instance's cached encoder is used when the
	 * singleton exists.
	 */
	public static FileHandle getFileHandle(String fileName){
		switch (Gdx.app.getType()) {
			case Desktop:
				String path = Gdx.files.getLocalStoragePath();
				if(!CooYoGame.isEncode) return new FileHandle(path+"/resource/" + fileName);

				//如果是音乐文件不加密

				if(fileName.endsWith(".mp3") || fileName.endsWith(".ogg") || fileName.endsWith(".wav") ||
						(fileName.startsWith("adimages/"))){
					return new FileHandle(path+"/resource/" + fileName);
				}else {
					String dataName = null;
					TextureMgr instance = TextureMgr.instance;
					if(instance == null){
						dataName = encodeNameNocache(fileName);
					}else{
						dataName = 	instance.encodeName(fileName);
					}
					return new PasFileHander(new FileHandle(path+"/resource/"+dataName));
				}
			default:
				if(!CooYoGame.isEncode) return Gdx.files.internal(fileName);

				//如果是音乐文件不加密

				if(fileName.endsWith(".mp3") || fileName.endsWith(".ogg") || fileName.endsWith(".wav") ||
						(fileName.startsWith("adimages/"))){
					return Gdx.files.internal(fileName);
				}else {
					String dataName = null;
					TextureMgr instance = TextureMgr.instance;
					if(instance == null){
						dataName = encodeNameNocache(fileName);
					}else{
						dataName = instance.encodeName(fileName);
					}

					return new PasFileHander(Gdx.files.internal(dataName));
				}
		}
	}
	
	/**
	 * Creates the manager on first use, including its AssetManager and atlas loader.
	 */
	public static TextureMgr getInstance(){
		if (instance ==null ) {
			instance = new TextureMgr();
		}
		return instance;
	}
	
	//判断是否文件路径路径
	private boolean isAutoResPath(String fileName) {
		for (int i=fileName.length()-1; i>0 && i>fileName.length()-7; i--) {
			char c = fileName.charAt(i);
			if ( c=='.' ) {
				return false;
			}
			if ( i<(fileName.length()-1) && (c=='/' || c=='\\') ) {
				return true;
			}
		}
		return true;
	}
	
	/**
	 * The containment check keeps the listener from being added twice; it is needed after
	 * loadAtlas(..., false) so that queued loads progress.
	 */
	public void assetManagerTimeUpdaterAppend(){
		if ( !MainGame.instance.containsTimeUpdateListener(assetUpdater) ) {
			MainGame.instance.addTimeUpdateListener(assetUpdater);
		}
	}
	public void assetManagerTimeUpdaterRemove(){
		MainGame.instance.removeTimeUpdateListener(assetUpdater);
	}
	
	/**
	 * Uses the same ".jpg" key as getUserTexture. The map entry is removed at once, but disposal
	 * is posted to the render thread, where GL resources are released.
	 */
	public void clearUserTexture(final String fileName){
		final String key = fileName + ".jpg";
		loaded.remove(key);
		
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				if(disposeCache.containsKey(key)){
					try{
						Disposable remove = disposeCache.remove(key);
						remove.dispose();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	public String encodeName(String name){
		String result = cache.get(name);
		if(result == null){
			try {
				MessageDigest mdTemp = MessageDigest.getInstance("MD5");
				byte[] md = mdTemp.digest(name.getBytes());
                StringBuilder result1 = new StringBuilder();
                for(int i = 0; i < md.length; ++i) {
                    byte b = md[i];
                    result1.append(CHARS.charAt((b&0xFF)>>>4 & 0x0F));

                    result1.append(CHARS.charAt(b & 0xf));
                }
                result = result1.toString();
				cache.put(name, result);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			if(result == null){
				result = name;
			}
		}
		return result;
	}

	public AssetManager getAssetManager() {
		return assetManager;
	}
	
	/**
	 * One 1x1 texture per color, keyed by Color.toString(), the color's hex form. Nearest
	 * filtering keeps the single pixel flat when stretched.
	 */
	public TextureRegion getColorPointTexture(Color color){
		
		if(loaded.get(color.toString()) != null){
			return loaded.get(color.toString());
		}
		 Pixmap pixmap = new Pixmap(1, 1, Format.RGBA8888);  
         pixmap.setColor(color);  
         pixmap.fill();  
        Texture texture = new Texture(pixmap);
        texture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
        // The constructor has already uploaded the pixels, so the pixmap is no longer needed.
        pixmap.dispose();

        TextureRegion trg = new TextureRegion(texture);
        
        loaded.put(color.toString(), trg);
        cacheDispose("#colorPoint:" + color.toString(), texture);
        
		return trg;
	}
	
	//单位像素
	public TextureRegion getPointTexture(){
		return getColorPointTexture(Color.WHITE);
	}
	
	/**
	 * Same search as getTexture(String), but a miss falls back to looking up otherKey, which
	 * itself ends at the white point. The missing key is logged afterwards in debug mode.
	 */
	public TextureRegion getTexture(String key,String otherKey){
		if(loaded.containsKey(key)){
			return loaded.get(key);
        }
		//在文理集中被找到
		TextureRegion result = findInAtlas(key);
		if ( result != null ) {
			return result;
		}
		//在默认资源被找到
		result = findInFiles(key);
		if(result != null){
			return result;
		}

		result = getTexture(otherKey);
		if(CooYoGame.is_debug){
			LogU.log("Not found texture of name:" + key);

			if(GameLog.streamError != System.out){
				GameLog.streamError = System.out;
			}
			// Prints the stack from a fixed depth so the log points at the code that asked for the
			// missing name.
			GameLog.printCallStackAt(3);
		}
		return result;
	}
	
	/**
	 * Loads name+".jpg" as an absolute file under the ad image root and caches it under that key.
	 * Empty names, missing files and any error during loading all return null instead of throwing.
	 */
	public TextureRegion getUserTexture(String name){
		if(name == null || name.length() == 0){
			return null;
		}
		String key = name + ".jpg";
		String path = AdImageLoader.getRootPath() + key;
		TextureRegion texture;
		try {
			if(loaded.containsKey(key)){
				return loaded.get(key);
			}
			
			if(!Gdx.files.absolute(path).exists()){
				return null;
			}
			texture = new TextureRegion(new Texture(Gdx.files.absolute(path)));
			texture.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			loaded.put(key, texture);
			cacheDispose(key, texture.getTexture());
		} catch (Throwable e) {
			e.printStackTrace();
			texture = null;
		}
		return texture;
	}
	
	/*
	 * 是否拥有这个图片资源
	 */
	public boolean isHasTexture(String key){
		// An entry that is the white point region does not count; getPointTexture creates that
		// region if it is absent. Unlike getTexture, no file is loaded here, although an atlas hit
		// is cached by findInAtlas.
		if(loaded.containsKey(key) && loaded.get(key) != getPointTexture()){
			return true;
		}
		
		//在文理集中被找到
		TextureRegion result = findInAtlas(key);
		if ( result != null ) {
			return true;
		}
		if ( assetManager.contains(key) ) {
			return true;
		}
		//直接从地址寻找资源
		FileHandle file = autoFile(key);
		if ( file != null ) {
			return true;
		}
		return false;
	}
	
	/*
	 * 加载TextureAtlas资源
	 */
	public void loadAtlas(String packTxt, boolean onFinished) {
		// Calls for a pack that is already pooled do nothing. Each atlas page gets Linear
		// filtering before the atlas is pooled.
		if ( atlasPool.containsKey(packTxt) ) return ;
		if ( !assetManager.isLoaded(packTxt) ) {
			if ( !assetManager.contains(packTxt) ) {
				FileHandle file = getFileHandle(packTxt);
				if ( file==null || !file.exists()) {
					System.out.println("File["+packTxt+"] not exists! break loadAtlas.");
					return;
				}else{
					System.out.println("File["+packTxt+"] exists!");
					assetManager.load(packTxt, TextureAtlas.class);
				}
			}
			// With onFinished false a newly queued atlas stays unpooled; it is registered only by
			// a later call made after assetUpdater or a finishing call completes the load.
			if ( !onFinished ) return ;
			assetManager.finishLoadingAsset(packTxt);
		}
		TextureAtlas atlas = assetManager.get(packTxt, TextureAtlas.class);
		for (Texture texture : atlas.getTextures()) {
			texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		atlasPool.put(packTxt, atlas);
	}

	//将textureregion存入缓存
	public void putTextureRegion(String key,TextureRegion tr){
		loaded.put(key, tr);
	}

    //将Base64编码的图片解码后存入缓存
    public void putTextureRegionStr(String key,String nameStr){
        try{

            byte[] bs = Base64Coder.decode(nameStr);
            // The bytes go through Gdx2DPixmap for decoding; on any exception the stack trace is
            // printed and nothing is cached under key.
            Pixmap pixmap = new Pixmap(new Gdx2DPixmap(bs,0,bs.length,0));
            Texture texture = new Texture(pixmap);
            pixmap.dispose();
            cacheDispose("#base64:" + key, texture);
            TextureRegion mob = new TextureRegion(texture);
            texture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
            TextureMgr.getInstance().putTextureRegion(key, mob);
            LogU.log("Init "+key+" Okay");
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    //查找图片
    public TextureRegion getTexture(String fileName) {
        // A miss never yields null: it returns the white one-pixel region, which is not stored
        // under fileName. Every later request for the missing name therefore repeats the atlas and
        // file search.
        if(loaded.containsKey(fileName)){
			return loaded.get(fileName);
        }
		//在文理集中被找到
		TextureRegion result = findInAtlas(fileName);
		if ( result != null ) {
			return result;
		}
		//在默认资源被找到
		result = findInFiles(fileName);
		if(result != null){
			return result;
		}


        //调试模式下打印未找到的资源名及调用栈
        if(CooYoGame.is_debug){
            LogU.log("Not found texture of name:" + fileName);
            if(GameLog.streamError != System.out){
                GameLog.streamError = System.out;
            }
            GameLog.printCallStackAt(3);
        }

		//返回默认资源
		return getPointTexture();
	}
}
