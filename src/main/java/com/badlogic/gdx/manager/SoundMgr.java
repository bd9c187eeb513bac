/*
 * Keeps the game's sound effects and background music in one place. Sound effects are queued on an
 * AssetManager and loaded in the background: loadSound() queues paths and raises isNeedUpdate, and
 * update() pumps the manager until it reports done. update() is reached through the time listener
 * that getInstance() registers. Music is loaded at once into the musics map and played one track
 * at a time through currMusicBg. The musicOn and soundOn switches gate playback and are saved to
 * preferences whenever they change.
 */
package com.badlogic.gdx.manager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.listener.TimeUpdateListener;
import com.badlogic.gdx.rb.core.GameLog;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SoundMgr implements TimeUpdateListener{
	
	private static SoundMgr instance;
	
	private Music currMusicBg;
	
	private boolean musicOn = true;
	private boolean soundOn = true;
	
	private Preferences prefs;
	
	private HashMap<String, Music> musics;

	private AssetManager asset;
	private boolean isNeedUpdate = false;
	/**
	 * On desktop, asset names are resolved under the resource folder of local storage, so
	 * sfx/click.ogg becomes <local storage>/resource/sfx/click.ogg; other platforms use the
	 * manager's default resolver. Both switches start true, and the saved preference values are
	 * not read here.
	 */
	private SoundMgr(){
		prefs = MainGame.instance.getMyPreferences();
		
		musics = new HashMap<String, Music>();
		if(Gdx.app.getType() == Application.ApplicationType.Desktop){
			asset = new AssetManager(new FileHandleResolver() {
				String localStoragePath;
				{
					localStoragePath = Gdx.files.getLocalStoragePath();
				}
				@Override
				public FileHandle resolve(String fileName) {
					return new FileHandle(localStoragePath+"/resource/"+fileName);
				}
			});
		}else{
			asset = new AssetManager();
		}
	}
	
	/**
	 * Returns null for a path that was never passed to loadSound(). A path that is still loading
	 * blocks until that one asset finishes, so a sound requested before background loading ends
	 * still plays, after a stall.
	 */
	private Sound getCatchSound(String path){
		if(!asset.contains(path)){
			if(CooYoGame.is_debug){
				GameLog.error("[SoundMgr:playSound] not load sound of:", path);
				GameLog.printCallStackAt(3);
			}
			return null;
		}
		if(!asset.isLoaded(path))
			asset.finishLoadingAsset(path);
		return asset.get(path, Sound.class);
	}
	
	/**
	 * Creates the single instance on first use and registers it for time updates only at creation,
	 * so each instance is hooked up once.
	 */
	public static SoundMgr getInstance(){
		if(instance == null){
			instance = new SoundMgr();
			MainGame.instance.addTimeUpdateListener(instance);
		}
		
		return instance;
	}
	
	/**
	 * Disposing the asset manager releases every queued sound. Each Music is then disposed and
	 * instance is cleared, so the next getInstance() builds and registers a fresh manager. Any
	 * exception is swallowed, in which case instance stays set.
	 */
	public void dispose(){
		try {
			asset.dispose();
			Iterator<Map.Entry<String, Music>> iterator = musics.entrySet().iterator();
			while(iterator.hasNext()){
				iterator.next().getValue().dispose();
			}
			instance = null;
		} catch (Exception e) {}
	}
	
	public boolean isMusicOn(){
		return musicOn;
	}
	
	public boolean isSoundOn(){
		return soundOn;
	}
	
	/**
	 * Scratch list shared by pauseSound, resumeSound and stopAllSound; it is cleared before each
	 * use because getAll appends to it.
	 */
	Array<Sound> tmpArray = new Array<Sound>();
	
	public void loadMusic(String... paths){
		for (int i = 0; i < paths.length; i++) {
			// Paths already in the map are skipped, so repeated calls do not create a second Music
			// for the same file.
			if(musics.containsKey(paths[i])) continue;
			musics.put(paths[i], Gdx.audio.newMusic(TextureMgr.getFileHandle(paths[i])));
		}
	}
	
	public void loadSound(String... paths) {
		for(int i=0; i < paths.length; i++)
			asset.load(paths[i], Sound.class);

		// Tells update() there is queued work; the actual loading happens across later update()
		// calls.
		isNeedUpdate = true;
	}
	
	public void pause(){
		
	}
	
	public void pauseSound(){
		tmpArray.clear();
		asset.getAll(Sound.class, tmpArray);
		Iterator<Sound> iterator = tmpArray.iterator();
		while(iterator.hasNext()){
			Sound st = iterator.next();
			try {
				st.pause();
			} catch (Exception e) {
				if(CooYoGame.is_debug)
					e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stops the previous track before switching. A path never passed to loadMusic() gives null
	 * from the map, so play() throws; the exception is caught and currMusicBg is left null.
	 */
	public void playBgMusic(String path){
		if(!musicOn) return;
		try{
			if(currMusicBg!=null)
				currMusicBg.stop();
			
			currMusicBg = musics.get(path);
			
			currMusicBg.play();
			currMusicBg.setLooping(true);
		}catch(Exception e){
			if(CooYoGame.is_debug)
				e.printStackTrace();
		}
	}
	
	public void playSound(String path){
		// The switch is checked first, so no asset lookup or blocking load happens while sound is
		// off.
		if(!soundOn) return;
		try {
			Sound s = getCatchSound(path);
			
			if(s!=null)
				s.play();
		} catch (Exception e) {
			if(CooYoGame.is_debug)
				e.printStackTrace();
		}
	}
	
	public void playSoundLoop(String path){
		if(!soundOn) return;
		try {
			Sound s = getCatchSound(path);
			
			if(s!=null)
				s.loop();
		} catch (Exception e) {
			if(CooYoGame.is_debug)
				e.printStackTrace();
		}
	}
	
	
	public void resume(){}
	
	public void resumeSound(){
		tmpArray.clear();
		asset.getAll(Sound.class, tmpArray);
		Iterator<Sound> iterator = tmpArray.iterator();
		while(iterator.hasNext()){
			Sound st = iterator.next();
			try {
				st.resume();
			} catch (Exception e) {
				if(CooYoGame.is_debug)
					e.printStackTrace();
			}
		}
	}
	
	/**
	 * Turning music back on restarts the last chosen track only if there is one and it is not
	 * already playing. The new value is written under MusicOn and flushed at once.
	 */
	public void setMusicOn(boolean on){
		this.musicOn = on;
		if(!on)
			stopBgMusic();
		else {
			if(currMusicBg!=null && !currMusicBg.isPlaying()){
				currMusicBg.play();
				currMusicBg.setLooping(true);
			}
		}
		
		prefs.putBoolean("MusicOn", musicOn);
		prefs.flush();
	}
	
	/**
	 * Turning sound off stops every loaded sound. Turning it on starts nothing; it only lets later
	 * play calls through.
	 */
	public void setSoundOn(boolean on){
		this.soundOn = on;
		if(!on)
			stopAllSound();
		
		prefs.putBoolean("SoundOn", soundOn);
		prefs.flush();
	}
	
	public void stopAllSound(){
		tmpArray.clear();
		asset.getAll(Sound.class, tmpArray);
		Iterator<Sound> iterator = tmpArray.iterator();
		while(iterator.hasNext()){
			Sound st = iterator.next();
			try {
				st.stop();
			} catch (Exception e) {
				if(CooYoGame.is_debug)
					e.printStackTrace();
			}
		}
	}
	
	public void stopBgMusic(){
		try{
			if(currMusicBg!=null)
				currMusicBg.stop();
		}catch(Exception e){
			if(CooYoGame.is_debug)
				e.printStackTrace();
		}
	}
	
	public void stopSound(String path) {
		try {
			Sound s = getCatchSound(path);

			if(s!=null)
				s.stop();
		} catch (Exception e) {
			if(CooYoGame.is_debug)
				e.printStackTrace();
		}
	}

	@Override
	public void update(float deltaTime) {
		if(isNeedUpdate) {
			// AssetManager.update() returns true once everything queued is loaded, which clears
			// the flag and stops further pumping until loadSound() queues more; deltaTime is not
			// used.
			isNeedUpdate = !asset.update();
		}
	}
}
