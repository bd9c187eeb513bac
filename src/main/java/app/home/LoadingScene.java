/*
 * Runs the startup screen. onActivate shows a white background and a logo, installs resolvers and
 * factories, queues atlas and sound loading, and attaches a chain of actions to the logo that
 * finishes setup and opens the home screen. Loading counts as complete once the asset manager has
 * finished and resourcesReady is set; a delayed action sets that flag half a second after
 * activation. The chain then loads every atlas again with true, builds the fonts and reloads the
 * profile and network config. It waits up to two seconds for an entry ad, then checks every tenth
 * frame until the profile is ready.
 */
package app.home;

import app.action.Actions;
import app.action.Gate;
import app.ads2.AdManager;
import app.ads2.DebugUtils;
import app.ads2.Temp;
import app.ads2.Toast;
import app.activity.ActivityManager;
import app.asset.DisposableCache;
import app.asset.TextureManager;
import app.assets.AtlasList;
import app.ball.BallAssets;
import app.config.Config;
import app.config.Profile;
import app.core.FontCache;
import app.core.LevelManager;
import app.core.Localizer;
import app.core.ResourceManager;
import app.core.RewardConfig;
import app.core.SoundManager;
import app.debug.DebugConfig;
import app.file.FileHandle;
import app.font.FontBuilder;
import app.font.FontFactory;
import app.game.api.GameManager;
import app.game.api.NetConfigManager;
import app.graphics.Color2;
import app.loader.AssetManager;
import app.log.Logger2;
import app.map.Atlas;
import app.map.MapLayer;
import app.map.Region;
import app.scene.InputDispatcher;
import app.scene.ScreenManager;
import app.spine.AttachmentData;
import app.spine.SkeletonCache;
import app.spine.SlotData;
import app.ui.BaseLayer;
import app.ui.GameApp;
import game.pass.PassLevelManager;
import game.util.PlatformUtil;
import mapview.MapLayerFactory;
import evdanor.EvdaNorManager;
import scene2d.Action;
import scene2d.Actor;
import settings.PrefKeys;
import ui.button.Button;

import java.util.HashMap;
import java.util.Map;

public class LoadingScene extends BaseLayer {
    /**
     * Taken from the TextureManager singleton when the scene is constructed; isLoadComplete polls
     * it.
     */
    AssetManager assetLoader = TextureManager.getInstance().getAssetManager();
   Button logoBackground;
   Button logoImage;
   /**
    * Only markResourcesReady sets this, so loading cannot complete before that delayed call.
    */
   boolean resourcesReady = false;
   Button background;

   /**
    * Worked case: if debugFlag was false, newFlag is true, debugFlag becomes true and logging is
    * set to false. On a later call newFlag is false and logging is set to true.
    */
   private void toggleDebugFlag() {
      if (DebugConfig.getOclStore().isEnabled()) {
         // the flag is set on first use; logging is told whether it was already set
         boolean newFlag = !Config.debugFlag;
         Config.debugFlag = true;
         DebugConfig.setLogging(!newFlag);
      }
   }

   /**
    * Installed as the InputDispatcher logger. The toast appears only when debug tips or debug
    * utilities are on, sits at (5, 5) and removes itself after two seconds.
    */
   private static void showInputBlockTip(String tag) {
      if (Config.showDebugTip || DebugUtils.isEnabled()) {
         Actor warning = Toast.create("Input block wait for tag:" + tag, 32.0F, Color2.WHITE);
         Temp.getStage().addActor(warning);
         warning.setPosition(5.0F, 5.0F);
         warning.addAction(Actions.delay(2.0F, Actions.removeSelf()));
      }
   }

   /**
    * Sets up preferences and localisation, registers the skeleton cache for disposal, and installs
    * a resolver that tells skeletons where their files and texture regions come from.
    */
   public void initResources() {
      PrefKeys.init();
      Localizer.init();
      ResourceManager.registerDisposable(SkeletonCache.class, SkeletonCache.getInstance());
      SkeletonCache.ensureTextureManager();
      SkeletonCache.setResolver(new SkeletonCache.AssetResolver() {
         // Per-resolver cache keyed by skeleton data name, so each texture folder path is derived
         // at most once.
         Map<String, String> texturePaths = new HashMap<>();

         private String texturePathFor(String dbName) {
            String path = this.texturePaths.get(dbName);
            if (path == null) {
               // Keeps the name up to the last occurrence of character code 46 and appends
               // "_texture/", then caches the result for later lookups.
               path = dbName.substring(0, dbName.lastIndexOf(46)) + "_texture/";
               this.texturePaths.put(dbName, path);
            }

            return path;
         }

         @Override
         public FileHandle findFile(String path) {
            return TextureManager.getFileHandle(path);
         }

         @Override
         public Region findRegion(AttachmentData attachment, SlotData slot, String atlasName, String regionName) {
            String atlasPath = attachment.getPath();
            if (atlasPath.startsWith("images/dbres")) {
               Atlas atlas = ResourceManager.findAtlas(attachment.getPath());
               if (atlas != null) {
                  Region region = atlas.findRegion(ResourceManager.getTextureDir(attachment.getPath()) + regionName);
                  return region != null ? region : TextureManager.getInstance().getWhiteTexture();
               } else {
                  return TextureManager.getInstance().getTexture("images/dbres/" + attachment.getName() + "_texture/" + regionName);
               }
            } else {
               String path = this.texturePathFor(atlasPath);
               return ResourceManager.loadTexture(path + regionName);
            }
         }
      });
      // Map layers are loaded through a factory rooted at the asset manager's map directory.
      ResourceManager.getAssetManager().registerFactory(MapLayer.class, new MapLayerFactory(ResourceManager.getAssetManager().getMapDir()));
      InputDispatcher.setLogger(note -> showInputBlockTip(note));
   }

   protected boolean isLoadComplete() {
      // Both conditions must hold; the first action in startLoading polls this every frame.
      return this.assetLoader.isFinished() && this.resourcesReady;
   }

   public void prepareAudio() {
      SoundManager.preloadSounds();
   }

   public void initTracking() {
      RewardConfig.getReward(1);
      PassLevelManager.hasRewardToClaim();
   }

   /**
    * Registers five font factories in DisposableCache under their names: three at size 42 and two
    * bold size-54 fonts with outline and shadow. Each fake variant repeats its real font's
    * settings with setFake(true). FontCache.preload runs only after all five are registered.
    */
   public void createFonts() {
      FontBuilder fakeBitmapFont = new FontBuilder();
      fakeBitmapFont.setName("font46Fake");
      fakeBitmapFont.setSize(42);
      fakeBitmapFont.setFake(true);
      fakeBitmapFont.setColor(Color2.WHITE);
      FontFactory factory = new FontFactory(Profile.instance.getResources(), fakeBitmapFont);
      // Every factory lowers its yOffset by 4, shifting its glyphs by the same amount.
      factory.getConfig().yOffset -= 4.0F;
      DisposableCache.getInstance().register("font46Fake", factory);

      FontBuilder font = new FontBuilder();
      font.setName("font46");
      font.setSize(42);
      font.setColor(Color2.WHITE);
      FontFactory fontFactory = new FontFactory(Profile.instance.getResources(), font);
      fontFactory.getConfig().yOffset -= 4.0F;
      DisposableCache.getInstance().register("font46", fontFactory);

      FontBuilder nick46 = new FontBuilder();
      nick46.setName("nickfont46");
      nick46.setSize(42);
      nick46.setColor(Color2.WHITE);
      nick46.setNickStyle();
      FontFactory nickFactory = new FontFactory(Profile.instance.getResources(), nick46);
      nickFactory.getConfig().yOffset -= 4.0F;
      DisposableCache.getInstance().register("nickfont46", nickFactory);

      FontBuilder winFont54 = new FontBuilder();
      winFont54.setName("winfont54");
      winFont54.setSize(54);
      winFont54.setBold(true);
      // The outline and shadow colours are repeated exactly for the fake copy below, so both win
      // fonts render alike.
      winFont54.setOutlineColor(new Color2(-1341185));
      winFont54.setShadowColor(new Color2(-4898305));
      winFont54.setColor(Color2.WHITE);
      FontFactory winFactory = new FontFactory(Profile.instance.getResources(), winFont54);
      winFactory.getConfig().yOffset -= 4.0F;
      DisposableCache.getInstance().register("winfont54", winFactory);

      FontBuilder fakeWinFont54 = new FontBuilder();
      fakeWinFont54.setName("winfont54Fake");
      fakeWinFont54.setSize(54);
      fakeWinFont54.setFake(true);
      fakeWinFont54.setBold(true);
      fakeWinFont54.setOutlineColor(new Color2(-1341185));
      fakeWinFont54.setShadowColor(new Color2(-4898305));
      fakeWinFont54.setColor(Color2.WHITE);
      FontFactory fakeWinFactory = new FontFactory(Profile.instance.getResources(), fakeWinFont54);
      fakeWinFactory.getConfig().yOffset -= 4.0F;
      DisposableCache.getInstance().register("winfont54Fake", fakeWinFactory);
      FontCache.preload();
   }

   /**
    * Registers the texture updater, queues every atlas with false, sets the load flag to false for
    * five specific atlases, then preloads sounds.
    */
   public void preloadResources() {
      Logger2.log("LayerLogo", "StartLoadRES..");
      TextureManager.getInstance().registerUpdater();
       for (String atlasPath : AtlasList.atlasPaths) {
          TextureManager.getInstance().loadAtlas(atlasPath, false);
       }
       ResourceManager.setAtlasLoadFlag("images/dbres/kc-chongling-kai.json", false);
       ResourceManager.setAtlasLoadFlag("images/dbres/lite_guanggao.json", false);
       ResourceManager.setAtlasLoadFlag("images/ui/main/unlock/guanqiajiesuo.json", false);
       ResourceManager.setAtlasLoadFlag("images/dbres/mt-eat.json", false);
       ResourceManager.setAtlasLoadFlag("images/dbres/zairujiemian.json", false);
      Logger2.log("LayerLogo", "LoadRES..Call End.");
      this.prepareAudio();
   }

   public void startLoading() {
      // In this sequence each Action keeps running while act returns false and hands over to the
      // next once it returns true. The chain hangs off logoImage, so it advances only while the
      // logo is acted on.
      this.logoImage.addAction(Actions.sequence(new Gate(), new Action() {
         @Override
         public boolean act(float delta) {
            // The shared stage is set on every frame, before the completion check.
            Temp.setStage(GameApp.getStage());
            if (LoadingScene.this.isLoadComplete()) {
               Logger2.log(LoadingScene.this, "[图片,音频]资源 载入完成..");

                // Second pass over the same atlas list, this time with true, made only after
                // isLoadComplete has succeeded.
                for (String atlasPath : AtlasList.atlasPaths) {
                    TextureManager.getInstance().loadAtlas(atlasPath, true);
                }
                BallAssets.preload();
                LoadingScene.this.createFonts();
                LoadingScene.this.initTracking();
                Profile.instance.reloadData();
                AdManager.refreshAdConfig();
                NetConfigManager.reloadLocal();
                NetConfigManager.refresh();
                GameManager.getInstance();
               return true;
            } else {
               return false;
            }
         }
      }, new Action() {
         // Time spent in this step, accumulated per frame from delta.
         float elapsed;

         @Override
         public boolean act(float delta) {
            this.elapsed += delta;
            // wait at most two seconds for the entry ad to become available
            return AdManager.hasInterstitial(true) || !AdManager.isShowOnEnter() || this.elapsed >= 2.0F;
         }
      }, new Action() {
         int counter = 0;

         private static void onAdResult(Boolean success) {
         }

         @Override
         public boolean act(float delta) {
            // The profile is checked only on every tenth frame. The counter resets to 0 after each
            // check, so the next check comes ten frames later.
            this.counter++;
            if (this.counter >= 10) {
               this.counter = 0;
               if (Profile.instance.isReady()) {
                  // Once the profile is ready, the font skip flag is cleared, the HomeScreen
                  // instance is fetched or created, and the activity data is initialised and
                  // synced.
                  FontFactory.skipFlag = false;
                  ScreenManager.getScreen(HomeScreen.class);
                  ActivityManager.initLocalData();
                  ActivityManager.syncConfig();
                  // A full-screen ad is shown only when level index 1 is locked, entry ads are
                  // enabled and the user is not premium.
                  if (LevelManager.isLevelIndexLocked(1) && AdManager.isShowOnEnter() && !AdManager.isPremium()) {
                     AdManager.showFullAd(true, "title_AD", result -> onAdResult(result));
                  }

                  return true;
               }
            }

            return false;
         }
      }));
   }

   /**
    * Called half a second after onActivate. The flag is set last, so isLoadComplete cannot succeed
    * before the stats and EvdaNor data have been initialised.
    */
   public void markResourcesReady() {
      LevelManager.refreshStats();
      EvdaNorManager.initLocal();
      EvdaNorManager.refreshFromNet();
      this.resourcesReady = true;
   }

   @Override
   public void updateState() {
      // logoBackground exists only on iOS, hence the null check.
      this.background.setSize(getWidth(), getHeight());
      if (this.logoBackground != null) {
         this.logoBackground.setSize(getWidth(), getHeight());
      }

      // Same placement as in onActivate: centred horizontally and 30 units above the middle, with
      // alignment value 1.
      this.logoImage.setPosition(getWidth() / 2.0F, getHeight() / 2.0F + 30.0F, 1);
   }

   @Override
   public void onActivate() {
      this.background = ResourceManager.createActorWith(Color2.WHITE);
      this.background.setSize(getWidth(), getHeight());
      this.addActor(this.background);
      // iOS gets a full-screen logo background that fades in over 0.3 s and a different logo
      // image.
      if (PlatformUtil.isIOS()) {
         this.logoBackground = ResourceManager.createSpriteActor("logo-bg.jpg");
         this.addActor(this.logoBackground);
         this.logoBackground.setSize(getWidth(), getHeight());
         this.logoBackground.getColor().alpha = 0.0F;
         this.logoBackground.addAction(Actions.fadeIn(0.3F));
         this.logoImage = ResourceManager.createSpriteActor("ks-logo.png");
      } else {
         this.logoImage = ResourceManager.createSpriteActor("kuyou-logo.png");
      }

      this.addActor(this.logoImage);
      this.logoImage.setPosition(getWidth() / 2.0F, getHeight() / 2.0F + 30.0F, 1);
      // The debug flag is set before the resources, then preload, then the action chain, and the
      // ready flag is scheduled last.
      this.toggleDebugFlag();
      this.initResources();
      this.preloadResources();
      this.startLoading();
      this.addAction(Actions.delay(0.5F, Actions.run(this::markResourcesReady)));
   }
}
