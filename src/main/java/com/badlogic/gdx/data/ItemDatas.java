/*
 * Collects item rewards into one list that is merged by item type id: each add path adds the count
 * to an existing entry of the same type, or appends a new entry when none exists. multReward, of
 * and both parsers all build their results through that merge. parseItemDatas reads one flat list.
 * parseItemDatasWithID groups "type,count,key" triples into one ItemDatas per key and takes id and
 * param from the key. Each instance also carries a watch-ad-double flag, which is set by of and by
 * the setter.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UU;

import java.util.HashMap;
import java.util.Map;

public class ItemDatas {
    public int id;
    public int boxSkinId;
    public int param;
    public Array<ItemData> items = new Array<>();
    protected boolean
            isWatchAdDoubleGet;

    /**
     * If an entry with the same getTypeId already exists, its count grows by the new count and the
     * passed object is not stored. Otherwise the passed object itself is appended, so later merges
     * change that caller-owned instance. For example, holding type 3 x5 and adding type 3 x2
     * leaves one entry, type 3 x7.
     */
    public void add(ItemData pItemData) {
        resetItem:
        {
            for (int i = 0; i < items.size; i++) {
                ItemData itemData = items.get(i);
                if (itemData.getItem().getTypeId() == pItemData.getItem().getTypeId()) {
                    itemData.setCount(itemData.getCount() + pItemData.getCount());
                    break resetItem;
                }
            }
            items.add(pItemData);
        }
    }

    public ItemDatas doubleReward() {
        return multReward(2);
    }

    public boolean isWatchAdDoubleGet() {
        return isWatchAdDoubleGet;
    }

    /**
     * Builds a new ItemDatas from fresh ItemData objects with multiplied counts, so the source
     * counts stay unchanged. The watch-ad flag, id and param are not copied into the result.
     */
    public ItemDatas multReward(int mult) {
        ItemDatas re = new ItemDatas();
        for (int i = 0; i < items.size; i++) {
            ItemData itemData = items.get(i);
            re.add(new ItemData(itemData.getItem(), itemData.getCount() * mult));
        }
        return re;
    }

    public void setWatchAdDoubleGet(boolean watchAdDoubleGet) {
        isWatchAdDoubleGet = watchAdDoubleGet;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (int i = 0; i < items.size; i++) {
            sb.append(items.get(i));
            if (i < items.size - 1) {
                sb.append(',');
            }
        }
        sb.append(']');

        return sb.toString();
    }

    public static ItemDatas of(ItemData... datas) {
        return ItemDatas.of(false, datas);
    }

    /**
     * gotTwo becomes the watch-ad flag. Null entries in datas are skipped by the varargs add.
     */
    public static ItemDatas of(boolean gotTwo, ItemData... datas) {
        ItemDatas re = new ItemDatas();
        re.add(datas);
        re.setWatchAdDoubleGet(gotTwo);
        return re;
    }

    /**
     * Applies the same merge as the single add to each element in turn, skipping nulls. Duplicates
     * within one call also merge: (type 1 x2, type 1 x3) gives one entry, type 1 x5.
     */
    public void add(ItemData... pItemDatas) {
        for (int i = 0; i < pItemDatas.length; i++) {
            if (pItemDatas[i] == null) {
                continue;
            }
            resetItem:
            {
                for (int j = 0; j < items.size; j++) {
                    ItemData itemData = items.get(j);
                    if (itemData.getItem().getTypeId() == pItemDatas[i].getItem().getTypeId()) {
                        itemData.setCount(itemData.getCount() + pItemDatas[i].getCount());
                        break resetItem;
                    }
                }
                items.add(pItemDatas[i]);
            }
        }
    }

    /**
     * Returns null instead of an empty object, both for empty input and when no piece parses, so
     * callers must check for null. sep is used as a String.split regex.
     */
    public static ItemDatas parseItemDatas(String data, String sep, String sep2) {
        if (UU.emptyString(data)) {
            return null;
        }
        ItemDatas result = new ItemDatas();
        String[] pds = data.split(sep);
        for (String pd : pds) {
            ItemData item = ItemData.parse(pd, sep2);
            if (item != null) {
                result.add(item);
            }
        }
        if (result.items.isEmpty()) {
            return null;
        }
        return result;
    }

    public static Map<String, ItemDatas> parseItemDatasWithID(String data) {
        return parseItemDatasWithID(data, ";", ",", "_");
    }

    /**
     * Each sep-separated piece must split into exactly three parts on sep2: type, count and key;
     * any other piece is skipped. Pieces that share a key accumulate into one ItemDatas. Returns
     * an empty map, never null, when data is empty.
     */
    public static Map<String, ItemDatas> parseItemDatasWithID(String data, String sep, String sep2,
            String idsep) {
        Map<String, ItemDatas> itemDatasMap = new HashMap<>();
        if (UU.emptyString(data)) {
            return itemDatasMap;
        }
        String[] pds = data.split(sep);
        for (String pd : pds) {
            String[] sps = pd.split(sep2);
            if (sps.length != 3) {// 格式不对 跳过
                continue;
            }
            ItemDatas tmpItemDatas;
            String key = sps[2].trim();
            if ((tmpItemDatas = itemDatasMap.get(key)) == null) {
                tmpItemDatas = new ItemDatas();
                int sidx;
                // Requiring sidx > 0 means a key that starts with idsep goes to the whole-key
                // branch. Any half that cannot be converted falls back to 0.
                if ((sidx = key.indexOf(idsep)) > 0) {// 如果使用了 id 和 param分隔符 格式为 186_4 这样
                    tmpItemDatas.id = StringUtil.convertInt(key.substring(0, sidx), 0);
                    tmpItemDatas.param = StringUtil.convertInt(key.substring(sidx + 1), 0);
                } else {
                    tmpItemDatas.id = StringUtil.convertInt(key, 0);
                }
                itemDatasMap.put(key, tmpItemDatas);
            }
            // The map entry is created before the item is parsed, so a key whose item fails to
            // parse still appears in the map with no items.
            ItemData item = ItemData.parseTypeCount(sps[0], sps[1]);
            if (item != null) {
                tmpItemDatas.add(item);
            }
        }
        return itemDatasMap;
    }
}
