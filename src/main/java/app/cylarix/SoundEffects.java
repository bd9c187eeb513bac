/*
 * Wraps gameplay events in static calls that pass fixed asset paths to SoundManager, so callers
 * never handle file names. Most methods play a one-shot effect; the rolling sound is the looped
 * exception and needs a matching stop call, and praise picks its clip from a combo count.
 */
package app.cylarix;

import app.core.SoundManager;

/**
 * Sound effect facade for gameplay events.
 *
 * <p>This class maps strongly named gameplay actions to SoundManager calls.
 * It keeps audio asset paths in one place.</p>
 */
public class SoundEffects {
    /**
     * Ordered by rising combo, read by playPraise with an offset of two.
     */
    private static final String[] practiceSounds = {"sound/se/good.mp3", "sound/se/great.mp3", "sound/se/amazing.mp3", "sound/se/unbelievable.mp3"};

    public static void playBallShot() {
        SoundManager.playEffect("sound/se/ball-paokoushot.mp3");
    }

    public static void playBallEnterChute() {
        SoundManager.playEffect("sound/se/ball-jinruguidao.mp3");
    }

    public static void playChange() {
        SoundManager.playEffect("sound/se/change.mp3");
    }

    public static void playDoubleCannonSwitch() {
        SoundManager.playEffect("sound/se/shuangpaotai-zhuanhuan.mp3");
    }

    public static void playCannonAppear() {
        SoundManager.playEffect("sound/se/paotai-chulai.mp3");
    }

    public static void playSnowballExplode() {
        SoundManager.playEffect("sound/se/xueqiubaolie.mp3");
    }

    public static void playStar() {
        SoundManager.playEffect("sound/se/star.mp3");
    }

    public static void playCollectStone() {
        SoundManager.playEffect("sound/se/collectstone.mp3");
    }

    public static void playSkillLightning() {
        SoundManager.playEffect("sound/se/jineng2-shandian.mp3");
    }

    public static void playLeafOpen() {
        SoundManager.playEffect("sound/se/yezi-kaimen.mp3");
    }

    public static void playProp() {
        SoundManager.playEffect("sound/se/prop.mp3");
    }


    /**
     * Plays the same asset as playProp.
     */
    public static void playPropUse() {
        SoundManager.playEffect("sound/se/prop.mp3");
    }

    public static void playCloud() {
        SoundManager.playEffect("sound/se/yunshi.mp3");
    }

    /**
     * Loops until stopRolling is called with the same path.
     */
    public static void playRollingStart() {
        SoundManager.loopEffect("sound/se/rolling.mp3");
    }

    public static void stopRolling() {
        SoundManager.stopEffect("sound/se/rolling.mp3");
    }

    /**
     * Stops the effect started by playCollectStone if it is still playing.
     */
    public static void stopCollectStone() {
        SoundManager.stopEffect("sound/se/collectstone.mp3");
    }

    public static void playQuestionBallBreak() {
        SoundManager.playEffect("sound/se/wenhaoqiu-po.mp3");
    }

    public static void playBirdHelp() {
        SoundManager.playEffect("sound/se/niao-gethelp.mp3");
    }

    public static void playBirdFlap() {
        SoundManager.playEffect("sound/se/niao-chibangdong.mp3");
    }

    public static void playBomb() {
        SoundManager.playEffect("sound/se/bomb.mp3");
    }

    public static void playVineBreak() {
        SoundManager.playEffect("sound/se/tengman-po.mp3");
    }

    public static void playPraise(int combo) {
        // Combo 2 maps to index 0 and combo 5 to index 3; any combo below 2 or above 5 plays
        // nothing.
        if ((combo -= 2) >= 0 && combo < practiceSounds.length) {
            SoundManager.playEffect(practiceSounds[combo]);
        }
    }

    /**
     * Unlike playPraise this clip plays regardless of combo count.
     */
    public static void playCombo1() {
        SoundManager.playEffect("sound/se/combo1.mp3");
    }

    public static void playIce() {
        SoundManager.playEffect("sound/se/ice.mp3");
    }

    public static void playDoorOpen() {
        SoundManager.playEffect("sound/se/dooropening.mp3");
    }

    public static void playSettleTick() {
        SoundManager.playEffect("sound/se/jiesuan-diandian.mp3");
    }

    /**
     * Shares the one-shot playEffect route with playGamePass, so both can overlap other effects.
     */
    public static void playGameOver() {
        SoundManager.playEffect("sound/se/gameover.mp3");
    }

    public static void playGamePass() {
        SoundManager.playEffect("sound/se/gamepass.mp3");
    }

    public static void playFireflyFly() {
        SoundManager.playEffect("sound/se/yinghuochong-fei.mp3");
    }

    /**
     * Uses the same asset as playIce.
     */
    public static void playIceBreak() {
        SoundManager.playEffect("sound/se/ice.mp3");
    }

    public static void playSkullBallBreak() {
        SoundManager.playEffect("sound/se/kulouqiu-posui.mp3");
    }

    public static void playLevelUnlock() {
        SoundManager.playEffect("sound/se/guanka-jiesuo.mp3");
    }

    public static void playLifeFlyToLevel() {
        SoundManager.playEffect("sound/se/life-feidaoguanka.mp3");
    }

    public static void playCatEat() {
        SoundManager.playEffect("sound/se/maotouying-chi.mp3");
    }

    public static void playLightningBallBreak() {
        SoundManager.playEffect("sound/se/shandian-guidaoqiu-po.mp3");
    }

    public static void playCat() {
        SoundManager.playEffect("sound/se/maotouying.mp3");
    }

    /**
     * Paired with playReviveTap, which plays a separate clip once the dialog is tapped.
     */
    public static void playReviveDialog() {
        SoundManager.playEffect("sound/se/fuhuo-jiemiantanchu.mp3");
    }

    public static void playReviveTap() {
        SoundManager.playEffect("sound/se/fuhuo-dianjihou.mp3");
    }

    public static void playBack() {
        SoundManager.playEffect("sound/se/back.mp3");
    }

    public static void playSlow() {
        SoundManager.playEffect("sound/se/slow.mp3");
    }

    public static void playStoneClose() {
        SoundManager.playEffect("sound/se/stoneclose.mp3");
    }

    /**
     * Like every method here except the rolling pair, this takes no arguments and fires a single
     * play request.
     */
    public static void playEnergyFire() {
        SoundManager.playEffect("sound/se/nengliang-fashe.mp3");
    }
}
