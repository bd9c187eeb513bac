/*
 * Turns text config fields into item rewards, epoch times and line arrays. Item lists are read as
 * consecutive id/count pairs from a start index; each pair goes through parseItemData, and reading
 * stops at the first pair that resolves to TypeItem.None or has a zero count. parseFile loads a
 * resource through RM and splits its text into lines.
 */
package com.badlogic.gdx.utils;

import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.rb.core.GameLog;

import java.util.Calendar;

@SuppressWarnings("all")
public class ParseUtil {
    private ParseUtil() {

    }

    /**
     * Reads pairs up to the end of the array.
     */
    public static ItemDatas pareseItemDatas(String[] infos, int start) {
        return pareseItemDatas(infos, start, infos.length);
    }

    /**
     * Non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    public static ItemData parseCoinAmount(String amount) {
        int amountValue = Integer.parseInt(amount);
        return new ItemData(TypeItem.Coin, amountValue);
    }

    public static String[] parseFile(String filePath) {
        FileHandle file = RM.getResFile(filePath);
        if (!file.exists()) {
            // The last path segment names the config in the logged message; "cfg/level.txt" gives
            // "#level.txt#".
            String[] pathSegType = filePath.split("/");
            String msg = "#" + pathSegType[pathSegType.length - 1] + "# _loadConfig faild! > file[" + file.path() + "] not found!";
            GameLog.error(msg);
        }
        // trim drops outer blank lines, and removing \r leaves \n as the only separator, so each
        // entry is one line.
        String string = file.readString().trim().replace("\r", "");
        return string.split("\n");
    }

    public static ItemData parseItemData(String itemId, String itemCount) {
        int iId = Integer.parseInt(itemId);
        int iCount = Integer.parseInt(itemCount);
        return new ItemData(TypeItem.ofId(iId), iCount);
    }

    /**
     * splt goes to String.split, so it is a regular expression; the month is lowered by 1 because
     * Calendar months start at 0.
     */
    public static long parseLongTime(String date, String splt) {
        String[] strings = date.split(splt);
        int y = Integer.parseInt(strings[0]);
        int m = Integer.parseInt(strings[1]) - 1;
        int d = Integer.parseInt(strings[2]);
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time fields, so the result is midnight in the default time zone.
        calendar.clear();
        calendar.set(y, m, d);
        return calendar.getTimeInMillis();
    }

    public static ItemDatas pareseItemDatas(String[] infos, int start, int end) {
        ItemData itemData;
        ItemDatas itemDatas = new ItemDatas();
        // infos[i] is the id and infos[i + 1] the count; with start 1 and {x, "3", "10", "4", "0"}
        // the second pair has count 0, so one item is returned.
        for (int i = start; i < end; i += 2) {
            itemData = parseItemData(infos[i], infos[i + 1]);
            // break, not continue: every pair after the first empty one is ignored.
            if (itemData.getItem() == TypeItem.None || itemData.getCount() == 0) {
                break;
            }
            itemDatas.add(itemData);
        }
        return itemDatas;
    }
}
