/*
 * Price kinds a skin can use; SkinItem.price is read accordingly.
 */
package app.shooter.skin;

public enum SkinPriceType {
    Free,
    Level,
    AdCount,
    Buy,
    Coin,
}
