/*
 * Builds and lays out the challenge map screen: a layered backdrop of images and looping atlas
 * effects, a cloud layer holding the challenge map, and settings, back, reward, ranking and HUD
 * widgets. onActivate creates every actor and must run before updateState, which places them from
 * the current width and height and would otherwise hit null fields. When the screen is cleared,
 * music starts and the map advances a level once the refill dialog's life check calls back.
 * playEntryAnimation runs a timed transition that keeps the screen paused until a cloud animation
 * ends.
 */
package app.challenge;

import anim.ActionFactory;
import app.activity.ActivityManager;
import app.ads2.Temp;
import app.core.ResourceManager;
import app.core.SoundManager;
import app.home.MainScene;
import app.scene.ScreenManager;
import app.settings.SettingsScreen;
import app.spine.AnchoredSprite;
import app.ui.BaseLayer;
import app.ui2.ChainGroup;
import app.ui2.HudPanel;
import app.ui2.LifeRefillDialog;
import app.challenge2.ChallengeMapScreen;
import app.challenge2.LockedFrame;
import config.Config;
import game.effects.RenderTargetActor;
import game.ui.ShopButton;
import game.util.SceneUtil;
import images.ImageActor;
import level.MainRewardScreen;
import mapview.MapActor;
import math.Color2;
import math.Point2;
import scenegraph.GameStage;
import scenegraph.SceneActor;
import task.Callback;
import ui.widgets.RepeatButton;

public class ChallengeScreen extends BaseLayer {
    ImageActor background;
    ImageActor cloudImage;
    MapActor towerEffect;
    ImageActor starLeft;
    ImageActor starRight;
    MapActor meteorEffect;
    ImageActor cloudRight;
    ImageActor cloudLeft;
    RepeatButton settingsButton;
    MainRewardScreen topBar;
    ChainGroup rankPanel;
    ChallengeMapScreen cloudEffect;
    ShopButton challengeData;
    HudPanel stage;
    GameStage backgroundLayer;
    GameStage cloudLayer;
    RepeatButton backButton;

    public ChallengeScreen() {
        clickToClose = false;
    }

    /**
     * Returns the screen held by ScreenManager, creating it on first use.
     */
    public static ChallengeScreen getInstance() {
        return ScreenManager.getOrCreate(ChallengeScreen.class);
    }

    /**
     * Stars and the meteor go into backgroundLayer, so they draw above the background image but
     * below cloudImage, which is added after that layer.
     */
    private void initStars() {
        starLeft = ResourceManager.createSpriteActor("images/ui/challenge/kn-beijingxing1.png");

        backgroundLayer.addChild(starLeft);
        starRight = ResourceManager.createSpriteActor("images/ui/challenge/kn-beijingxing2.png");

        backgroundLayer.addChild(starRight);
        meteorEffect = ResourceManager.newAtlas("images/ui/challenge/effect/kn-lou-beijingliuxing");
        backgroundLayer.addChild(meteorEffect);
        meteorEffect.play();
    }

    /**
     * Both clouds use the same texture, the right one mirrored by a scale of -1 on x, and neither
     * takes touches; they are added to the screen itself after cloudLayer, so they draw over the
     * map.
     */
    private void initClouds() {
        cloudLeft = ResourceManager.createSpriteActor("images/ui/challenge/kn-qian-yun.png");
        addChild(cloudLeft);
        SceneUtil.disableTouch(cloudLeft);
        cloudRight = ResourceManager.createSpriteActor("images/ui/challenge/kn-qian-yun.png");
        addChild(cloudRight);
        SceneUtil.disableTouch(cloudRight);
        cloudRight.setScaleX(-1);
    }

    private static void onSettingsClick(SceneActor actor) {
        new SettingsScreen().showAndAdd();
    }

    private static void onBackClick(SceneActor actor) {
        ScreenManager.getScreen(MainScene.class);
    }

    private void onEffectDone() {
        cloudEffect.advanceLevel();
    }

    @Override
    protected void onCleared() {
        SoundManager.playMusic("sound/bgm/kn-bgmusic.mp3");
        ChallengeScreen self = this;
        // cloudEffect advances a level only when the refill dialog's ensureLife runs this
        // callback.
        stage.getRefillDialog().ensureLife(() -> self.onEffectDone()
        );
    }

    @Override
    public void updateState() {
        background.setSize(getWidth(), getHeight());
        stage.positionBelow(this);
        cloudImage.setWidth(getWidth());
        // The tower sits 560 left of the horizontal centre, so on a 1280 wide screen its x is 80.
        towerEffect.setPosition(getWidth() / 2 - 560, getHeight() / 2);
        starLeft.setAlignedPosition(15, getHeight() - 15, 10);
        starRight.setAlignedPosition(getWidth() - 20, getHeight() - 30, 18);
        meteorEffect.setPosition(getWidth() / 2, getHeight());
        cloudLeft.setAlignedPosition(0, 0, 12);
        cloudRight.setAlignedPosition(getWidth(), 0, 20);
        cloudLayer.setSize(getWidth(), getHeight());
        cloudEffect.setSize(getWidth(), getHeight());
        settingsButton.setAlignedPosition(getWidth() - 15, getHeight() - 15, 18);
        // Placed relative to settingsButton, so it must come after the line above that positions
        // the button.
        topBar.setAlignedPosition(settingsButton.getX() - 30, settingsButton.getTop(), 18);
        backButton.setPosition(20, 20);
        rankPanel.setPosition(getWidth(), 0);
    }

    public MainRewardScreen getTopBar() {
        return topBar;
    }

    public ChainGroup getRankPanel() {
        return rankPanel;
    }

    /**
     * Returns the HUD's refill dialog, not the HUD panel held in the stage field.
     */
    public LifeRefillDialog getStage() {
        return stage.getRefillDialog();
    }

    /**
     * The screen stays paused from the start until the cloud animation's item 0 has finished,
     * which is 0.6 seconds plus getItemValue(0) seconds.
     */
    public void playEntryAnimation(RenderTargetActor actor, final Point2 pos) {
        setPaused(true);
        final AnchoredSprite effect = ResourceManager.createAnimation("images/ui/challenge/effect/cloud.json");
        effect.setFollowCamera(true);
        effect.setScale(Temp.fitScale(Config.designWidth, Config.designHeight, getWidth(), getHeight()));
        SceneUtil.setOriginCenter(effect,this);
        // After 0.6 s the animation starts item 0 and a sound plays; after a further
        // getItemValue(0) seconds the screen unpauses and the effect removes itself.
        effect
                .addAction(ActionFactory.sequence(ActionFactory.delay(0.6f), new Callback() {
                    @Override
                    public void onRun() {
                        effect.setItemIndex(0, false);
                        SoundManager.playEffect("sound/se/kn-zhankai.mp3");
                    }
                }, ActionFactory.delay(effect.getItemValue(0)), new Callback() {
                    @Override
                    public void onRun() {
                        setPaused(false);
                    }
                }, ActionFactory.removeActor()));
        addChild(effect);
        addChild(actor);
        // The passed actor is added last so it draws on top; over 0.5 s its scale grows by 30 and
        // it moves to pos, while it fades out from 0.3 s on and is then removed.
        actor
                .addAction(ActionFactory.parallel(ActionFactory.scaleBy(30f, 30f, 0.5f, Color2.ease), ActionFactory.moveTo(pos.x, pos.y, 0.5f, Color2.ease), ActionFactory.series(ActionFactory.delay(0.3f), ActionFactory.fadeOut(0.2f,
                                Color2.ease), ActionFactory.removeActor())));
        // A LockedFrame is inserted beneath the map in cloudLayer, placed at the map's aligned x
        // and the layer's full height, and removed once the zoom ends.
        final LockedFrame frame = new LockedFrame(false);
        cloudLayer.addChildAt(0, frame);
        frame.setAlignedPosition(cloudEffect.getAlignedX(1), cloudLayer.getHeight(), 4);
        // Transform is on only while cloudLayer zooms from 0.8 to 1.0, starting at 0.6 s and
        // lasting 0.2 s less than item 0; with a value of 1.5 the zoom ends at 1.9 s, before the
        // unpause at 2.1 s.
        cloudLayer.setTransform(true);
        cloudLayer.setOriginAlign(4);
        cloudLayer.setScale(0.8f);
        cloudLayer
                .addAction(ActionFactory.series(ActionFactory.delay(0.6f), ActionFactory.scaleTo(1.0f, 1.0f, effect.getItemValue(0) - 0.2f), new Callback() {
                    @Override
                    public void onRun() {
                        cloudLayer.setTransform(false);
                        frame.remove();
                    }
                }));
    }

    @Override
    public void onActivate() {
        addChild(background = ResourceManager.createSpriteActor("images/ui/challenge/kn-dabeijing.png"));
        addChild(backgroundLayer = SceneUtil.createNonTouchableGroup());
        initStars();
        addChild(cloudImage = ResourceManager.createSpriteActor("images/ui/challenge/kn-bg-yun.png"));
        addChild(cloudLayer = SceneUtil.createNonTouchableGroup());
        initClouds();
        addChild(towerEffect = ResourceManager.newAtlas("images/ui/challenge/effect/kn-ta-qianyun"));
        towerEffect.play();
        SceneUtil.disableTouch(towerEffect);
        cloudEffect = new ChallengeMapScreen();
        cloudLayer.addChild(cloudEffect);
        addChild(settingsButton = new RepeatButton(ResourceManager.createSpriteActor("images/ui/main/gk-shezhi-anniu.png")));
        settingsButton.setListener(actor -> onSettingsClick(actor));
        addChild(backButton = new RepeatButton(ResourceManager.createSpriteActor("images/ui/c/ty-fanhui.png")));
        backButton.setListener(actor -> onBackClick(actor));
        addChild(topBar = new MainRewardScreen());
        addChild(rankPanel = new ChainGroup(-20.0f, 20.0f, 20.0f, 18));
        challengeData = new ShopButton();
        ActivityManager.broadcastRender(rankPanel, this);
        addChild(stage = new HudPanel());
        // The HUD's life layer and refill dialog are requested right after the HUD is added, and
        // onCleared and getStage later use that same dialog.
        stage.getLifeLayer();
        stage.getRefillDialog();
    }
}
