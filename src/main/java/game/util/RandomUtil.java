/*
 * Random helpers that share one Random seeded from the clock; bounds given in reverse order are
 * swapped before use.
 */
package game.util;

import java.util.Random;

public class RandomUtil {

	private static final Random random = new Random(System.currentTimeMillis());

	static public float randomFloat(float min, float max) {
		if (min == max) {
			return min;
		}
		if (min > max) {
			float temp = max;
			max = min;
			min = temp;
		}
		return min + random.nextFloat() * (max - min);
	}

	static public int randomWeightedIndex(int[] weights) {
		int total = 0;
		for (int idx = 0; idx < weights.length; idx++) {
			total += weights[idx];
		}
		// Picks a value in [0, total) and returns the first index whose running sum exceeds it.
		// Example: weights {1,3} give total 4; value 0 picks index 0 and values 1 to 3 pick index
		// 1. With a zero total, 0 is returned.
		int randValue = randomIndex(total);
		total = 0;
		for (int idx = 0; idx < weights.length; idx++) {
			total += weights[idx];
			if (randValue < total) {
				return idx;
			}
		}
		return 0;
	}

	static public int randomIndex(int max) {
		if (max <= 0) {
			return 0;
		}
		return randomIntInRange(0, max - 1);
	}
	
	static public int randomIntInRange(int a, int b) {
		if (a == b) {
			return a;
		}
		if (a > b) {
			int temp = b;
			b = a;
			a = temp;
		}
		// Both bounds are inclusive: the remainder modulo the range size b+1-a is made
		// non-negative and then added to a.
		return a + Math.abs(random.nextInt() % (b + 1 - a));
	}

}
