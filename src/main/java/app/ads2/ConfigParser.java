/*
 * Turns config text into reward objects: parseRewardRange reads flat (type id, count) string pairs
 * through parseReward into an ItemBag, while readConfigLines fetches an asset through
 * ResourceManager and returns its trimmed text split into lines.
 */
package app.ads2;

import game.model.ItemBag;
import game.model.ItemStack;

import app.item.Item;

import app.core.ResourceManager;

import files.AssetFile;

import app.log.DebugLog;

public class ConfigParser {
    // 解析奖励列表（通用）
    public static ItemBag parseRewards(String[] parts, int startIndex) {
        return parseRewardRange(parts, startIndex, parts.length);
    }

    //  通用解析方法
    public static ItemBag parseRewardRange(String[] parts, int start, int end) {
        ItemBag itemBag = new ItemBag();
        // Walks the strings two at a time, so parts[i] is a type id and parts[i + 1] its count;
        // e.g. {"1","5","2","0","3","7"} from 0 adds (1,5), then stops at the zero count and never
        // reads (3,7).
        for (int i = start; i < end; i += 2) {
            ItemStack reward = parseReward(parts[i], parts[i + 1]);
            if (reward.getType() == Item.None) break; // 类型为None则结束
            if (reward.getCount() == 0) break; // 数量为0则标记为结束
            itemBag.add(reward);
        }
        return itemBag;
    }


    // 解析单个奖励
    public static ItemStack parseReward(String type, String valueStr) {
        // Both strings must be plain integers; anything else makes Integer.parseInt throw.
        int typeVal = Integer.parseInt(type);
        int value = Integer.parseInt(valueStr);

        return new ItemStack(Item.fromId(typeVal), value);
    }


    // 解析金币奖励
    public static ItemStack parseCoinReward(String line) {
        int coins = Integer.parseInt(line);
        return new ItemStack(Item.Coin, coins);
    }

    /**
     * 加载配置文件
     *
     * @param assetPath 配置文件路径
     * @return 配置文件的各行
     */
    public static String[] readConfigLines(String assetPath) {
        AssetFile file = ResourceManager.getAsset(assetPath);
        if(!file.exists()) {
            String[] pathParts = assetPath.split("/");
            // Only the last '/'-separated segment of assetPath goes into the log tag, e.g.
            // "cfg/levels.txt" gives "#levels.txt#".
            String msg = "#" + pathParts[pathParts.length - 1] + "# _loadConfig faild! > file[" + file.path() + "] not found!";
            DebugLog.print(msg);
        }

        String content = file.readString().trim();

        // Removing "\r" first makes Windows line endings split the same as "\n" ones; the earlier
        // trim drops surrounding blank lines.
        return content.replace("\r", "").split("\n");//   用\n分割所有行
    }
}
