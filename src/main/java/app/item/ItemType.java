/*
 * Item categories; Item.add and Item.reduce treat TimeBuff differently from every other type.
 */
package app.item;

/**
 * Item类型
 */
public enum ItemType {
    None,
    Coin,
    /**
     * 体力
     */
    Life,
    /**
     * 游戏消耗品
     */
    ItemGameProp,

    Collect,

    /**
     * 有时间的buff，比如vip和体力无限
     */
    TimeBuff,

    /**
     * 游戏开始的奖励道具
     */
    GameStartProp


}
