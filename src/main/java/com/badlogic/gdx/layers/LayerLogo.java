/*
 * Runs the startup splash. It shows a white backdrop with a centered logo, then sets up saves,
 * translations and the spine texture lookup. It queues atlases, spine files and sounds, and chains
 * actions on the logo that finish startup. The chain waits until assets are loaded and until
 * netLoadCall, scheduled 0.5 seconds after initContent, has set isNetCallDone. It then loads
 * fonts, configs, ads and net settings, waits briefly for a start ad, polls every tenth frame
 * until fonts are ready, and finally moves to LayerTitle.
 */
package com.badlogic.gdx.layers;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.MainGame;
import com.badlogic.gdx.action.AppCheckerAction;
import com.badlogic.gdx.active.manager.ActivesM;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.constants.RL;
import com.badlogic.gdx.debug.DebugHelper;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.freefont.FreeBitmapFont;
import com.badlogic.gdx.freefont.FreePaint;
import com.badlogic.gdx.game.ball.BallFace;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.level.net.NetMainLevelM;
import com.badlogic.gdx.manager.BitmapFontMgr;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.mgr.FontM;
import com.badlogic.gdx.mgr.I18nM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.mgr.RewardM;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.module.levelpass.LevelPassM;
import com.badlogic.gdx.net.ANetMange;
import com.badlogic.gdx.net.NetM;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.badlogic.gdx.spine.utils.SpineM;
import com.badlogic.gdx.uibase.BaseLayer;
import com.badlogic.gdx.uibase.extendcls.particle.ParticleLoader;
import com.badlogic.gdx.uibase.mgr.InputM;
import com.badlogic.gdx.uibase.mgr.LayerM;
import com.badlogic.gdx.util.OSUtils;
import com.badlogic.gdx.utils.ADU;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.LBU;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.Tester;
import com.badlogic.gdx.utils.UU;

import java.util.HashMap;
import java.util.Map;

public class LayerLogo extends BaseLayer {
    /**
     * The shared asset manager from TextureMgr; isWaitDone pumps it to drive the queued loads.
     */
    AssetManager asset;
    Image iosBg;
    Image logo;
    Image wbg;
    /**
     * Set only by netLoadCall; together with asset loading, it gates the first wait step.
     */
    boolean isNetCallDone = false;

    public LayerLogo() {
        asset = TextureMgr.getInstance().getAssetManager();
    }

    private void debugSetLogCheck() {
        // Acts only when cached logs are enabled. If the debug-log flag was off it is turned on,
        // and the argument to initLogOn tells whether the flag was already on.
        if (DebugHelper.sdOpenCacheLogs().get()) {
            if (!CooYoGame.is_debug_log) {
                CooYoGame.is_debug_log = true;
                DebugHelper.initLogOn(false);
            } else {
                DebugHelper.initLogOn(true);
            }
        }
    }

    /**
     * preloads reward and level-pass configs
     */
    private void loadConfigs() {
        // The return values are discarded; only the calls into these managers matter here.
        RewardM.getRewardOfID(1);
        LevelPassM.isActiveValid();
    }

    @Override
    public void initContent() {

        wbg = RM.colorRect(Color.WHITE);
        wbg.setSize(getWidth(), getHeight());
        addActor(wbg);

        // On iOS, a full-size background fades in from fully transparent over 0.3 seconds above
        // the white rect, and a different logo image is used.
        if (OSUtils.isIOS()) {
            iosBg = RM.image("logo-bg.jpg");
            addActor(iosBg);
            iosBg.setSize(getWidth(), getHeight());
            iosBg.getColor().a = 0;
            iosBg.addAction(Actions.fadeIn(0.3f));

            logo = RM.image("ks-logo.png");
        } else {
            logo = RM.image("kuyou-logo.png");
        }
        addActor(logo);
        // The logo is centered 30 units above the middle; layoutUpdateAndFlush repeats this
        // placement on resize.
        logo.setPosition(getWidth() / 2, getHeight() / 2 + 30, Align.center);

        debugSetLogCheck();

        // Runs before loadRES, so saves, translations and the spine resource lookup are in place
        // before any files are queued.
        initOthers();

        loadRES();

        logoAppendWaitLoading();
        // Until this delayed call runs, isNetCallDone stays false, so the first wait step cannot
        // finish within the first 0.5 seconds.
        addAction(Actions.delay(0.5f, Actions.run(this::netLoadCall)));
    }

    /**
     * excluding load{Font,Audio,Bgm}
     */
    public void initOthers() {
        SaveU.init();
        I18nM.init();

        // SpineM is registered for cached disposal before its batch is created.
        RM.cacheDisposAdd(SpineM.class, SpineM.I());
        SpineM.selfCreateBatch();

        SpineM.ResourceAPI resourceApi = new SpineM.ResourceAPI() {

            // Caches the texture directory derived for each skeleton json path, so the string work
            // happens once per file.
            Map<String, String> dirCache = new HashMap<>();

            private String textureDir(String jsonFile) {
                String dir = dirCache.get(jsonFile);
                if (dir == null) {
                    // Strips the extension and appends _texture/, so images/x/hero.json becomes
                    // images/x/hero_texture/ and texName arm resolves to
                    // images/x/hero_texture/arm. The path is expected to contain a dot.
                    int pos = jsonFile.lastIndexOf('.');
                    dir = jsonFile.substring(0, pos);
                    dir += "_texture/";
                    dirCache.put(jsonFile, dir);
                }

                return dir;
            }

            @Override
            public FileHandle getFile(String spineJsonFile) {
                return TextureMgr.getFileHandle(spineJsonFile);
            }

            @Override
            public TextureRegion getTexture(SkeletonData data, Skin skin, String accName, String texName) {
                String skeletonFilePath = SpineM.getFilePath(data);

                // Skeletons under images/dbres resolve textures through their bound atlas, or
                // through loose textures when no atlas is bound.
                if (skeletonFilePath.startsWith("images/dbres")) {
                    /**
                     * just use target binded atlas dir's texRegion-fullName
                     * eg:  xxx_texture/texName
                     * please view RM.getSpineAtlasResourceDir
                     */
                    TextureAtlas atlas = RM.getSpineAtlas(SpineM.getFilePath(data));
                    if (atlas != null) {
                        // Region names in the atlas carry the resource directory prefix, so
                        // texName alone would not match.
                        String fullTextureName = RM.getSpineAtlasResourceDir(SpineM.getFilePath(data)) + texName;
                        TextureRegion tex = atlas.findRegion(fullTextureName);
                        if (tex != null) {
                            return tex;
                        } else {
                            // A missing region falls back to the point texture rather than
                            // returning null.
                            return TextureMgr.getInstance().getPointTexture();
                        }
                    } else {
                        // Without an atlas, the texture path is built from the skeleton data name
                        // rather than from its file path.
                        String fullTextureName = "images/dbres/" + data.getName() + "_texture/" + texName;
                        return TextureMgr.getInstance().getTexture(fullTextureName);
                    }
                } else {
                    /**
                     * just use spine path + texName
                     */
                    return RM.region(textureDir(skeletonFilePath) + texName);
                }
            }
        };
        // Installed globally, so later spine loads through SpineM use this lookup.
        SpineM.setResourceAPI(resourceApi);

        // Lets RM's asset manager load ParticleEffect assets with ParticleLoader, using the same
        // file resolver as its other assets.
        RM.asset().setLoader(ParticleEffect.class,
                new ParticleLoader(RM.asset().getFileHandleResolver()));

        InputM.setDebugShowCall(((inputBlockTag) -> {
            // Shown only in debug builds or for testers: a size-32 label at the bottom-left names
            // the blocking tag and is removed after 2 seconds.
            if (CooYoGame.is_debug || Tester.isTester()) {
                Actor tip = LBU.lb("Input block wait for tag:" + inputBlockTag, 32, Color.WHITE);
                UU.stage().addActor(tip);
                tip.setPosition(5, 5);
                tip.addAction(Actions.delay(2, Actions.removeActor()));
            }
        }));
    }

    protected boolean isWaitDone() {
        // asset.update() is evaluated first on every call, so loading keeps advancing each frame
        // even while the network call is still pending.
        return asset.update() && isNetCallDone;
    }

    @Override
    public void layoutUpdateAndFlush() {
        wbg.setSize(getWidth(), getHeight());
        // iosBg exists only on iOS, hence the null check.
        if (iosBg != null) {
            iosBg.setSize(getWidth(), getHeight());
        }
        logo.setPosition(getWidth() / 2, getHeight() / 2 + 30, Align.center);
    }

    public void loadAudios() {
        SM.loadAllSounds();
    }

    public void loadFonts() {
        // All five fonts are built the same way at size 42 or 54. The Fake variants add fake bold,
        // and the 54 ones add a vertical gradient. Each ascent is lowered by 4 before the font is
        // registered under its paint name.
        FreePaint fontPaint = new FreePaint();
        fontPaint.setName("font46Fake");
        fontPaint.setTextSize(42);
        fontPaint.setFakeBoldText(true);
        fontPaint.setColor(Color.WHITE);
        FreeBitmapFont font46Fake = new FreeBitmapFont(MainGame.instance.getAction(), fontPaint);
        font46Fake.getData().ascent -= 4;
        BitmapFontMgr.getInstance().setFont("font46Fake", font46Fake);

        // font46
        fontPaint = new FreePaint();
        fontPaint.setName("font46");
        fontPaint.setTextSize(42);
        fontPaint.setColor(Color.WHITE);
        FreeBitmapFont font46 = new FreeBitmapFont(MainGame.instance.getAction(), fontPaint);
        font46.getData().ascent -= 4;
        BitmapFontMgr.getInstance().setFont("font46", font46);

        // nickfont46
        fontPaint = new FreePaint();
        fontPaint.setName("nickfont46");
        fontPaint.setTextSize(42);
        fontPaint.setColor(Color.WHITE);
        // Only this font enables emoji glyphs.
        fontPaint.setIsEmoji();
        FreeBitmapFont nickfont46 = new FreeBitmapFont(MainGame.instance.getAction(), fontPaint);
        nickfont46.getData().ascent -= 4;
        BitmapFontMgr.getInstance().setFont("nickfont46", nickfont46);

        // winfont54
        fontPaint = new FreePaint();
        fontPaint.setName("winfont54");
        fontPaint.setTextSize(54);
        fontPaint.setGradient(true);
        fontPaint.setTopGradientColor(new Color(0xffeb88ff));
        fontPaint.setBottomGradientColor(new Color(0xffb541ff));
        fontPaint.setColor(Color.WHITE);
        FreeBitmapFont winfont54 = new FreeBitmapFont(MainGame.instance.getAction(), fontPaint);
        winfont54.getData().ascent -= 4;
        BitmapFontMgr.getInstance().setFont("winfont54", winfont54);

        // winfont54Fake
        fontPaint = new FreePaint();
        fontPaint.setName("winfont54Fake");
        fontPaint.setTextSize(54);
        fontPaint.setFakeBoldText(true);
        fontPaint.setGradient(true);
        fontPaint.setTopGradientColor(new Color(0xffeb88ff));
        fontPaint.setBottomGradientColor(new Color(0xffb541ff));
        fontPaint.setColor(Color.WHITE);
        FreeBitmapFont winfont54Fake = new FreeBitmapFont(MainGame.instance.getAction(), fontPaint);
        winfont54Fake.getData().ascent -= 4;
        BitmapFontMgr.getInstance().setFont("winfont54Fake", winfont54Fake);

        // Called only after all five fonts are registered with BitmapFontMgr.
        FontM.init();
    }

    public void loadRES() {
        TextureMgr.getInstance().assetManagerTimeUpdaterAppend();

        // Atlases are first queued with false; the same packs are passed again with true once the
        // wait step in logoAppendWaitLoading sees loading done.
        for (String pack : RL.LOAD_PACKs)
            TextureMgr.getInstance().loadAtlas(pack, false);

        RM.loadSpineRES("images/dbres/kc-chongling-kai.json", false);
        RM.loadSpineRES("images/dbres/lite_guanggao.json", false);
        RM.loadSpineRES("images/ui/main/unlock/guanqiajiesuo.json", false);
        RM.loadSpineRES("images/dbres/mt-eat.json", false);
        RM.loadSpineRES("images/dbres/zairujiemian.json", false);

        loadAudios();
    }

    public void logoAppendWaitLoading() {
        // The sequence moves on only when a step's act returns true, so the steps run strictly in
        // order: app check, resource wait, start-ad wait, then font wait and transition.
        logo.addAction(Actions.sequence(new AppCheckerAction(), new Action() {
            @Override
            public boolean act(float delta) {
                // Polled every frame; the setup below runs once, on the first frame where both the
                // assets and the net call are done.
                if (isWaitDone()) {
                    LLU.v(LayerLogo.this, "[图片,音频]资源 载入完成..");

                    for (String pack : RL.LOAD_PACKs)
                        TextureMgr.getInstance().loadAtlas(pack, true);

                    BallFace.init();
                    loadFonts();
                    loadConfigs();

                    MainGame.instance.loadAd();
                    ADU.updateADUSets();
                    NetM.updateNetConfigLocal();
                    // The local net config is applied before the network fetch is started.
                    NetM.updateNetConfigFromNet();
                    ANetMange.getInstance();

                    return true;
                }
                return false;
            }
        }, new Action() {
            float elapsed;

            @Override
            public boolean act(float delta) {
                elapsed += delta;
                // wait up to 2 seconds for the start ad when none is loaded yet
                if (ADU.isHasFullScreenAD(true) || !ADU.isShowAppStartAD()) {
                    return true;
                } else if (elapsed >= 2f) {
                    return true;
                }
                return false;
            }
        }, new Action() {
            int frameCount = 0;

            @Override
            public boolean act(float delta) {

                // Checks fonts every tenth frame; the counter resets after each check, so a
                // not-ready result waits another 10 frames.
                if (++frameCount >= 10) {
                    frameCount = 0;
                    if (MainGame.instance.isFontDone()) {
                        // Once fonts are ready, async font generation is switched off before the
                        // switch to the title layer.
                        FreeBitmapFont.aysnc = false;
                        LayerM.clearAndTransLayerTo(LayerTitle.class);

                        // Local actives are initialised before the net update is requested.
                        ActivesM.stepInitLocalActives();

                        ActivesM.stepUpdateNetActives();

                        // The start ad is shown only when level 1 is passed, start ads are on and
                        // ADU.isBuyUser() is false; the callback ignores whether the ad was shown.
                        if (LevelM.isPassedLevel(1) && ADU.isShowAppStartAD() && !ADU.isBuyUser()) {
                            ADU.showFullScreenAD(true, "title_AD", (isShowed) -> {
                            });
                        }

                        return true;
                    }
                }

                return false;
            }
        }));
    }

    public void netLoadCall() {
        // The return value is ignored.
        LevelM.getMaxLevelID();
        NetMainLevelM.initLocalData();
        NetMainLevelM.updateEvdaNorData();

        // Set last, so isWaitDone can only succeed after these calls have returned.
        isNetCallDone = true;
    }
}
