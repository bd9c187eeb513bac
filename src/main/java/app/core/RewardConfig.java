/*
 * Loads a tab-separated reward table from conf/rewards.txt on first lookup and keeps it in a
 * lazily created singleton, so getReward maps a reward id to an ItemStack of a known item and
 * count. Separate static helpers fly a reward icon across the current screen, between given points
 * or between two other elements, with an optional callback.
 */
package app.core;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Map;

import app.ads2.Logger2;
import app.ads2.ParseUtil;
import app.ads2.Temp;
import app.callback.Callback;
import app.item.Item;
import app.scene.ScreenManager;
import app.ui.BaseLayer;
import game.model.ItemStack;

public class RewardConfig {

	private static RewardConfig instance;
	
	private RewardConfig() {
		loadRewards();
	}
	
	/**
	 * Returns null for an id absent from the table; the first call triggers loading, so a bad
	 * table surfaces here as a RuntimeException.
	 */
	public static ItemStack getReward(int id) {
		return getInstance().rewards.get(id);
	}
	
	/**
	 * If the constructor throws, instance stays null and the next call tries loading again.
	 */
	private static RewardConfig getInstance() {
		if(instance == null){
			instance = new RewardConfig();
		}
		return instance;
	}
	
	Map<Integer, ItemStack> rewards = new HashMap<Integer, ItemStack>();
	private void loadRewards()
	{
		rewards.clear();
        boolean hasError = false;
        z1.a_2 pf = ResourceManager.getAsset("conf/rewards.txt");
        try (BufferedReader reader = pf.x(1048576, "UTF-8")) {
            // 跳过表头
            reader.readLine();
            for (String line; (line = reader.readLine()) != null; ) {
                String[] keysStr = line.split("\t");
                int id = ParseUtil.getInt(keysStr, 0, 0);
                int itemId = ParseUtil.getInt(keysStr, 1, 0);
                int count = ParseUtil.getInt(keysStr, 2, 0);
                // Rows with a non-positive id, item id or count are logged, skipped and mark the
                // load as failed; e.g. the row 5, 12, 3 passes and, if item 12 is known, stores
                // reward 5 as 3 of that item. A repeated id overwrites the earlier row.
                if(id <= 0 || itemId <= 0 || count <= 0)
                {
                	Logger2.log(this, "配置解析出错 line[", line, "]");
                	hasError = true;
                	continue;
                }
                Item item = Item.fromId(itemId);
                if(item != Item.None)
                {
                	rewards.put(id, new ItemStack(item, count));
                }else
                {
                	Logger2.log(this, "未知道具ID[", itemId, "] line[", line, "]");
                	hasError = true;
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	hasError = true;
        } finally
        {
        	// Thrown from finally, so every bad row is logged before failing; it also replaces any
        	// exception caught above.
        	if(hasError)
        	{
        		throw new RuntimeException("通用奖励配置存在错误!");
        	}
        }
	}
	
	
	public static void playRewardAnimation(float fromX, float fromY, float tx, float ty, float delayStart, final q4.b_2 icon, Callback callback)
	{
		BaseLayer w = ScreenManager.getCurrentScreen();
		icon.p1(1);
		w.addActor(icon);
		icon.u1(fromX, fromY, 1);
		icon.E1(false);
		r4.g_2 action = r4.a_2.P(r4.a_2.e(delayStart)
				, r4.a_2.R(true)
				, r4.a_2.I(1.4f, 1.4f, 0.3f, p3.f_2.R)
				, r4.a_2.e(0.1f)
				, r4.a_2.t(r4.a_2.H(1f, 1f, 0.3f)
						, r4.a_2.s(tx, ty, 1, 0.3f, p3.f_2.h))
				, r4.a_2.t(r4.a_2.h(0.2f)
						, r4.a_2.H(1.4f, 1.4f , 0.2f))
				, r4.a_2.e(0.1f));
		// A null callback is skipped; a given one is added ahead of the r4.a_2.w() step.
		if(callback != null)
		{
			action.i(callback);
		}
		action.i(r4.a_2.w());
		icon.e0(action);
	}
	
	/**
	 * 以m1、m2的中点为起止点播放奖励动画
	 */
	public static void playRewardBetween(float delayStart, q4.b_2 m1, q4.b_2 m2, q4.b_2 icon, Callback callback)
	{
		// Temp.vector is shared scratch space, so the first result is copied into fromX and fromY
		// before the vector is refilled for m2.
		p3.m_2 cv = Temp.vector;
		cv.m(m1.G0() / 2, m1.t0() / 2);
		m1.X0(cv);
		float fromX = cv.a, fromY = cv.b;
		cv.m(m2.G0() / 2, m2.t0() / 2);
		m2.X0(cv);
		playRewardAnimation(fromX, fromY, cv.a, cv.b, delayStart, icon, callback);
	}
	
}
