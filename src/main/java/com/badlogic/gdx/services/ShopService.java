/*
 * Builds the shop catalogue once, from a tab-separated config file, into a coin-pack list and a
 * gift-pack list. Each entry gets a SKU from EnumSKU based on its price and whether it is a gift.
 * buy hands a real-money purchase to PayM and grants the items only through the success callback.
 * checkSku grants the items for a SKU delivered with an order id. buyPropByCoin spends in-game
 * coins using the PropPrice table, or opens DialogLuckyShop when the balance is short. The single
 * instance is created lazily, and creating it parses the file.
 */
package com.badlogic.gdx.services;

import com.badlogic.gdx.data.CommodityData;
import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.shop.EnumSKU;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.dialog.DialogLuckyShop;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.mgr.PayM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.rb.core.GameLog;
import com.badlogic.gdx.thinkingdata.ThinkingdataHelper;
import com.badlogic.gdx.utils.ParseUtil;
import com.badlogic.gdx.utils.RewardU;
import com.badlogic.gdx.utils.UU;

import java.util.ArrayList;
import java.util.List;

public class ShopService {
    public static final String POS = "CoinShop";
    private static ShopService instance;
    /**
     * Filled only by parseConfig during construction; the getters below hand out these same lists,
     * so any change a caller makes also changes what checkSku can match.
     */
    private final List<CommodityData> COIN_COMMODITY_LIST = new ArrayList<>();
    private final List<CommodityData> GIFT_COMMODITY_LIST = new ArrayList<>();

    private ShopService() {
        parseConfig();
    }

    /**
     * The upload event name is "buy" followed by fromType, and the SKU is attached under the key
     * "commoditySku".
     */
    private void claimCommodity(CommodityData data, String fromType) {
        RewardU.claim(data.getPropsData());
        UU.uploadReward("buy"+fromType, data.getPropsData(), "commoditySku",data.getSku());
    }

    public static ShopService getInstance() {
        if (instance == null)
            instance = new ShopService();
        return instance;
    }

    /**
     * 获取商品sku
     */
    private String getSku(int price, boolean isGift) {
        return EnumSKU.getShopSku(price, isGift).sku;
    }

    /**
     * 解析 conf/shop.txt
     */
    private void parseConfig() {
        FileHandle resFile = RM.getResFile("conf/shop.txt");
        // A missing file is only logged; readString then throws, the outer catch prints it, and
        // both lists stay empty.
        if (!resFile.exists()) {
            GameLog.error("#shop_txt# _loadConfig fail! > file[" + resFile.path() + "] not found!");
        }
        try {
            String[] s = resFile.readString().split("\n");
            // Row 0 is a header and is skipped. The columns are tab-separated: 1 is the name, 2
            // the price, 3 the coin amount, and 4 onward the gift items. A malformed row is
            // logged and skipped, and parsing continues with the next row.
            for (int i = 1; i < s.length; i++) {
                try {
                // trim strips a trailing carriage return, so files with CRLF line endings still
                // split cleanly on tabs.
                String[] columns = s[i].trim().split("\t");
                String commodityName = columns[1];
                int price = Integer.parseInt(columns[2]);
                ItemData coinData = ParseUtil.parseCoinAmount(columns[3]);
                // 礼包购买
                if (4 < columns.length && !UU.emptyString(columns[4])) {
                    ItemDatas itemDatas = ParseUtil.pareseItemDatas(columns, 4);
                    // The row's coin amount is appended to the gift's items, so buying a gift also
                    // grants those coins.
                    itemDatas.add(coinData);
                    String sku = getSku(price, true);
                    CommodityData commodityData = new CommodityData(sku,price, itemDatas);
                    commodityData.setCommodityName(commodityName);
                    // Only gift packs get a display name; coin packs are built without one.
                    GIFT_COMMODITY_LIST.add(commodityData);
                } else {
                    String sku = getSku(price, false);
                    COIN_COMMODITY_LIST.add(new CommodityData(sku, price,
                            ItemDatas.of(coinData)));
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void buy(CommodityData commodityData, String fromType) {
        // claimCommodity runs only when PayM invokes the success callback, so nothing is granted
        // for a purchase that never completes.
        PayM.buy("luckyShop", commodityData.getSku(),fromType, commodityData.getPrice(),
                () -> claimCommodity(commodityData, fromType),null,null);
    }

    /**
     * 用金币购买道具
     *
     * @param propType 要购买的道具
     */
    public void buyPropByCoin(TypeItem propType) {
        // Quantity of the prop granted per coin purchase.
        int formNum = 3;
        // A type missing from PropPrice gets price 0, which any non-negative balance covers, so no
        // coins are deducted for it.
        int price = PropPrice.getPriceByTypeItem(propType);
        int coinAmount = IM.getCoin();
        // Example: BOMB costs 2100; with 2000 coins the lucky-shop dialog opens and nothing
        // changes, while with 2100 coins the balance drops to 0 and three bombs are granted.
        if (coinAmount < price) {
            new DialogLuckyShop().showUp();
        } else {
            IM.coin().decrease(price);
            RewardU.claim("propBuy",propType.getName(),
                    ItemDatas.of(new ItemData(propType, formNum)));
        }
    }

    /**
     * 按sku发放奖励
     */
    public boolean checkSku(String orderId, String sku) {
        // Coin packs are searched before gift packs, and the first SKU match grants the items,
        // uploads a "DELIVE" record, reports the payment with its type, and stops the search. Two
        // entries sharing a SKU therefore leave the later one unreachable here.
        String type = "ShopCoin";
        for (CommodityData data : COIN_COMMODITY_LIST) {
            if (data.getSku().equals(sku)) {
                RewardU.claim(data.getPropsData());
                UU.uploadReward("DELIVE", data.getPropsData(),
                        "sku", sku,"type",type);
                ThinkingdataHelper.pay(orderId,data.getPrice(),sku,sku,
                        type);
                return true;
            }
        }
        type = "ShopGift";
        for (CommodityData data : GIFT_COMMODITY_LIST) {
            if (data.getSku().equals(sku)) {
                RewardU.claim(data.getPropsData());
                UU.uploadReward("DELIVE", data.getPropsData(),
                        "sku", sku,"type",type);
                ThinkingdataHelper.pay(orderId,data.getPrice(),sku,sku,
                        type);
                return true;
            }
        }
        // No entry carries this SKU, so nothing is granted or reported.
        return false;
    }

    public List<CommodityData> getCOIN_COMMODITY_LIST() {
        return COIN_COMMODITY_LIST;
    }

    public List<CommodityData> getGIFT_COMMODITY_LIST() {
        return GIFT_COMMODITY_LIST;
    }

    public enum PropPrice {

        BOMB(TypeItem.GP2_Bomb,2100),     // 炸弹
        LIGHTNING(TypeItem.GP1_Thunder,2400),   // 闪电
        METERORITE(TypeItem.GP3_Meteorolite,3000),   // 陨石
        FREEZE(TypeItem.SP2_Frozen,1500),    // 冰冻
        ORBITAL_BOMB(TypeItem.SP1_LightningBall, 1350),  // 轨道炸弹
        ENERGY_COLLECTION(TypeItem.SP3_Recharge, 1650);    // 能量收集

        public final static int ITEM_AMOUNT = 3;
        final int price;
        final TypeItem type;

        PropPrice(TypeItem propType, int price) {
            this.type = propType;
            this.price = price;
        }

        /**
         * Linear scan over the constants, comparing by identity; returns 0 when no constant has
         * that type.
         */
        public static int getPriceByTypeItem(TypeItem propType) {
            for (PropPrice pp : PropPrice.values()) {
                if (pp.type == propType) return pp.price;
            }
            return 0;
        }

    }

    public enum OrderType {
        BASE_NATIVE_GIFT("BNGift"),
        BASE_COIN("BCoin");

        public final String type;
        OrderType(String type) {
            this.type = type;
        }
    }

}
