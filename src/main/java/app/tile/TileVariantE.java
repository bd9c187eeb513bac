/*
 * A reserved ice ball set that uses the level's ice counts and weights. In prepare it builds a
 * queue of ice levels with one entry per ball position. Each collection removes a random entry and
 * applies it to the ball, and an empty queue is first rebuilt from the stored level.
 */
package app.tile;

import app.ads2.BallList;
import app.ball.RollBall;
import torravan.BallSet;
import game.level.Level;
import game.util.RandomUtil;

public class TileVariantE extends BallSet {
	BallList<Integer> queue;
	Level owner;
	protected void onCollect(RollBall target) {
		if(queue.isEmpty())
			prepare(owner);
		target.setIce(queue.removeIndex(RandomUtil.randomIndex(queue.size)));
	}

	protected int[] getCounts(Level level) {
		return level.getIceCounts();
	}

	protected int[] getWeights(Level level) {
		return level.getIcePRs();
	}

	@Override
	public boolean isReserved() {
		return true;
	}

	@Override
	protected boolean canCollect(RollBall target) {
		return !target.isBlocked();
	}
	
	public void prepare(Level level) {
		super.prepare(level);
		owner = level;
		float layer1, layer2;
		int[] layers = level.getIceLayerPRs();
		if (layers == null) {
			layers = new int[]{0};
		}
		layer1 = layers.length > 0 ? layers[0] / 100f : 0f;
		layer2 = layers.length > 1 ? layers[1] / 100f : 0f;

		if (ballPositions == null || ballPositions.size <= 0)
			return;
		int capacity = ballPositions.size;
		queue = new BallList(capacity);
		
		// ice levels 3 and 2 by their percentages, the rest get level 1
		int layer2cnt = (int)(layer2 * capacity);
		for (int i = 0; i < layer2cnt; i++) {
			queue.add(3);
		}
		int layer1cnt = (int)(layer1 * capacity);
		for (int i = 0; i < layer1cnt; i++) {
			queue.add(2);
		}

		for (int i = 0; i < capacity-layer2cnt-layer1cnt; i++) {
			queue.add(1);
		}
		
	}
}
