/*
 * Singleton that manages the player's rose count and the rank table for the rose event. Entering a
 * level rolls a pending rose amount; winning a new level banks it (doubled when append is set) and
 * uploads the total. Entering the main layer may queue the rank pop once. The chest reward table
 * is parsed lazily from a tab-separated config, and getRankData fetches the rank list from the
 * server, caching the last good response in preferences and falling back to it when the reply is
 * empty.
 */
package com.badlogic.gdx.active.actives.roserank.service;

import static com.badlogic.gdx.active.actives.roserank.service.RoseRankService.END_INDEX;
import static com.badlogic.gdx.active.actives.roserank.service.RoseRankService.START_INDEX;
import static com.badlogic.gdx.active.actives.roserank.service.RoseRankService.SaveKey.RANK_DATA;
import static com.badlogic.gdx.active.actives.roserank.service.RoseRankService.SaveKey.RANK_POP;
import static com.badlogic.gdx.active.actives.roserank.service.RoseRankService.SaveKey.RANK_VERSION;
import static com.badlogic.gdx.active.actives.roserank.service.RoseRankService.SaveKey.ROOM_ID;
import static com.badlogic.gdx.active.actives.roserank.service.RoseRankService.SaveKey.ROSE;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.active.actives.roserank.data.ChestData;
import com.badlogic.gdx.active.actives.roserank.ui.RoseRankPop;
import com.badlogic.gdx.actors.ui.rank.ScrollRank;
import com.badlogic.gdx.data.ItemDatas;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.data.save.SDStr;
import com.badlogic.gdx.layers.LayerMain;
import com.badlogic.gdx.net.ANetMange;
import com.badlogic.gdx.net.api.NetActiveData;
import com.badlogic.gdx.net.api.NetRankData;
import com.badlogic.gdx.services.EventService;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ParseUtil;
import com.badlogic.gdx.utils.UU;
import com.google.gson.Gson;

public class RoseRankDataService {

    public static RoseRankDataService getInstance() {
        if (instance == null) instance = new RoseRankDataService();
        return instance;
    }
    private static RoseRankDataService instance;

    private static final Preferences preferences = RoseRankService.PREFERENCES;
    private static final SDInt roseAmount = new SDInt(ROSE.getSaveKey(), preferences);

    private static final SDInt roomId = new SDInt(ROOM_ID.getSaveKey(),preferences);
    private static final SDLong rankVersion = new SDLong(RANK_VERSION.getSaveKey(),preferences);
    private static final SDStr rankSaveData = new SDStr(RANK_DATA.getSaveKey(), preferences);

    private static final SDBool isRankPop = new SDBool(RANK_POP.getSaveKey(), preferences);

    /**
     * Last rank data received or restored from cache; null until getRankData's callback has run.
     */
    NetRankData netRankData;
    private RoseRankDataService() {
        // ENTER_LEVEL rolls the pending amount and VICTORY_NEW_LEVEL banks it, so roses are only
        // earned for a level that was entered while the event was valid.
        EventService.ENTER_LEVEL.add(this::randomRose);
        EventService.VICTORY_NEW_LEVEL.add(isAppend -> {
            addRose(isAppend);
            // Upload runs after the add, so the server receives the updated total.
            uploadLevel();
        });
        EventService.ENTER_MAIN_LAYER.add(back -> {
            canPopRank();
            back.call();
        });
    }

    private void addRose(boolean append){
        if (!RoseRankActiveService.getInstance().isActiveValid()) return ;

        // For example, a pending 30 with append true adds 60. Resetting to 0 keeps a second
        // victory without a new level entry from adding again.
        if (amount > 0){
            roseAmount.add(amount*(append ? 2 : 1)).flush();
            amount = 0;
        }
    }

    private void canPopRank(){
        // Once pop() has set the flag, the rank pop is never queued again until the save is
        // cleared.
        if (isRankPop.get()) return ;

        if (!RoseRankActiveService.getInstance().isActiveValid()) return;

        // A player with no roses banked gets no rank pop.
        if (roseAmount.get() == 0) return;

        LayerMain.I().addPopStep(new RoseRankPop());
    }

    private Array<ChestData> chestDataArray;

    private void parseConfig(){
        try {
            chestDataArray = new Array<>();
            String[] parseStrings = ParseUtil.parseFile("conf/actives/roseRank.txt");

            // Starts at 1 to skip the header row.
            for (int i = 1; i < parseStrings.length; i++) {

                String t = parseStrings[i].trim();
                String[] tmp = t.split("\t");
                int index = 0;
                int id = Integer.parseInt(tmp[index++]);
                int[] rank ;
                String rankStr = tmp[index++];
                // A one-character rank like "3" becomes [3, 3]; anything longer is split on "-",
                // e.g. "4-10" becomes [4, 10].
                if (rankStr.length() == 1){
                    rank = new int[]{Integer.parseInt(rankStr), Integer.parseInt(rankStr)};
                }else {
                    rank = new int[]{Integer.parseInt(rankStr.split("-")[0]), Integer.parseInt(rankStr.split("-")[1])};
                }
                int boxId = Integer.parseInt(tmp[index++]);
                // Every column after the box id is handed to the item parser as the reward list.
                ItemDatas rewards = ParseUtil.pareseItemDatas(tmp, index);

                chestDataArray.add(new ChestData(id, rank, boxId, rewards));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Pending roses for the current level; package-visible and consumed by addRose.
     */
    int amount = 0;
    private void randomRose(){
        if (!RoseRankActiveService.getInstance().isActiveValid()) return;

        // A fresh roll replaces any pending amount that was never banked.
        int count = RandomUtil.randInt(25, 35);

        amount = count;
    }

    private void uploadLevel(){
        if (!RoseRankActiveService.getInstance().isActiveValid()) return;

        NetActiveData activeData = RoseRankActiveService.getInstance().getActiveData();

        // Sends the total rose count as the only score value, under the stored room id.
        ANetMange.getInstance().uploadRank(activeData.activeId, roomId.get(),
                new int[]{roseAmount.get()});
    }

    public void debugSetRose(int amount){
        NetActiveData activeData = RoseRankActiveService.getInstance().getActiveData();
        roseAmount.set(amount).flush();
        ANetMange.getInstance().uploadRank(activeData.activeId, roomId.get(),
                new int[]{roseAmount.get()});
    }

    public Array<ChestData> getChestDataArray() {
        if (chestDataArray == null){
            parseConfig();
        }
        return chestDataArray;
    }

    public ChestData getChestDataByRank(int rank){

        // Ranges are checked in file order and the first match wins; a rank outside every range
        // gives null.
        for (ChestData chestData : getChestDataArray()) {
            if (rank >= chestData.getRank()[0] && rank <= chestData.getRank()[1]){
                return chestData;
            }
        }

        return null;
    }

    public void getRankData(ScrollRank scrollRank){
        NetActiveData activeData = RoseRankActiveService.getInstance().getActiveData();

        ANetMange.getInstance().getRankData(
                activeData.activeId, roomId.get(),
                START_INDEX, END_INDEX, rankVersion.get(),
                (roomId, netRankData) -> {
                    Gson gson = new Gson();
                    if (netRankData == null || netRankData.getRankUsers().length == 0){
                        // fall back to the last cached rank data
                        String str = rankSaveData.get();
                        if (UU.emptyString(str)) {
                            // With no cache either, the list shows an error instead of data.
                            scrollRank.setState(ScrollRank.State.ERROR);
                            return;
                        }
                        this.netRankData = gson.fromJson(str, NetRankData.class);
                        scrollRank.setState(ScrollRank.State.VICTORY);
                        return ;
                    }
                    // The server room id from the callback is saved so later uploads and requests
                    // use the same room.
                    rankSaveData.set(gson.toJson(netRankData));
                    rankVersion.set(netRankData.getRankDataVersion());
                    RoseRankDataService.roomId.set(roomId).flush();
                    this.netRankData = netRankData;
                    scrollRank.setState(ScrollRank.State.VICTORY);
                });
    }

    public boolean hasRank(){
        // True only once a stored room id is nonzero.
        return roomId.get() != 0;
    }

    public boolean isRankPopped(){
        return isRankPop.get();
    }

    public void pop(){
        isRankPop.set(true).flush();
    }

    public NetRankData rankData(){
        return netRankData;
    }
}
