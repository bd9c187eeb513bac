/*
 * Holds an offer's SKU, price and bundled ItemBag as fixed values, plus a display name that is set
 * after construction.
 */
package game.model;

public class CommodityData {
   final String sku;
   final int price;
   final ItemBag propsData;
   String commodityName;

   public CommodityData(String sku, int price, ItemBag data) {
      this.sku = sku;
      this.price = price;
      this.propsData = data;
   }

   public String getCommodityName() {
      return this.commodityName;
   }

   public int getPrice() {
      return this.price;
   }

   public String getPriceText() {
      // The price is counted in hundredths and printed as a float, so 250 gives "$ 2.5" and 199
      // gives "$ 1.99".
      return "$ " + this.price / 100.0F;
   }

   public ItemBag getPropsData() {
      return this.propsData;
   }

   public String getSku() {
      return this.sku;
   }

   public void setCommodityName(String commodityName) {
      this.commodityName = commodityName;
   }

   @Override
   public String toString() {
      return "CommodityData(commodityName=" + this.getCommodityName() + ", sku=" + this.getSku() + ", propsData=" + this.getPropsData() + ", price=" + this.getPrice() + ")";
   }
}
