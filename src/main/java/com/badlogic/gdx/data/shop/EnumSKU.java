/*
 * Holds the store product ids the game knows and maps shop prices to them. getSKUs joins the
 * built-in ids with extra ids read from a semicolon-separated file. updateNetSKUs writes such a
 * string to saveFilePath, so getSKUs sees those ids when it is given that file. saveFilePath must
 * be set before updateNetSKUs writes anything.
 */
package com.badlogic.gdx.data.shop;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.util.OSUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LLU;

import java.io.File;

public enum EnumSKU {
    ShopGift999("mbl_gift_999"),ShopGift1999("mbl_gift_1999"),ShopIOSGift1999("mbl_iosgift_1999"),
    ShopGift2999("mbl_gift_2999"),ShopGift4999("mbl_gift_4999"),
    ShopCoin199("mbl_coin_199"),ShopCoin799("mbl_coin_799"),ShopCoin1499("mbl_coin_1499"),
    ShopCoin2999("mbl_coin_2999"),ShopCoin5499("mbl_coin_5499"),ShopCoin9999("mbl_coin_9999"),
    ShooterSkin299("mbl_stskin_299"),ShooterSkin499("mbl_stskin_499"),
    GiftBeginner199("mbl_gift_begin_199"),CloverGift("mbl_cloverpack_499"),
    PassBuy("mbl_pass_999"),
    Vip799("mbl_vip_799"),Vip1999("mbl_vip_1999"),Vip9999("mbl_vip_9999");
    ;

    /**
     * Returns the built-in ids in declaration order, then the file entries in file order.
     * Duplicates are kept, and if the file is missing or unreadable only the ids gathered so far
     * are returned.
     */
    public static String[] getSKUs(File loadFile){
    	EnumSKU[] enumSKUS = EnumSKU.values();
    	Array<String> list = new Array<String>(enumSKUS.length+8);
    	for(EnumSKU eSKU : enumSKUS){
    		list.add(eSKU.sku);
    	}
		FileHandle fileHandle = new FileHandle(loadFile);
		try {
			if(fileHandle.exists()){
				String nets = fileHandle.readString("UTF-8");
				// Empty pieces, as from a trailing or doubled ';', are skipped, so "a;;b;" gives a
				// and b.
				String[] strings = nets.split(";");
				for(String s : strings){
					if (s.isEmpty()) continue;
					list.add(s);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LLU.v(TAG, "getSKUs Exception:", e.getMessage());
		}

		int size = list.size;
		String[] skus = new String[size];
		for(int i=0;i < size;i++){
			skus[i] = list.get(i);
		}
		list.clear();

		LLU.v("SKU","ReadySize[",size,"]");
		for(int i=0;i<size;++i){
			LLU.v("SKU"," ",i,"-",skus[i]);
		}
    	return skus;
    }

	/**
	 * Unlisted costs leave enumSKU null and throw NullPointerException. For 2999, haveGiftable
	 * picks ShopGift2999 over ShopCoin2999; for 1999, the platform check picks the iOS gift id.
	 */
	public static EnumSKU getShopSku(int cost,boolean haveGiftable) {
		EnumSKU enumSKU = null;
		switch (cost){
			case 199:
				enumSKU = ShopCoin199;
				break;
			case 799:
				enumSKU = ShopCoin799;
				break;
			case 999:
				enumSKU = ShopGift999;
				break;
			case 1499:
				enumSKU = ShopCoin1499;
				break;
			case 1999:
				if (OSUtils.isIOS())
					enumSKU = ShopIOSGift1999;
				else
					enumSKU = ShopGift1999;
				break;
			case 2999:
				if(haveGiftable){
					enumSKU = ShopGift2999;
				}else{
					enumSKU = ShopCoin2999;

				}
				break;
			case 4999:
				enumSKU = ShopGift4999;
				break;
			case 5499:
				enumSKU = ShopCoin5499;
				break;
			case 9999:
				enumSKU = ShopCoin9999;
				break;
		}
		if (enumSKU==null){
			throw new NullPointerException("商店商品配置出错!");
		}
		return enumSKU;
	}

	public final String sku;

	EnumSKU(String sku) {
		this.sku = sku;
	}

	public static String saveFilePath;
	public static  final String FILE_NAME = "SKUNets.st";
	public static final String TAG = "EnumSKU";

	/**
	 * Null or empty input is ignored. Otherwise the file is overwritten, not appended to, and
	 * write errors are only logged.
	 */
	public static void updateNetSKUs(String nets){
		if(null == nets || nets.isEmpty()) return;
		if(null == saveFilePath || saveFilePath.isEmpty()){
			LLU.v(TAG,"没有配置存储SKU的文件路径!网络配置无法更新!");
			return;
		}
		FileHandle fileHandle = new FileHandle(saveFilePath);
		try {
			fileHandle.writeString(nets,false,"UTF-8");
			LLU.v(TAG,"更新网络SKU:",nets);
		} catch (Exception e) {
			e.printStackTrace();
			LLU.v(TAG, "updateNetSKUs Exception:", e.getMessage());
		}
	}
}
