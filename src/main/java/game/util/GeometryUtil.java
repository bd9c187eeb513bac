/*
 * Rotates a point about an origin with the standard 2D rotation: it offsets the point to the
 * origin, rotates it by the angle passed to TrigUtil.cos and sin, and shifts it back.
 */
package game.util;

import math.TrigUtil;
import math.Vector2;

public class GeometryUtil {

	public static Vector2 rotatePoint(float pointX, float pointY, float originX, float originY, float angle) {
		float cos = TrigUtil.cos(angle);
		float sin = TrigUtil.sin(angle);
		float dx = pointX - originX;
		float dy = pointY - originY;
		float rotatedX = dx * cos - dy * sin + originX;
		float rotatedY = dx * sin + dy * cos + originY;
		Vector2 result = new Vector2(rotatedX, rotatedY);
		return result;
	}

}
