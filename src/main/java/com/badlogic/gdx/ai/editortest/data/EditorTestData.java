/*
 * Holds the statistics of a test run: a list of finished per-game records and the record of the
 * game in progress. Game code fills the current OneGameData. gameDone moves it into gameDatas and
 * clears it, so the next access starts a fresh one. dataAdd and dataSplit let a caller sum records
 * and turn the sum into per-game averages.
 */
package com.badlogic.gdx.ai.editortest.data;

import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class EditorTestData {
    public final ArrayList<OneGameData> gameDatas = new ArrayList<>();
    private OneGameData currGameData;

    public OneGameData currGameData() {
        // Created on first access, so this method never returns null.
        if (currGameData == null) {
            currGameData = new OneGameData();
        }
        return currGameData;
    }

    public void gameDone() {
        gameDatas.add(currGameData());
        currGameData = null;
    }

    /** 对射击过程中的数据进行存档 */
    static public class ShootData {
        /**
         * Each shot adds one {color, speed-up count} pair, so the list's size is the shot count.
         */
        public final Array<int[]> shootCounts = new Array<>(1024); // 颜色类型，加速次数

        public final int[] comboCounts = new int[6]; // [0]为1连击，[1]为2连击，[2]为3连击，[3]为4连击,[4]为5连击,[5]为6连击及以上

        public int getShootCount() {
            return shootCounts.size;
        }

        public void recordCombo(int comboCount) {
            // Combo 1 goes to slot 0, and counts of 6 or more share slot 5, e.g. 8 gives index 7,
            // which is clamped to 5; counts below 1 are ignored.
            int index = comboCount - 1;
            if (index < 0) {
                return;
            }

            if (index >= comboCounts.length) {
                index = comboCounts.length - 1;
            }

            comboCounts[index]++;
        }

        public void recordData(int ballColor, int roadSpeedUpCount) {
            int[] datas = new int[] {ballColor, roadSpeedUpCount};
            shootCounts.add(datas);
        }
    }

    /** 一次游戏的数据 */
    static public class OneGameData {
        /**
         * Starts very large so the first measured distance replaces it.
         */
        public float closestToEndLen = 999999f;
        public int gameResult; // 1 - 游戏胜利，0 - 未知，-1 - 游戏失败

        public float gameTimeSecond;

        /** 游戏中复活的次数 */
        public int reviveCount;

        /** 存档射击过程中关卡数据 */
        public final ShootData shootData = new EditorTestData.ShootData();

        public int lightningEliminateCount; // 闪电消除的次数

        public int quickRollInCounts; // 多进球的次数
        public int blueStoneEliminateCount; // 蓝色标石消除的次数
        public int glowwarmEliminateCount; // 荧光虫消除的次数
        public int woodBombEliminateCount; // 木牌消除的次数

        public int roadBuffBackCount; // 珠子回退事件次数
        public int roadBuffPauseCount; // 珠子停止事件次数
        public int roadBuffSlowCount; // 珠子减速事件次数

        public float closeToEndTime5; // 进入终点附近的时间

        public void dataAdd(OneGameData gameData) {
            try {
                // Reflection sums every int and float field declared here, so a new numeric field
                // is included without changing this method. The shootData object is not numeric
                // and is merged by hand below.
                Field[] fields = OneGameData.class.getDeclaredFields();
                for (Field field : fields) {
                    if (field.getType() == int.class) {
                        int value = field.getInt(this);
                        value += field.getInt(gameData);
                        field.setInt(this, value);
                    } else if (field.getType() == float.class) {
                        float value = field.getFloat(this);
                        value += field.getFloat(gameData);
                        field.setFloat(this, value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // ShootData 的加法
            shootData.shootCounts.addAll(gameData.shootData.shootCounts);
            for (int i = 0; i < shootData.comboCounts.length; i++) {
                shootData.comboCounts[i] += gameData.shootData.comboCounts[i];
            }
        }

        public void dataSplit(int count) {
            try {
                Field[] fields = OneGameData.class.getDeclaredFields();
                for (Field field : fields) {
                    if (field.getType() == int.class) {
                        int value = field.getInt(this);
                        // Each summed value is divided by count and rounded, e.g. 7 revives over 3
                        // games gives 2. Float fields also become whole numbers, and shootCounts
                        // stays as the combined list. count should be the number of records summed
                        // and above zero.
                        field.setInt(this, Math.round(value / (float) count));
                    } else if (field.getType() == float.class) {
                        float value = field.getFloat(this);
                        field.setFloat(this, Math.round(value / count));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < shootData.comboCounts.length; i++) {
                shootData.comboCounts[i] = Math.round(shootData.comboCounts[i] / (float) count);
            }
        }
    }
}
