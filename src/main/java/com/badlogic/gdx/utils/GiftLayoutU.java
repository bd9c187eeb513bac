/*
 * Arranges a number of items in rows of at most three: lineCount gives the number of rows and
 * countOfLine the number of items on a row, with row 0 holding the smaller share. E.g. 7 items
 * make three rows of 1, 3 and 3, and 5 items make rows of 1, 2 and 2.
 */
package com.badlogic.gdx.utils;

public class GiftLayoutU {

	public static int countOfLine(int allCount, int line) {
		if (allCount < 3) {
			return allCount;
		}
		if (allCount == 3) {
			return line == 0 ? 1 : 2;
		}
		if (allCount == 4) {
			return 2;
		}
		if (allCount == 5) {
			return line == 0 ? 1 : 2;
		}
		if (allCount == 6) {
			return 3;
		}
		if (allCount < 9) {
			return line == 0 ? allCount % 3 : 3;
		}
		return line == 0 && allCount % 3 != 0 ? allCount % 3 : 3;
	}

	public static int lineCount(int allCount) {
		if (allCount < 3) {
			return 1;
		}
		if (allCount < 7) {
			if (allCount == 5) {
				return 3;
			}
			return 2;
		}
		if (allCount < 10) {
			return 3;
		}
		return allCount / 3 + (allCount % 3 == 0 ? 0 : 1);
	}

}
