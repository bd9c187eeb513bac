/*
 * Generates the activity balls for one level: a fixed count of ball type 61, all released in a
 * single batch because the only pause entry is 0. prLinkCount splits the total into runs, and
 * biInsert takes those runs in order to place each one at a randomised position. After the base
 * reset, resetByLevelConfig moves the first pair of equal consecutive insert positions onto one
 * shared random spot.
 */
package com.badlogic.gdx.active.actives.keeppass.data;

import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.level.torravan.BallGenerateSet;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LLU;

/** 持续闯关活动球的生成设置,
 * 重写{@link BallGenerateSet#biInsert(int, int, int, Array)}的插入位置计算 */
public class ActiveBallKeepPassGenerateSet extends BallGenerateSet {
	final int[] prs = new int[]{0}; //同时发出
	final int[] ballCounts;

	public ActiveBallKeepPassGenerateSet(int ballCount) {
		ballCounts=new int[]{ballCount};
	}

	@Override
	protected int biInsert(int bi, int startPos, int adjustRate, Array<Integer> ballLinkCount) {
		// Takes the next run length from the front, so runs are used in the order prLinkCount
		// added them.
		int ballCount = ballLinkCount.removeIndex(0);
		// For example, with startPos 10, bi 1, adjustRate 3 and a run of 2, the run goes at 13
		// plus a random offset bounded by 6.
		int newPos = startPos+(bi*adjustRate)
				+ RandomUtil.randInt(adjustRate*ballCount);
		prInsertTo(newPos, ballCount);
		LLU.v(":BallGeneraterSet", "    >bi:", bi,
				" ballCount:",ballCount,
				" ballPos:", newPos);
		// Returns one less than the run length.
		return ballCount-1;
	}

	@Override
	protected int[] getGenCountSet(ConfigLevel configLevel) {
		return ballCounts;
	}

	@Override
	protected int[] getGenPRsSet(ConfigLevel configLevel) {
		return prs;
	}

	@Override
	protected int getGenBallTypeID() {
		return 61;
	}

	@Override
	protected void ballCreated(RollBall rb) {

	}

	@Override
	protected void prLinkCount(int[] ballTypeSets, int[] countPerSet,
			float jointP, Array<Integer> ballLinkCount) {
		int totalBallCount = 0;
		for(int i=0;i<ballTypeSets.length;i++){
			totalBallCount+=ballTypeSets[i];
		}
		// For example, a total of 5 gives runs [2,1,1,1,1], and a total of 2 gives either [2] or
		// [1,1] with even odds.
		if(totalBallCount==2){ //0.5概率 同时 或 分开
			if(RandomUtil.randInt(2)==1){
				ballLinkCount.add(2);
			}else{
				ballLinkCount.add(1);
				ballLinkCount.add(1);
			}
		}else if(totalBallCount>2){ //先一组2球,其余各1球
			ballLinkCount.add(2);
			for(int i=2; i<totalBallCount; i++){
				ballLinkCount.add(1);
			}
		}else{
			// Totals of 0 or 1 fall back to the base grouping.
			super.prLinkCount(ballTypeSets, countPerSet, jointP, ballLinkCount);
		}
	}

	@Override
	public void resetByLevelConfig(ConfigLevel configLevel) {
		super.resetByLevelConfig(configLevel);
		// The replacement spot is drawn before the search, with bound popNum minus 4.
		int fixedPS = RandomUtil.randInt((configLevel.getPopNum()-4));//fix第一对相同位置
		int lastP=insertPosSet.get(0);
		for(int i=1;i<insertPosSet.size;i++){
			// Only the first equal pair is moved; the return stops the search, so later pairs keep
			// their positions.
			if(insertPosSet.get(i)==lastP){//两次相等
				insertPosSet.set(i-1,fixedPS);
				insertPosSet.set(i, fixedPS);
				LLU.v(":BallGeneraterSet", "FixActiveBall pos:",lastP,"->",fixedPS);
				return;
			}else {
				lastP=insertPosSet.get(i);
			}
		}
	}
}
