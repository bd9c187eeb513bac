/*
 * A ball set whose counts and weights come from the level's gem settings. Its initial value is
 * drawn on each call from the session's current spawner.
 */
package app.tile;

import torravan.BallSet;
import game.ballpush.GameSession;
import game.ballpush.SpawnManager;
import game.level.Level;
import game.util.RandomUtil;

public class TileVariantM extends BallSet {
	GameSession source;
	public TileVariantM(GameSession source){
		this.source = source;
	}
	

	
	/**
	 * Picks a random entry of the spawner's slots and adds 42; for example, slots {1, 4} give 43
	 * or 46.
	 */
	public static int randomShiftValue(SpawnManager spawner) {
		int rd = RandomUtil.randomIndex(spawner.getSlots().length);
		
		return spawner.getSlots()[rd]+42;
	}


	@Override
	protected int getInitialValue() {
		return randomShiftValue(source.spawner);
	}
	@Override
	protected int[] getCounts(Level level) {
		return level.getGemCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getGemPRs();
	}

	

}
