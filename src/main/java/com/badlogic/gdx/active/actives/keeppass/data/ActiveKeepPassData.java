/*
 * Stores the per-player state of the keep-pass activity. The power is kept in an SDInt under the
 * key SK+"Pow", and a last-entered-level string is kept beside it, both in the base class save
 * file. Power maps to an index into getBombCounts, which subclasses may override, and to one of
 * three icon paths. initStartEndTime stores the start time once and sets endTime to that start
 * plus liveTime.
 */
package com.badlogic.gdx.active.actives.keeppass.data;

import com.badlogic.gdx.active.data.AActiveOutTimeData;
import com.badlogic.gdx.active.data.IActiveHandler;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.data.save.SDStr;
import com.badlogic.gdx.time.ServerTimeMgr;
import com.badlogic.gdx.util.StringUtil;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.UU;

public class ActiveKeepPassData extends AActiveOutTimeData<ActiveKeepPassData> {
	public static final String TAG="活动 本地永久-连续通关";
	final long liveTime; //活动存活时间
	SDInt sdPower; //每次过关升级, 失败归零, 限制至'[0-3]'
	SDStr sdLastEnterLv;
	int[] bombCounts = new int[]{3,4,5};


	public ActiveKeepPassData(IActiveHandler<ActiveKeepPassData> handler, int index, long st, long dt) {
		super(handler, index, dt);
		liveTime=st;
		sdPower = new SDInt(this.SK+"Pow",this.saveFile);
		sdLastEnterLv = new SDStr(this.SK+"LSTELV", this.saveFile);
	}

	@Override
	protected void childToString(StringBuilder sb) {
		sb.append(" liveTime:").append(liveTime);
		sb.append(" bombSet:");
		int[] bcs = getBombCounts();
		for(int i=0; i<bcs.length; i++){
			sb.append(bcs[i]);
			if(i<bcs.length-1){
				sb.append(',');
			}
		}
	}

	public int[] getBombCounts(){
		return bombCounts;
	}

	public int getKeepPassBallCount(){
		// Power 1 maps to index 0, and anything above 3 is clamped to index 2. For example, a
		// stored 5 becomes 4, then 2, so the last count is used.
		int realPower = sdPower.get()-1;
		if(realPower<0) return 0; //0等级不激活
		realPower = realPower>2? 2 : realPower;
		return getBombCounts()[realPower];
	}

	public int getPower(){
		int val = sdPower.get();
		return val>3?3:val;
	}
	public SDInt sdPower(){
		return sdPower;
	}
	public String getPowerIcon(){
		return getPowerIcon(sdPower.get());
	}
	public static String getPowerIcon(int val){
		// The index is clamped to 1..3: 0 gives icon 1, and 5 gives icon 3.
		return StringUtil.format("images/ui/active/keeppass/ls-icon%d.png",(val>3?3:val)<1?1:(val>3?3:val));
	}
	public void initStartEndTime() {
		if(!isStartHinted()) return ;
		long st = sdStartTime.get();
		// A stored 0 means no start has been recorded yet. The current server time is then saved
		// and flushed, so later calls reuse the same start.
		if(st==0){
			st = ServerTimeMgr.getServerTime();
			sdStartTime.set(st).flush();
		}
		endTime = st + liveTime;
		LLU.v(TAG,"更新活动开始结束时间 st[", UU.timeFormat(st),"] et[", UU.timeFormat(endTime),"]");
	}


}
