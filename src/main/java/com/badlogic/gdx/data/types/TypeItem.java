/*
 * Defines every item with a fixed numeric id, a category, an icon path and display text, and
 * routes its owned amount through IM keyed by that id. increase and decrease branch on the
 * category: TimeBuff items gain effect time in minutes and never lose it here, while other items
 * change their stored count. Life caps its count, and several props read their text from S at each
 * call. The id also forms the upload keys, so ids must stay unique and stable.
 */
package com.badlogic.gdx.data.types;

import com.badlogic.gdx.actors.ui.ItemGroup;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public enum TypeItem {
    None(0,           PropType.None,          "images/ui/c/ty-daojishi-icon.png",         S.iName.none,             S.iInfo.none),
    Coin(1,           PropType.Coin,          "images/ui/active/luckycoin/shop-xinyunbi-icon.png",                 S.iName.coin,             S.iInfo.coin),
    Life(2,           PropType.Life,          "images/ui/c/ty-life-coin.png",                                    S.iName.life,             S.iInfo.life)
    {
        @Override
        public int getCount(){
            // Values stored above the cap read back capped: with a max of 5 and 8 stored, this
            // returns 5.
            return Math.min(super.getCount(), IM.getLifeMax());
        }

        @Override
        public void setCount(int v){
            // Clamps to 0..max before storing; with max 5, -3 stores 0 and 9 stores 5. This also
            // bounds increase and decrease.
            super.setCount(Math.min(Math.max(v,0),IM.getLifeMax()));
        }
    }
    ,time_LifeUnlimit(3, PropType.TimeBuff,    "images/ui/c/ty-life-coin.png",                                    S.iName.life,             S.iInfo.life)
    //Game Prop
    ,GP1_Thunder(4,     PropType.ItemGameProp,  "images/ui/game/skill/skill-1-shandain.png",                 S.iName.gameProp1,             S.iInfo.gameProp1)
    {
        // Reads S.iInfo.gameProp1 at each call instead of returning the string stored at
        // construction; the other game and start props with bodies do the same.
        @Override
        public String getInfo() { return S.iInfo.gameProp1; }

        @Override
        public String getName() {return S.iName.gameProp1;}
    }
    ,GP2_Bomb(5,        PropType.ItemGameProp,  "images/ui/game/skill/skill-2-dilei.png",                 S.iName.gameProp2,             S.iInfo.gameProp2)
    {
        @Override
        public String getInfo() { return S.iInfo.gameProp2; }

        @Override
        public String getName() {return S.iName.gameProp2;}
    }
    ,GP3_Meteorolite(6,PropType.ItemGameProp,   "images/ui/game/skill/skill-3-yunshi.png",              S.iName.gameProp3,             S.iInfo.gameProp3)
    {
        @Override
        public String getInfo() { return S.iInfo.gameProp3; }

        @Override
        public String getName() {return S.iName.gameProp3;}
    }
    ,Revive_Token(7,      PropType.ItemGameProp,  "images/ui/passlevelreward/fuhuobi-icon.png",                                         S.iName.reviveToken,             S.iInfo.reviveToken)
    ,VIP(8,             PropType.TimeBuff,      "images/ui/main/mainBtn/vip.png",                                     S.iName.vip,               "")
    //start Prop
    ,SP1_LightningBall(11, PropType.GameStartProp,"images/ui/game/start/ks-daoju1.png",                S.iName.startProp1,             S.iInfo.startProp1)
    {
        @Override
        public String getInfo() { return S.iInfo.startProp1; }

        @Override
        public String getName() {return S.iName.startProp1;}
    }
    ,SP2_Frozen(12, PropType.GameStartProp,           "images/ui/game/start/ks-daoju2.png",                    S.iName.startProp2,             S.iInfo.startProp2)
    {
        @Override
        public String getInfo() { return S.iInfo.startProp2; }

        @Override
        public String getName() {return S.iName.startProp2;}
    }
    ,SP3_Recharge(13, PropType.GameStartProp,           "images/ui/game/start/ks-daoju3.png",                    S.iName.startProp3,             S.iInfo.startProp3)
    {
        @Override
        public String getInfo() { return S.iInfo.startProp3; }

        @Override
        public String getName() {return S.iName.startProp3;}
    }
    ,time_SP1_LightningBall(14, PropType.TimeBuff,"images/ui/game/start/ks-daoju1.png",                S.iName.startProp1,             S.iInfo.startProp1)
    ,time_SP2_Frozen(15, PropType.TimeBuff,           "images/ui/game/start/ks-daoju2.png",                    S.iName.startProp2,             S.iInfo.startProp2)
    ,time_SP3_Recharge(16, PropType.TimeBuff,           "images/ui/game/start/ks-daoju3.png",                    S.iName.startProp3,             S.iInfo.startProp3)
    ,time_DoubleFireCoin(18, PropType.TimeBuff,           "images/ui/active/doublefire/hz-fanbei-icon2.png",                    S.iName.doubleFlame,             S.iInfo.doubleFlame)

    ,AGSP_Windmill(20, PropType.Collect,"images/ui/active/keeppass/ls-icon1.png",                    "",             "")
    ,Clover(22, PropType.Collect,"images/ui/active/Clover/siyecao.png",                    "",             "")

    //pass
    ,PASS_HEART(23, PropType.TimeBuff,"images/ui/active/pass/8life.png",                    "",             "")
    ;


    private TypeItem(int typeId, PropType propType, String propPath, String ItemName, String ItemInfo) {
        this.typeId = typeId;
        this.propType = propType;
        icon = propPath;
        name = ItemName;
        info = ItemInfo;
    }

    private int typeId;
    private PropType propType;
    private String icon;

    /**
     * Protected so constant bodies can reach them; they hold the text taken from S when the
     * constants were built.
     */
    protected String name;
    protected String info;

    public int getTypeId() {
        return typeId;
    }

    public PropType getPropType() {
        return propType;
    }

    /**
     * A linear scan returning the first match; unused ids such as 9, 10 or 17 fall back to None.
     */
    public static TypeItem ofId(int id) {
        for (TypeItem item : values()) {
            if (item.getTypeId() == id) {
                return item;
            }
        }
        return None;
    }

    /**
     * For TimeBuff items, amount counts minutes: 30 passes 30 × 60,000 = 1,800,000 ms to
     * IM.timeItemAddEffectTime.
     */
    public void increase(int amount) {
        if (getPropType() == PropType.TimeBuff) IM.timeItemAddEffectTime(TypeItem.this, TIME_ITEM_COUNT_TIME_UNIT * amount);
        else setCount(getCount() + amount);
    }

    /**
     * TimeBuff items are left unchanged. This method does no floor check itself; Life's setCount
     * clamps at 0.
     */
    public void decrease(int amount) {
        if (getPropType() != PropType.TimeBuff) setCount(getCount() - amount);
    }

    /**
     * Counts are stored in IM under typeId, so changing an id detaches an item from the amount
     * stored under the old id.
     */
    public int getCount() {
        return IM.getItemCount(typeId);
    }

    public void setCount(int v) {
        IM.setItemCount(typeId, v);
    }

    /**
     * Builds a new Image on each call; Scaling.fit keeps the picture's aspect ratio inside
     * whatever bounds it is given.
     */
    public Image getIcon() {
        Image img = RM.image(icon);
        img.setScaling(Scaling.fit);
        return img;
    }

    public String getIconPath() {
        return icon;
    }

    /**
     * Wraps this item and count in a new ItemData and hands it to ItemGroup with duration and
     * cellWidth.
     */
    public Group getIconWithCount(int count, float duration, float cellWidth) {
        ItemData itemData = new ItemData(this, count);
        return new ItemGroup(itemData, duration, cellWidth);
    }

    public String getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    /**
     * Centering the origin makes later scaling or rotation pivot on the middle of the icon.
     */
    public Image getIcon(float width, float height) {
        Image img = getIcon();
        img.setSize(width, height);
        img.setOrigin(Align.center);
        return img;
    }

    /**
     * One minute in milliseconds; increase multiplies a TimeBuff amount by it.
     */
    public static final long TIME_ITEM_COUNT_TIME_UNIT = 1000 * 60;

    /**
     * For Coin this gives own_item_1, and getUploadKeyValue gives item_1.
     */
    public String getUploadKey() {
        return "own_item_" + getTypeId();
    }

    public String getUploadKeyValue() {
        return "item_" + getTypeId();
    }

}
