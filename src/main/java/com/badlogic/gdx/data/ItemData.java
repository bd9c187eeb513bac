/*
 * Describes one reward entry: a TypeItem, an amount and a dataId used for ordering, with getters
 * and setters generated by Lombok. The parsers read a type letter with its parameter, a count and
 * an optional dataId, map the letter to a RewardType, and the RewardType constructor turns that
 * into a TypeItem; text that does not fit gives null.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.data.types.PropType;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.mgr.IM;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.UU;

import java.util.Comparator;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ItemData {
	public static final String SPLIT_PARAM = ",";
	private TypeItem item;
	private int count;
	private int dataId;

	/**
	 * Sorts by dataId, then by hashCode to break ties; two distinct items compare as 0 only when
	 * their hash codes match.
	 */
	public static final Comparator<ItemData> ITEMDATA_DATAID_SORT = new Comparator<ItemData>()
	{
		public int compare(ItemData obj1, ItemData obj2) {
			if(obj1.getDataId() < obj2.getDataId()) return -1;
			if(obj1.getDataId() > obj2.getDataId()) return 1;
			int hash1 = obj1.hashCode();
			int hash2 = obj2.hashCode();
			if(hash1 < hash2) return -1;
			if(hash1 > hash2) return 1;
			return 0;
		}
	};

	public static ItemData parse(String str){
		return parse(str, SPLIT_PARAM);
	}

	/**
	 * Works like parse, but the count comes from its own string and dataId is 0.
	 */
	public static ItemData parseTypeCount(String typeStr, String countStr){
		if(UU.emptyString(typeStr)) return null;
		RewardType type = RewardType.parseType(typeStr.charAt(0));
		if(type != null){
			int param = StringUtil.convertInt(typeStr.substring(1), -1);
			if(type.isParamValid(param)){
				int count = StringUtil.convertInt(countStr, 0);
				return new ItemData(type, count, param);
			}
		}
		return null;
	}


	public ItemData() {
	}

	public String toString() {
		return this.item.getTypeId() + "_" + this.count;
	}

	public ItemData(TypeItem item, int count) {
		this.item = item;
		this.count = count;
	}

	public static String getCountStr(TypeItem item, int count) {
		// Time buffs use IM.timeUnlimitStr(count), coins a bare number such as "250", and every
		// other item "x" plus the count, such as "x3".
		return item.getPropType() == PropType.TimeBuff ? IM.timeUnlimitStr(count) : (item == TypeItem.Coin ? "" + count : "x" + count);
	}

	public static ItemData parse(String str, String splitUnit){
		if(str == null || str.isEmpty()) return null;
		// splitUnit is a regular expression for String.split, so a separator such as "." or "|"
		// has to be escaped.
		String[] keys = str.split(splitUnit);
		if(keys.length >= 2){
			if(keys[0].length() >= 1){
				RewardType type = RewardType.parseType(keys[0].charAt(0));
				if(type != null){
					// For a type letter followed by 12, param is 12; text after the letter that is
					// not a number reaches convertInt with fallback -1, and isParamValid decides
					// whether the entry survives.
					int param = StringUtil.convertInt(keys[0].substring(1), -1);
					if(type.isParamValid(param)){
						int count = StringUtil.convertInt(keys[1], 0);
						int dataId = 0;
						// The third field is optional: "<letter>12,3" gives count 3 and dataId 0,
						// while "<letter>12,3,4" gives dataId 4; fewer than two fields give null.
						if(keys.length > 2) dataId = StringUtil.convertInt(keys[2], 0);
						return new ItemData(type, count, param, dataId);
					}
				}
			}
		}
		return null;
	}

	public String getCountStr() {
		return getCountStr(this.item, this.count);
	}

	public ItemData(RewardType type, int count, int param) {
		this(type, count, param, 0);
	}

	public ItemData(RewardType type, int count, int param, int dataId) {
		// Only Coin and Item set a real TypeItem; any other RewardType keeps None, and param is
		// then ignored.
		TypeItem item = TypeItem.None;
		if(type == RewardType.Coin) item = TypeItem.Coin;
		else if(type == RewardType.Item){
			item = TypeItem.ofId(param);
		}

		this.item = item;
		this.count = count;
		this.dataId = dataId;
	}

	public String getUploadKeyCount(){
		return item.getUploadKey()+"_"+count;
	}
}
