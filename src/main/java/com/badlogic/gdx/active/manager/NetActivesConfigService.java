/*
 * Keeps one fixed list of operation-activity handlers and serves two jobs over it. The first
 * builds a version string telling which networked activities the client already holds. The second
 * routes a downloaded list of activity configs to each handler whose type matches. Handlers that
 * report themselves as local are skipped in both jobs; parseConfigs refreshes them instead. The
 * list is filled once in the constructor, so its order sets the order of entries in the version
 * string.
 */
package com.badlogic.gdx.active.manager;

import com.badlogic.gdx.active.actives.lava.LavaService;
import com.badlogic.gdx.active.actives.roserank.service.RoseRankActiveService;
import com.badlogic.gdx.active.actives.winningReward.service.WinningRewardService;
import com.badlogic.gdx.active.actives.beldeza.service.BeldeZaService;
import com.badlogic.gdx.active.data.BaseActiveHandler;
import com.badlogic.gdx.net.api.NetActiveData;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 运营活动管理器
 */
public class NetActivesConfigService {
    private static NetActivesConfigService instance;
    private final Array<BaseActiveHandler> array;

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static NetActivesConfigService getInstance() {
        if (instance == null) {
            instance = new NetActivesConfigService();
        }
        return instance;
    }

    private NetActivesConfigService() {
        array = new Array<>();
        array.add(RoseRankActiveService.getInstance());
        array.add(WinningRewardService.getInstance());
        array.add(BeldeZaService.getInstance());
        array.add(LavaService.getInstance());
    }

    /**
     * 获取本地网络活动的数据版本，格式为 type_id_version，多个以逗号分隔
     */
    public String getLocalActiveDataVersions() {
        StringBuilder sb = new StringBuilder();
        // Local handlers are left out, as are handlers whose data is null or has a non-positive
        // type or id; handlers holding type 3 id 12 version 5 and type 7 id 2 version 1 give
        // "3_12_5,7_2_1".
        for (BaseActiveHandler handle : array) {
            if (handle.isLocalActive()) {
                continue;
            }
            NetActiveData data = handle.getActiveData();
            if (data != null && data.activeType > 0 && data.activeId > 0) {
                sb.append(data.activeType);
                sb.append('_');
                sb.append(data.activeId);
                sb.append('_');
                sb.append(data.dataVersion);
                sb.append(',');
            }
        }

        // Drops the trailing comma; when no handler contributes, the result is the empty string.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * 更新本地活动，并按活动类型解析网络下发的活动配置
     */
    public void parseConfigs(ArrayList<NetActiveData> list) {

        // Local activities are refreshed before the null or empty check, so they update even when
        // the server sends nothing.
        for (BaseActiveHandler handle : array) {
            if (handle.isLocalActive()) {
                handle.updateLocalActive();
            }
        }

        if (list == null || list.isEmpty()) {
            return;
        }

        // Keyed by activity type, so when two entries share a type the later one in the list wins.
        HashMap<Integer, NetActiveData> map = new HashMap<>();
        for (NetActiveData data : list) {
            map.put(data.activeType, data);
        }

        for (BaseActiveHandler handle : array) {
            if (handle.isLocalActive()) {
                continue;
            }

            NetActiveData data = map.get(handle.getActiveType());
            if (data != null) {
                handle.parseConfig(data);
            }
        }

    }
}
