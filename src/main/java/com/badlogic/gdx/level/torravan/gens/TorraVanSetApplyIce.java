/*
 * Apply-type generation set that puts ice on non-chain balls. On reset it builds a pool of ice
 * layer counts (3, 2 or 1) sized to the insert positions. Each applied ball then takes one random
 * entry out of that pool.
 */
package com.badlogic.gdx.level.torravan.gens;

import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.Array;

public class TorraVanSetApplyIce extends BallGenerateSet {

	@Override
	public boolean isApplyType() {
		return true;
	}

	protected int[] getGenCountSet(ConfigLevel config){
		return config.getIceCounts();
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel config) {
		return config.getIcePRs();
	}


	/**
	 * Pool of layer counts still to hand out. Entries are removed as they are drawn, so each entry
	 * is used once.
	 */
	Array<Integer> iceLayerSets;
	ConfigLevel configLevel;
	@Override
	public void resetByLevelConfig(ConfigLevel config) {
		super.resetByLevelConfig(config);
		this.configLevel = config;
		int[] prs = config.getIceLayerPRs();
		if(prs==null)
			prs = new int[]{0};
		// The first two ice layer PR entries are read as percentages for 2 and 3 layers. A null
		// array counts as {0}, which leaves every entry at 1 layer.
		float pr0 = 0 , pr1 = 0;
		if(prs.length > 0)
			pr0 = prs[0]/100f;
		if(prs.length > 1)
			pr1 = prs[1]/100f;
		
		if(insertPosSet!=null){
			int cnt = insertPosSet.size;
			if(cnt > 0){
				int i = 0;
				iceLayerSets = new Array<Integer>(cnt);
				// Example: 10 positions with PRs {30, 20} give (int)(10*0.2)=2 threes,
				// (int)(10*0.3)=3 twos and 10-3-2=5 ones.
				int cnt2 = (int)(cnt*pr1);
				for(i=0;i < cnt2;i++)
					iceLayerSets.add(3);
				cnt2 = (int)(cnt*pr0);
				for(i=0;i < cnt2;i++)
					iceLayerSets.add(2);
				for(i=0;i < cnt - (int)(cnt*pr0) - (int)(cnt*pr1);i++)
					iceLayerSets.add(1);
			}
		}
	}
	@Override
	protected void childApply(RollBall child) {
		if(iceLayerSets.isEmpty()){  //层数用完时按关卡配置重新生成
			resetByLevelConfig(configLevel);
		}
			// A random index is removed, so the pool drains without repeats.
			child.setIce(iceLayerSets.removeIndex(RandomUtil.randInt(iceLayerSets.size)));
	}
	
	@Override
	protected boolean isCouldApplyToBall(RollBall child) {
		return !child.isChain();
	}

}
