/*
 * Builds balloon reward sets from conf/balloon.txt. init parses each row into one of three groups
 * by its type column, and getRewards relies on that having run. A reward set first picks how many
 * items to give by weight, then takes one weighted item from that many distinct groups. The first
 * call ever returns three items and records that in the saved isFirst flag.
 */
package com.badlogic.gdx.module.balloon.service;

import com.badlogic.gdx.data.ItemData;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.module.balloon.data.BalloonSaveKey;
import com.badlogic.gdx.module.balloon.data.ConfigArrayData;
import com.badlogic.gdx.module.balloon.data.ConfigData;
import com.badlogic.gdx.module.balloon.data.Weight;
import com.badlogic.gdx.rb.core.GameLog;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ParseUtil;

import java.util.Objects;

public class BalloonDataService {
    private static final Array<ConfigData> configArray1 = new Array<>();
    private static final Array<ConfigData> configArray2 = new Array<>();
    private static final Array<ConfigData> configArray3 = new Array<>();
    /**
     * Item-count weights 20, 50 and 30 out of 100 for one, two or three items.
     */
    private static final Array<ConfigArrayData> arrayConfig = new Array<>(new ConfigArrayData[] {
            createConfigArrayData(1, 20),
            createConfigArrayData(2, 50),
            createConfigArrayData(3, 30)
    });


    private static final SDBool isFirst = new SDBool(BalloonSaveKey.IsFirst.getKey(), BalloonService.PREFERENCES);

    private static ConfigArrayData createConfigArrayData(int count, int weight) {
        return new ConfigArrayData(count) {
            @Override
            public int getWeight() {
                return weight;
            }
        };
    }

    private static ItemData getItemByWeight(Array<ConfigData> array) {
        Weight weight = getRandomData(getMaxWeight(array), array);
        Objects.requireNonNull(weight);
        return ((ConfigData) weight).getReward();
    }

    // picks one reward from each of `count` distinct config groups, in random order
    private static ItemDatas getItemDatas(int count) {
        ItemDatas datas = new ItemDatas();
        // Each pass removes a random group id, so no group repeats and count must not exceed 3.
        Array<Integer> seq = new Array<>(new Integer[] {1, 2, 3});
        for (int i = 0; i < count; i++) {
            int id = seq.removeIndex(RandomUtil.randInt(seq.size));
            switch (id) {
                case 1:
                    datas.add(getItemByWeight(configArray1));
                    break;
                case 2:
                    datas.add(getItemByWeight(configArray2));
                    break;
                case 3:
                    datas.add(getItemByWeight(configArray3));
                    break;
            }
        }

        return datas;
    }

    /**
     * Sum of all weights; zero for an empty array.
     */
    private static <E extends Weight> int getMaxWeight(Array<E> array) {
        int num = 0;
        for (E e : array) {
            num += e.getWeight();
        }
        return num;
    }

    // weighted random pick: each element is chosen with probability weight / maxWeight
    private static <E extends Weight> Weight getRandomData(int maxWeight, Array<E> array) {
        // Example with weights 20, 50, 30: rand 65 is not reached by 20, then the running sum 70
        // reaches it, so the second element wins.
        int rand = RandomUtil.randInt(1, maxWeight);
        int temp = 0;
        for (E e : array) {
            temp += e.getWeight();
            if (temp >= rand) {
                return e;
            }
        }
        // Reached only when rand exceeds the weight sum; callers turn this into an exception
        // through requireNonNull.
        return null;
    }

    public static ItemDatas getRewards() {
        // the very first balloon always gives three items
        if (isFirst.get(true)) {
            // Cleared and flushed before drawing, so every later call takes the weighted path.
            isFirst.set(false).flush();
            return getItemDatas(3);
        }
        Weight weight = getRandomData(getMaxWeight(arrayConfig), arrayConfig);
        Objects.requireNonNull(weight);
        return getItemDatas(((ConfigArrayData) weight).count);
    }

    public static void init() {
        parseConfig();
    }

    private static void parseConfig() {
        FileHandle file = RM.getResFile("conf/balloon.txt");
        // A missing file is only logged; the read below then fails inside the try and leaves all
        // groups empty.
        if (!file.exists()) {
            GameLog.error("#balloon_txt# _loadConfig faild! > file[" + file.path() + "] not found!");
        }
        try {
            String content = file.readString();
            // Rows are newline-separated; trim strips any trailing carriage return and edge
            // whitespace.
            String[] lines = content.split("\n");
            // the first line is the header
            for (int i = 1; i < lines.length; i++) {
                String line = lines[i].trim();
                // Columns are tab-separated: id, type, weight, then two fields handed to
                // ParseUtil.parseItemData.
                String[] segments = line.split("\t");
                int id = Integer.parseInt(segments[0]);
                int type = Integer.parseInt(segments[1]);
                int weight = Integer.parseInt(segments[2]);
                ItemData item = ParseUtil.parseItemData(segments[3], segments[4]);
                // Rows whose type is not 1, 2 or 3 are skipped.
                switch (type) {
                    case 1:
                        configArray1.add(new ConfigData(id, weight, item));
                        break;
                    case 2:
                        configArray2.add(new ConfigData(id, weight, item));
                        break;
                    case 3:
                        configArray3.add(new ConfigData(id, weight, item));
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
