/*
 * Static store for shooter skins: the config table, spine asset paths, and three preference-backed
 * values. These are the current skin id, a per-id unlocked flag, and a ";"-terminated string of
 * newly unlocked ids that drives the dot. selectShooter picks an unlock path by type. Level
 * unlocks come from checkSkinUnlockByLevel, which the private singleton constructor hooks to the
 * new-level victory event. Only getSkinCurrId and setSkinCurrId create that singleton, so the hook
 * is registered once one of them has run.
 */
package com.badlogic.gdx.game.shooterskin;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.save.SDBool1;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDStr;
import com.badlogic.gdx.data.shop.EnumSKU;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.mgr.LevelM;
import com.badlogic.gdx.mgr.PayM;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.UU;

import java.util.HashMap;

public class ShooterSkinM {
    public static final String tag = "ShooterSkin";
    /**
     * The order here sets the card layout in DialogSkinShop, where index 0 shares a column with
     * the default card.
     */
    public static final ShooterSkinConfig[] skinConfigs = new ShooterSkinConfig[]{//皮肤配置
            ShooterSkinConfig.ofLevel(1,1,50).setBallSize(20),
            ShooterSkinConfig.ofLevel(2,2,150).setBallSize(25),
            ShooterSkinConfig.ofLevel(11,11,300).setBallSize(21),
            ShooterSkinConfig.ofAD(3,3,20, "ad_stskin_3"),
            ShooterSkinConfig.ofAD(4, 4,50, "ad_stskin_4").setBallSize(25f),
            ShooterSkinConfig.ofCoin(7,7,3000),
            ShooterSkinConfig.ofCoin(10,10,5000).setBallSize(22),
            ShooterSkinConfig.ofCoin(9,9,8000).setBallSize(20),
            ShooterSkinConfig.ofCoin(8,8,10000).setBallSize(20),
            ShooterSkinConfig.ofBuy(5,5,299, EnumSKU.ShooterSkin299.sku).setBallSize(22),
            ShooterSkinConfig.ofBuy(6,6,499, EnumSKU.ShooterSkin499.sku).setBallSize(21),
    };

    public static final ShooterSkinConfig defaultSkinConfig = ShooterSkinConfig.ofFree(0, 0);
    /**
     * Indexed by id - 1 in skJsonPath, so id 1 maps to the first entry and id 11 to the last.
     */
    public static final String[] skPaths = {
            "images/ui/game/shooter/zuma2_pt_skin01.json",
            "images/ui/game/shooter/zuma2_pt_skin02.json",
            "images/ui/game/shooter/zuma2_pt_skin03.json",
            "images/ui/game/shooter/zuma2_pt_skin04.json",
            "images/ui/game/shooter/zuma2_pt_skin05.json",
            "images/ui/game/shooter/zuma2_pt_skin06.json",
            "images/ui/game/shooter/qingwa_paotai.json",
            "images/ui/game/shooter/bufffly.json",
            "images/ui/game/shooter/birdpt.json",
            "images/ui/game/shooter/nuche.json",
            "images/ui/game/shooter/falao.json",
    };
    private static final Preferences saveFile = SaveU.FGuide();
    private static final SDInt sdSkinCurrId = new SDInt("ShooterSkinId", saveFile);
    /**
     * One boolean per skin, keyed by a pattern that takes the skin id.
     */
    private static final SDBool1 sdSkinUnlock = new SDBool1("ShooterOwn_%s", saveFile);

    private static final SDStr sdSkinNewUnlock = new SDStr("ShooterUnlock", saveFile);

    /**
     * Held only so that the constructor's event registration happens once.
     */
    private static ShooterSkinM instance;

    /**
     * Skips skins that are already unlocked or not level-based. For example, once LevelM reports
     * level 150 passed, id 2 is unlocked and added to the new-unlock list.
     */
    public static void checkSkinUnlockByLevel() {
        for (ShooterSkinConfig skinConfig : skinConfigs) {
            if (isSkinUnlocked(skinConfig.id)) {
                continue;
            }
            if (skinConfig.unlockType == ShooterSkinUnlockType.Level) {
                if (LevelM.isPassedLevel(skinConfig.unlockTarget)) {
                    setSkinUnlocked(skinConfig.id);
                    addDot(skinConfig.id);
                }
            }
        }
    }

    public static void debugUnlockId(int id) {
        sdSkinUnlock.set(id, true).flush();
    }

    /**
     * Appends "id;", so unlocking ids 3 and then 11 stores "3;11;".
     */
    public static void addDot(int id) {
        sdSkinNewUnlock.set(sdSkinNewUnlock.get() + id + ";").flush();
    }

    public static void removeDot() {
        sdSkinNewUnlock.set("").flush();
    }

    /**
     * String.split drops trailing empty parts, so "3;11;" yields {"3", "11"}.
     */
    public static String[] getNewIds() {
        return sdSkinNewUnlock.get().split(";");
    }

    public static boolean isDot() {
        return !UU.emptyString(sdSkinNewUnlock.get());
    }

    /**
     * Falls back to the default config for any unknown id.
     */
    public static ShooterSkinConfig getSkinConfig(int id) {
        for (ShooterSkinConfig skinConfig : skinConfigs) {
            if (skinConfig.id == id) {
                return skinConfig;
            }
        }
        return defaultSkinConfig;
    }

    public static int getSkinCurrId() {
        getInstance();
        return sdSkinCurrId.get(0);
    }

    /**
     * Only Buy configs are matched. It returns null if no Buy config carries the sku.
     */
    public static ShooterSkinConfig getSkuSkin(String sku) {
        for (ShooterSkinConfig skinConfig : skinConfigs) {
            if(skinConfig.unlockType ==ShooterSkinUnlockType.Buy){
                if(skinConfig.sku!=null&& skinConfig.sku.equals(sku)){
                    return skinConfig;
                }
            }
        }
        return null;
    }

    private static ShooterSkinM getInstance() {
        if (instance == null) {
            instance = new ShooterSkinM();
        }
        return instance;
    }

    /**
     * Id 0, the default skin, counts as unlocked without any stored flag.
     */
    public static boolean isSkinUnlocked(int id) {
        if (id == 0) {
            return true;
        }
        return sdSkinUnlock.get(id);
    }

    /**
     * An unlocked skin is selected at once. Buy unlocks and selects only in the purchase success
     * callback. AdCount marks the skin unlocked when the ad flow completes and hands onSelect to
     * PayM rather than setting the current id here. Coin compares the balance first: a 3000-coin
     * skin with 2500 coins shows a tip and changes nothing. Level and Free fall through to a tip
     * naming the target.
     */
    public static void selectShooter(ShooterSkinConfig cfg, CallBack onSelect) {
        if (isSkinUnlocked(cfg.id)) {
            setSkinCurrId(cfg.id);
            onSelect.call();
            return;
        }

        if (cfg.unlockType == ShooterSkinUnlockType.Buy) {
            PayM.buy(tag, cfg.sku, "skin_" + cfg.id, cfg.unlockTarget, () -> {
                setSkinUnlocked(cfg.id);
                setSkinCurrId(cfg.id);
                onSelect.call();
            }, null, null);
        } else if (cfg.unlockType == ShooterSkinUnlockType.AdCount) {
            PayM.adBuy(tag, cfg.sku, cfg.id + "", cfg.unlockTarget, () -> {
                setSkinUnlocked(cfg.id);
            }, onSelect);
        } else if (cfg.unlockType == ShooterSkinUnlockType.Coin) {
            if (cfg.unlockTarget > IM.getCoin()) {
                UU.tips(S.needMoreCoin);
                return;
            }
            IM.coin().decrease(cfg.unlockTarget);
            setSkinUnlocked(cfg.id);
            setSkinCurrId(cfg.id);
            onSelect.call();
        } else {
            UU.tips(S.unlock_at_level + cfg.unlockTarget);
        }
    }

    public static void setSkinCurrId(int id) {
        getInstance();
        sdSkinCurrId.set(id).flush();
    }

    /**
     * Sends the analytics event before saving the flag.
     */
    public static void setSkinUnlocked(int id) {
        uploadUnlockedSkin(id);
        sdSkinUnlock.set(id, true).flush();
    }

    /**
     * Other ids use the image numbered id + 1, so id 3 maps to dizuo4.
     */
    public static String shooterDi(int id) {
        if (id == 0) {
            return "images/game/ingame/nei-dizuo.png";
        }

        return StringUtil.format("images/ui/game/shooter/ui/pifu-dizuo%d.png", id + 1);
    }

    /**
     * Any id outside 1..skPaths.length, including 0, falls back to the first path.
     */
    public static String skJsonPath(int id) {
        if (id < 1 || id > skPaths.length) {
            return skPaths[0];
        }
        return skPaths[id - 1];
    }

    public static String skJsonPath(int id, boolean show) {
        if (id < 1 || id > skPaths.length) {
            return skPaths[0];
        }
        // Only id 3 has a separate preview asset. The in-game path for id 3 is unchanged.
        if (id == 3 && show) {
            return "images/ui/game/shooter/zuma2_pt_skin03_show.json";
        }
        return skPaths[id - 1];
    }

    private ShooterSkinM() {
        EventService.VICTORY_NEW_LEVEL.add((CallBackObj<Boolean>) b -> {
            checkSkinUnlockByLevel();
        });
    }

    /**
     * Reports the unlocked id as an "UnlockSkin" event through ThinkingdataHelper.
     */
    private static void uploadUnlockedSkin(int id) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("ShooterSkinID", id);
        ThinkingdataHelper.T().track("UnlockSkin", properties);
    }
}
