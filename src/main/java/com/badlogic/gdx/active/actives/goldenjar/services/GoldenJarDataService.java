/*
 * Loads the chest table from a tab-separated config and keeps two counters in preferences. The
 * real count of passed levels rises by one on each new-level victory while the activity runs; the
 * shown count is set by the UI as it plays its display. Each count maps to a step, the number of
 * chests whose target it reaches, and the gap between the two steps marks chests not yet shown.
 * Rewards are paid out by chest id.
 */
package com.badlogic.gdx.active.actives.goldenjar.services;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.actives.goldenjar.data.GoldenJarChestData;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ParseUtil;
import com.badlogic.gdx.utils.RewardU;

public class GoldenJarDataService {
    
    private static GoldenJarDataService instance;
    
    private final static Preferences preferences = GoldenJarService.preferences;
    
    private final static SDInt sdPassLevel = new SDInt(GoldenJarService.SaveKey.PASS.key, preferences);
    
    private final static SDInt sdShowLevel = new SDInt(GoldenJarService.SaveKey.SHOW_PASS.key, preferences);
    
    private final Array<GoldenJarChestData> chestDataArray = new Array<>();
    
    private GoldenJarDataService() {
        parseDataConfig();
        // The listener is registered only once because the constructor runs only when the
        // singleton is first created.
        EventService.VICTORY_NEW_LEVEL.add(win -> tryAddPass());
    }
    
    public static GoldenJarDataService getInstance() {
        if (instance == null) { instance = new GoldenJarDataService(); }
        return instance;
    }
    
    /**
     * Returns the largest target in the table, or 0 when nothing was parsed.
     */
    private int getMaxValue() {
        int max = 0;
        for (GoldenJarChestData next : chestDataArray) { max = Math.max(max, next.getTarget()); }
        return max;
    }
    
    /**
     * Counts chests from the start until one needs more than pass, so the table must be sorted by
     * ascending target. With targets 5, 10 and 20 and pass 12, the loop counts two and stops at
     * 20.
     */
    private int getStep(int pass) {
        int step = 0;
        for (GoldenJarChestData next : chestDataArray) {
            if (pass < next.getTarget()) { break; }
            step++;
        }
        return step;
    }
    
    private void parseDataConfig() {
        // A failing row prints its stack trace and ends parsing, but rows read before it stay in
        // the array.
        try {
            final String[] read = ParseUtil.parseFile("conf/actives/goldenJar.txt");
            //跳过第0行表头
            for (int i = 1; i < read.length; i++) {
                final String[] line = read[i].split("\t");
                final int id = Integer.parseInt(line[0]);
                final int target = Integer.parseInt(line[1]);
                final int boxId = Integer.parseInt(line[2]);
                final ItemDatas rewards = ParseUtil.pareseItemDatas(line, 3);
                chestDataArray.add(new GoldenJarChestData(id, target, boxId, rewards));
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
    
    private void tryAddPass() {
        // Victories count only while the activity is ongoing and stop at the highest target, so
        // the pass never goes past the last chest.
        if (!GoldenJarActiveService.getInstance().isActiveOngoing()) { return; }
        if (getNowPass() >= getMaxValue()) { return; }
        sdPassLevel.add(1).flush();
    }
    
    //****************************************************************************************************************//
    
    public void claimReward(int btnId, CallBack claimCall) {
        final GoldenJarChestData chestDataById = getChestDataById(btnId);
        //send item
        
        final ItemDatas rewards = chestDataById.getRewards();
        RewardU.claim(rewards, claimCall);
    }
    
    /**
     * for debug usage!
     */
    void debugSetPass(int pass) {
        sdPassLevel.set(pass).flush();
    }
    
    /**
     * for debug usage!
     */
    void debugSetShow(int show) {
        sdShowLevel.set(show).flush();
    }
    
    public int getArraySize() {
        return chestDataArray.size;
    }
    
    public GoldenJarChestData getChestDataById(int id) {
        for (GoldenJarChestData next : chestDataArray) { if (next.getId() == id) { return next; } }
        // An unknown id falls back to the last chest.
        return chestDataArray.peek();
    }
    
    //****************************************************************************************************************//
    // 判定之类
    
    public int getNowPass() {
        return sdPassLevel.get();
    }
    
    public int getNowStep() {
        return getStep(getNowPass());
    }
    
    public int getShowPass() {
        return sdShowLevel.get();
    }
    
    public int getShowStep() {
        return getStep(getShowPass());
    }
    
    /**
     * Judged on the shown pass, so the activity counts as finished only after the UI has displayed
     * the last target.
     */
    public boolean isEnd() {
        return getShowPass() >= getMaxValue();
    }
    
    //****************************************************************************************************************//
    
    public void setShowPass(int ballCount) {
        sdShowLevel.set(ballCount).flush();
    }
}
