/*
 * Describes one skin: its id, picture id, how it unlocks, the unlock target, and a product sku.
 * Each static factory fixes the unlock type, and the Free, Level and Coin factories store an empty
 * sku. The meaning of unlockTarget depends on the type: a level number, an ad count, a coin cost,
 * or for Buy a price that the shop divides by 100 for display. ballSize starts at 26 and can be
 * overridden through the chaining setter.
 */
package com.badlogic.gdx.game.shooterskin;

public class ShooterSkinConfig {
    public final int id;
    public final ShooterSkinUnlockType unlockType;

    public final int unlockTarget;
    public final String sku;
    public final int picId;
    public float ballSize=26;

    private ShooterSkinConfig(int id, int picid,ShooterSkinUnlockType unlockType, int unlockTarget, String sku) {
        this.id = id;
        this.picId = picid;
        this.unlockType = unlockType;
        this.unlockTarget = unlockTarget;
        this.sku = sku;
    }

    public static ShooterSkinConfig ofFree(int id,int picId) {
        return new ShooterSkinConfig(id,picId, ShooterSkinUnlockType.Free, 0, "");
    }

    public static ShooterSkinConfig ofLevel(int id,int picId, int targetLv) {
        return new ShooterSkinConfig(id,picId, ShooterSkinUnlockType.Level, targetLv, "");
    }

    public static ShooterSkinConfig ofAD(int id, int picId, int adCount, String sku) {
        return new ShooterSkinConfig(id,picId, ShooterSkinUnlockType.AdCount, adCount, sku);
    }

    public static ShooterSkinConfig ofBuy(int id,int picId, int coinCount, String sku) {
        return new ShooterSkinConfig(id, picId,ShooterSkinUnlockType.Buy, coinCount, sku);
    }

    public static ShooterSkinConfig ofCoin(int id, int picId,int coinCount) {
        return new ShooterSkinConfig(id,picId, ShooterSkinUnlockType.Coin, coinCount, "");
    }

    public ShooterSkinConfig setBallSize(float ballSize) {
        this.ballSize = ballSize;
        return this;
    }
}
