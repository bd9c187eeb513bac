/*
 * Describes a purchasable product: a fixed sku, a price in hundredths and the ItemDatas it grants,
 * plus a display name that stays null until setCommodityName is called.
 */
package com.badlogic.gdx.data;

public class CommodityData {
    final String sku;
    final int price;
    final ItemDatas propsData;
    String commodityName;

    public CommodityData(String sku, int price, ItemDatas propsData){
        this.sku = sku;
        this.price = price;
        this.propsData = propsData;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Divides by 100 as a float and prints Float's text, e.g. 199 gives "$ 1.99" and 100 gives "$
     * 1.0".
     */
    public String getPriceStr(){
        return "$ "+(price / 100.0f);
    }

    public ItemDatas getPropsData() {
        return propsData;
    }

    public String getSku() {
        return sku;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String toString() {
        return "CommodityData(commodityName=" + this.getCommodityName() + ", sku=" + this.getSku() + ", propsData=" + this.getPropsData() + ", price=" + this.getPrice() + ")";
    }
}
