/*
 * Immutable catalog entry for a shooter skin, built only through the static factories, which fix
 * the price type and what the single price number means for it. The mutable scale defaults to 26
 * and is set by chaining setScale after a factory call, as the skin table in SkinManager does.
 */
package app.shooter.skin;

public class SkinItem {
    public final int skinId;
    public final int sortKey;
    public final SkinPriceType priceType;
    /**
     * Meaning depends on priceType: ads to watch for AdCount, cents for Buy, coins for Coin, the
     * required level for Level, and 0 for Free.
     */
    public final int price;
    public final String productId;

    private SkinItem(int skinId, int _sortKey, SkinPriceType priceType, int price, String _productId) {
        this.skinId = skinId;
        this.sortKey = _sortKey;
        this.priceType = priceType;
        this.price = price;
        this.productId = _productId;
    }

    public static SkinItem ofAd(int skinId, int sortId, int adCount, String id) {
        return new SkinItem(skinId, sortId, SkinPriceType.AdCount, adCount, id);
    }

    public static SkinItem ofPurchase(int skinId, int sortId, int priceCents, String productId) {
        return new SkinItem(skinId, sortId, SkinPriceType.Buy, priceCents, productId);
    }

    public static SkinItem ofCoin(int skinId, int sortId, int coinPrice) {
        return new SkinItem(skinId, sortId, SkinPriceType.Coin, coinPrice, "");
    }

    public static SkinItem ofFree(int skinId, int sortKey) {
        return new SkinItem(skinId, sortKey, SkinPriceType.Free, 0, "");
    }

    public static SkinItem ofLevel(int skinId, int sortKey, int requiredLevel) {
        return new SkinItem(skinId, sortKey, SkinPriceType.Level, requiredLevel, "");
    }

    public float scale = 26f;

    public SkinItem setScale(float _scale) {
        scale = _scale;
        return this;
    }
}
