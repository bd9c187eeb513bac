/*
 * Lists the store's product codes and builds the full SKU list. loadSkus returns every built-in
 * code followed by extra codes stored in a local file. updateNetSkus overwrites the file at
 * skuFilePath with a new ';'-separated list. fromPrice maps a price value such as 199 to a
 * built-in product.
 */
package app.store;

import java.io.File;

import app.ads2.BallList;
import app.ads2.Logger2;
import app.io.LocalFile;
import game.util.PlatformUtil;

public enum ProductSku {
    ShopGift999("mbl_gift_999"),
    ShopGift1999("mbl_gift_1999"),
    ShopIOSGift1999("mbl_iosgift_1999"),
    ShopGift2999("mbl_gift_2999"),
    ShopGift4999("mbl_gift_4999"),
    ShopCoin199("mbl_coin_199"),
    ShopCoin799("mbl_coin_799"),
    ShopCoin1499("mbl_coin_1499"),
    ShopCoin2999("mbl_coin_2999"),
    ShopCoin5499("mbl_coin_5499"),
    ShopCoin9999("mbl_coin_9999"),
    ShooterSkin299("mbl_stskin_299"),
    ShooterSkin499("mbl_stskin_499"),
    GiftBeginner199("mbl_gift_begin_199"),
    CloverGift("mbl_cloverpack_499"),
    PassBuy("mbl_pass_999"),
    Vip799("mbl_vip_799"),
    Vip1999("mbl_vip_1999"),
    Vip9999("mbl_vip_9999");

    /**
     * Must be set before updateNetSkus is called; otherwise the update is only logged and dropped.
     */
    public static String skuFilePath;
    public final String code;

    private ProductSku(String code) {
        this.code = code;
    }

    // Built-in SKUs first, then extra ones stored in the file separated by ';'
    public static String[] loadSkus(File file) {
        ProductSku[] values = ProductSku.values();
        BallList skuList = new BallList(values.length + 8);
        for (ProductSku sku : values) {
            skuList.add(sku.code);
        }
        LocalFile f = new LocalFile(file);
        try {
            if (f.exists()) {
                String sku = f.readString("UTF-8");
                // Empty pieces from doubled or trailing separators are skipped, so "a;;b;" adds
                // "a" and "b". Duplicates are not removed, so a file code equal to a built-in code
                // appears twice.
                String[] split = sku.split(";");
                for (String key : split) {
                    if (!key.isEmpty()) {
                        skuList.add(key);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("EnumSKU", "getSKUs Exception:", e.getMessage());
        }
        int readySize = skuList.size;
        String[] readySkus = new String[readySize];
        for (int i = 0; i < readySize; i++) {
            readySkus[i] = (String) skuList.get(i);
        }
        skuList.clear();
        Logger2.log("SKU", "ReadySize[", readySize, "]");
        for (int i = 0; i < readySize; i++) {
            Logger2.log("SKU", " ", i, "-", readySkus[i]);
        }
        return readySkus;
    }

    /**
     * The isIOS argument decides the 2999 case: true gives ShopGift2999 and false gives
     * ShopCoin2999. Any price outside the listed cases throws NullPointerException instead of
     * returning null.
     */
    public static ProductSku fromPrice(int price, boolean isIOS) {
        ProductSku sku;
        switch (price) {
            case 199:
                sku = ShopCoin199;
                break;
            case 799:
                sku = ShopCoin799;
                break;
            case 999:
                sku = ShopGift999;
                break;
            case 1499:
                sku = ShopCoin1499;
                break;
            case 1999:
                if (PlatformUtil.isIOS()) {
                    sku = ShopIOSGift1999;
                } else {
                    sku = ShopGift1999;
                }
                break;
            case 2999:
                if (isIOS) {
                    sku = ShopGift2999;
                } else {
                    sku = ShopCoin2999;
                }
                break;
            case 4999:
                sku = ShopGift4999;
                break;
            case 5499:
                sku = ShopCoin5499;
                break;
            case 9999:
                sku = ShopCoin9999;
                break;
            default:
                sku = null;
                break;
        }
        if (sku == null) {
            throw new NullPointerException("商店商品配置出错!");
        }
        return sku;
    }

    /**
     * Does nothing for a null or empty string. Otherwise it replaces the whole file content, since
     * the append flag is false. A later loadSkus call on that file then returns the built-in codes
     * plus exactly these new ones.
     */
    public static void updateNetSkus(String skuStr) {
        if (skuStr != null && !skuStr.isEmpty()) {
            if (skuFilePath != null && !skuFilePath.isEmpty()) {
                LocalFile f = new LocalFile(skuFilePath);
                try {
                    f.writeString(skuStr, false, "UTF-8");
                    Logger2.log("EnumSKU", "更新网络SKU:", skuStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.log("EnumSKU", "updateNetSKUs Exception:", e.getMessage());
                }
                return;
            }
            Logger2.log("EnumSKU", "没有配置存储SKU的文件路径!网络配置无法更新!");
        }
    }
}
