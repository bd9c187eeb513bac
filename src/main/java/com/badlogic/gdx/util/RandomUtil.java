/*
 * Provides random helpers on one shared Random seeded with the current time. They cover a float in
 * a range, an inclusive int range, an index chosen by weight, and a sorted set of distinct
 * numbers.
 */
package com.badlogic.gdx.util;

import java.util.Random;

public class RandomUtil {

	private final static Random _RND = new Random(System.currentTimeMillis());

	public static Random getRand() {
		return _RND;
	}

	public static float rand(float min1, float max2) {
		if (min1 == max2) {
			return min1;
		}
		// The bounds are swapped so that min1 is the larger one, making the result fall in
		// [smaller, larger).
		if (!(min1 > max2)) {
			float temp = max2;
			max2 = min1;
			min1 = temp;
		}

		return (min1 - max2) * _RND.nextFloat() + max2;
	}

	/**
	 * 生成不重复自然数组
	 * @param count
	 * @param max
	 * @return
	 */
	public static int[] randArray(int count, int max) {
		// count must not exceed max, or the loop never finds enough unused values. Scanning the
		// marks in order yields ascending output; for example, count 3 and max 5 might give
		// {1,4,5}.
		int[] vs = new int[max+1];
		int i=0;
		while(i<count) {
			int n = randInt(1, max);
			if(vs[n]==0) {
				vs[n]=1;
				i++;
			}
		}
		int[] ns = new int[count];
		i=0;
		for(int j=1; j<=max; j++) {
			if(vs[j]==1) {
				ns[i]=j;
				i++;
			}
		}
		return ns;
	}

	/**
	 * 随机命中数据的索引. 数据为数据各个值的总数.
	 */
	public static int randIndex(int[] ValPro) {
		int t, cutRate;
		// 命中用的随机数，求包含随机数的区间的索引值
		cutRate = 0;
		// Each index is chosen with probability proportional to its weight. With {1,3}, the total
		// is 4 and t falls in 0..3, so t = 0 picks index 0 and t = 1..3 picks index 1.
		for (int j = 0; j < ValPro.length; j++) {
			cutRate += ValPro[j];
		}
		t = randInt(cutRate);

		int temp = 0;
		for (int j = 0; j < ValPro.length; j++) {
			temp += ValPro[j];
			if (t < temp) {
				return j;
			}
		}
		// This is reached when the total weight is not positive, for example when all weights are
		// zero.
		return 0;
	}

	public static int randInt(int max1, int max2) {
		if (max1 == max2) {
			return max1;
		}
		if (!(max1 > max2)) {
			int temp = max2;
			max2 = max1;
			max1 = temp;
		}

		int intRand = _RND.nextInt();

		// The span max1+1−max2 covers both ends. The remainder of nextInt lies in
		// −(span−1)..span−1, and abs maps it into 0..span−1. For example, randInt(1,6) returns
		// 1..6.
		return Math.abs((intRand % (max1 + 1 - max2))) + max2;
	}

	public static int randInt(int max) {
        // Returns a value in 0..max−1, or 0 when max is 0 or less.
        return max <= 0 ? 0 : randInt(0, max - 1);
	}

    
    

}
