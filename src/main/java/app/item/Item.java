/*
 * Each constant carries a numeric id, a type, an icon path and name and info strings. Counts are
 * kept in ItemStore under the id, not in the enum. The item's type decides how add and reduce
 * behave: TimeBuff items are extended by time and skipped by reduce, and all other types change a
 * stored count. fromId turns a stored id back into a constant and falls back to None.
 */
package app.item;

import com.badlogic.gdx.constants.S;

import app.ads2.TouchMode;
import app.core.ItemStore;
import app.core.ResourceManager;
import app.widget.SpriteActor;

/**
 * 道具
 */
public enum Item {
    None(0, ItemType.None, "images/ui/c/ty-daojishi-icon.png", S.iName.none, S.iInfo.none),
    Coin(1, ItemType.Coin, "images/ui/active/luckycoin/shop-xinyunbi-icon.png", S.iName.coin, S.iInfo.coin),
    /**
     * Life clamps its count to ItemStore.getMaxLife on both read and write, and setCount also
     * floors it at 0. With a max of 5, setCount(8) stores 5 and setCount(-2) stores 0.
     */
    Life(2, ItemType.Life, "images/ui/c/ty-life-coin.png", S.iName.life, S.iInfo.life) {

        @Override
        public int getCount() {
            return Math.min(super.getCount(), ItemStore.getMaxLife());
        }

        @Override
        public void setCount(int value) {
            super.setCount(Math.min(Math.max(value, 0), ItemStore.getMaxLife()));
        }
    },


    time_LifeUnlimit(3, ItemType.TimeBuff, "images/ui/c/ty-life-coin.png", S.iName.life, S.iInfo.life),
    //GameProp
    GP1_Thunder(4, ItemType.ItemGameProp, "images/ui/game/skill/skill-1-shandain.png", S.iName.gameProp1, S.iInfo.gameProp1) {
        // The game prop and start prop constants return here the same S strings they passed to the
        // constructor.
        @Override
        public String getInfo() {
            return S.iInfo.gameProp1;
        }

        @Override
        public String getName() {
            return S.iName.gameProp1;
        }
    },

    GP2_Bomb(5, ItemType.ItemGameProp, "images/ui/game/skill/skill-2-dilei.png", S.iName.gameProp2, S.iInfo.gameProp2) {
        @Override
        public String getInfo() {
            return S.iInfo.gameProp2;
        }

        @Override
        public String getName() {
            return S.iName.gameProp2;
        }
    },

    GP3_Meteorolite(6, ItemType.ItemGameProp, "images/ui/game/skill/skill-3-yunshi.png", S.iName.gameProp3, S.iInfo.gameProp3) {
        @Override
        public String getInfo() {
            return S.iInfo.gameProp3;
        }

        @Override
        public String getName() {
            return S.iName.gameProp3;
        }
    },


    Revive_Token(7, ItemType.ItemGameProp, "images/ui/passlevelreward/fuhuobi-icon.png", S.iName.reviveToken, S.iInfo.reviveToken),

    /**
     * VIP is the only constant with an S name but an empty info string.
     */
    VIP(8, ItemType.TimeBuff, "images/ui/main/mainBtn/vip.png", S.iName.vip, ""),


    /**
     * Ids skip 9, 10, 17, 19 and 21, and fromId maps those ids to None.
     */
    SP1_LightningBall(11, ItemType.GameStartProp, "images/ui/game/start/ks-daoju1.png", S.iName.startProp1, S.iInfo.startProp1) {
        @Override
        public String getInfo() {
            return S.iInfo.startProp1;
        }

        @Override
        public String getName() {
            return S.iName.startProp1;
        }
    },

    SP2_Frozen(12, ItemType.GameStartProp, "images/ui/game/start/ks-daoju2.png", S.iName.startProp2, S.iInfo.startProp2) {
        @Override
        public String getInfo() {
            return S.iInfo.startProp2;
        }

        @Override
        public String getName() {
            return S.iName.startProp2;
        }
    },

    SP3_Recharge(13, ItemType.GameStartProp, "images/ui/game/start/ks-daoju3.png", S.iName.startProp3, S.iInfo.startProp3) {
        @Override
        public String getInfo() {
            return S.iInfo.startProp3;
        }

        @Override
        public String getName() {
            return S.iName.startProp3;
        }
    },


    time_SP1_LightningBall(14, ItemType.TimeBuff, "images/ui/game/start/ks-daoju1.png", S.iName.startProp1, S.iInfo.startProp1),
    time_SP2_Frozen(15, ItemType.TimeBuff, "images/ui/game/start/ks-daoju2.png", S.iName.startProp2, S.iInfo.startProp2),
    time_SP3_Recharge(16, ItemType.TimeBuff, "images/ui/game/start/ks-daoju3.png", S.iName.startProp3, S.iInfo.startProp3),
    time_DoubleFireCoin(18, ItemType.TimeBuff, "images/ui/active/doublefire/hz-fanbei-icon2.png", S.iName.doubleFlame, S.iInfo.doubleFlame),

    /**
     * LocalEventFeature pushes this item onto the session effect queue when its reward applies.
     */
    AGSP_Windmill(20, ItemType.Collect, "images/ui/active/keeppass/ls-icon1.png", "", ""),


    Clover(22, ItemType.Collect, "images/ui/active/Clover/siyecao.png", "", ""),
    PASS_HEART(23, ItemType.TimeBuff, "images/ui/active/pass/8life.png", "", "");



    /**
     * Linear scan over values(); an unknown id gives None, never null.
     */
    public static Item fromId(int id) {
        for (Item item : Item.values()) {
            if (item.getId() == id) {
                return item;
            }
        }
        return Item.None;
    }

    /**
     * @param count 减掉的数量
     */
    public void reduce(int count) {
        //限时道具无需处理
        if (getType() != ItemType.TimeBuff) {
            // Non-TimeBuff counts drop through setCount, so Life's clamp applies: Life at 3
            // reduced by 5 ends at 0. Other types get no floor here.
            setCount(getCount() - count);
        }
    }

    public int getCount() {
        // Reads ItemStore by id, so the count belongs to the id rather than to the constant.
        return ItemStore.getItemCount(id);
    }


    public SpriteActor newImage() {
        SpriteActor button = ResourceManager.createSpriteActor(imagePath);
        // Icons are made untouchable so they only display and take no input.
        button.setTouchMode(TouchMode.disabled);
        return button;
    }

    public SpriteActor newImageAt(float x, float y) {
        SpriteActor button = newImage();
        button.setPosition(x, y);
        button.setOrigin(1);
        return button;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    public ItemType getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    private int id;

    private ItemType type;

    private String imagePath;

    protected String name;

    protected String info;

    Item(int id, ItemType type, String imagePath, String name, String info) {
        this.id = id;
        this.type = type;
        this.imagePath = imagePath;
        this.name = name;
        this.info = info;
    }

    /**
     * Both keys embed the numeric id: Coin gives "own_item_1" and "item_1", so changing an id
     * changes the keys.
     */
    public String ownedKey() {
        return "own_item_" + getId();
    }

    public String itemKey() {
        return "item_" + getId();
    }

    public void add(int count) {
        if (getType() == ItemType.TimeBuff) {
            // count is in minutes
            ItemStore.extendBuff(this, count * 60000L);
        } else {
            setCount(getCount() + count);
        }
    }

    public void setCount(int i) {
        // This base version writes straight to ItemStore with no clamping; Life overrides it to
        // clamp.
        ItemStore.setItemCount(id, i);
    }
}
