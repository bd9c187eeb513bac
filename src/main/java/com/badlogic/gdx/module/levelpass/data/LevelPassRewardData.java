/*
 * Holds one immutable reward of the pass, parsed from a tab-separated line of step, ad count, item
 * type and item count, with the step turned into a cumulative fire threshold.
 */
package com.badlogic.gdx.module.levelpass.data;

import com.badlogic.gdx.data.types.TypeItem;
import com.badlogic.gdx.utils.CU;
import com.badlogic.gdx.utils.LLU;

/**
 *通关路奖励
 */
public class LevelPassRewardData {

    /**id 与获得火种数量相等*/
    public final int id;
    /**观看广告的数量*/
    public final int adCount;
    public final TypeItem itemType;
    public final int itemCount;

    public LevelPassRewardData(int id,int adCount,TypeItem itemType,int itemCount) {
        this.id = id;
        this.adCount=adCount;
        this.itemType = itemType;
        this.itemCount=itemCount;
    }

    public static LevelPassRewardData parseOf(String config,int beforId){
        if(config.trim().isEmpty())return null;

        final String confStr=config.trim();
        final String [] strs=confStr.split("\t");

        int id=CU.getInt(strs, 0,0);
        int adCount=CU.getInt(strs, 1,0);
        TypeItem type=CU.getTypeItem(strs, 2);
        int num=CU.getInt(strs, 3,0);

        // A line without a positive item count yields null.
        if(num<1){
            LLU.v(LevelPassRewardData.class, "解析配置:道具数量为0! config [",confStr,"]");
            return null;
        }

        // Steps below 1 become 1 so ids strictly increase; previous id 7 with step 5 gives 12,
        // with step 0 gives 8.
        if(id<1)id=1;

        return new LevelPassRewardData(id+beforId,adCount,type,num);
    }
}
