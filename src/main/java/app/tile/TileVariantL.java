/*
 * A ball set whose counts and weights come from the level's flower settings. Its initial value is
 * drawn on each call from the session's current spawner.
 */
package app.tile;

import torravan.BallSet;
import game.ballpush.GameSession;
import game.ballpush.SpawnManager;
import game.level.Level;
import game.util.RandomUtil;

public class TileVariantL extends BallSet {
	GameSession source;
	public TileVariantL(GameSession source){
		this.source = source;
	}
	
	private int currentValue() {
		return randomOffsetValue(source.spawner);
	}
	/**
	 * Picks a random entry of the spawner's slots and adds 36; for example, slots {1, 4} give 37
	 * or 40. An empty slot array leaves no entry to pick.
	 */
	public static int randomOffsetValue(SpawnManager spawner){
		int rd = RandomUtil.randomIndex(spawner.getSlots().length);
		return spawner.getSlots()[rd]+36;
	}
	
	@Override
	protected int getInitialValue() {
		return currentValue();
	}


	protected int[] getCounts(Level level) {
		return level.getFlowerCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getFlowerPRs();
	}

}
