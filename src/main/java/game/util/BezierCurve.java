/*
 * Moves along a quadratic Bézier curve in steps of equal arc length. setControlPoints must be
 * called first: it stores the three points in shared static state, derives the coefficients of the
 * squared speed A t² + B t + C, computes the total length and returns a step count. sample then
 * maps a step index to the curve parameter with the matching arc length and returns x, y and the
 * tangent angle in degrees. Because the state is static, only one curve is active at a time.
 */
package game.util;

import com.badlogic.gdx.Point;

import math.TrigUtil;
import app.ads2.BallList;

public class BezierCurve {
	
	private static Point startPoint, controlPoint, endPoint;
	
	private static int stepCount, coeffX2, coeffY2, coeffX1, coeffY1;

	private static float coeffA, coeffB, coeffC, totalLength;

	// Newton's method: finds the curve parameter whose arc length equals targetDistance
	private static float findParameter(float parameter, float targetDistance) {
		float newParameter;
		while (true) {
			// The derivative of arc length is the speed, so dividing the length error by speedAt
			// gives the Newton step; iteration stops once a step is smaller than 0.0002.
			newParameter = parameter - (arcLength(parameter) - targetDistance) / speedAt(parameter);
			if (Math.abs(parameter - newParameter) < 0.0002D) {
				break;
			}
			parameter = newParameter;
		}
		return newParameter;
	}

	// Closed-form arc length of the quadratic curve from 0 to parameter
	private static float arcLength(float parameter) {
		// The closed form divides by coeffA to the power 1.5, so it needs coeffA > 0; coeffA is 0 when
		// the control point is the exact midpoint of start and end, and the speed is then constant.
		if (coeffA == 0.0F) {
			return (float) Math.sqrt(coeffC) * parameter;
		}
		float root = (float) Math.sqrt(coeffC + (coeffB + coeffA * parameter) * parameter);
		float linearPart = (float) (coeffA * 2.0F * parameter * root + coeffB * (root - Math.sqrt(coeffC)));
		float logStart = (float) Math.log(coeffB + Math.sqrt(coeffA) * 2.0D * Math.sqrt(coeffC));
		float logEnd = (float) Math.log(coeffB + 2.0F * coeffA * parameter + Math.sqrt(coeffA) * 2.0D * root);
		float scaledLinear = (float) (Math.sqrt(coeffA) * 2.0D * linearPart);
		return (float) ((scaledLinear + (coeffB * coeffB - 4.0F * coeffA * coeffC) * (logStart - logEnd))
				/ (Math.pow(coeffA, 1.5D) * 8.0D));
	}

	public static BallList<Float> sample(float samplePoint) {
		BallList<Float> result = new BallList<Float>();
		// Returns null for step indices outside 0..stepCount; both bounds are inclusive, so both
		// ends of the curve can be sampled.
		if (!(samplePoint >= 0.0F && samplePoint <= stepCount)) {
			return null;
		}
		// The length fraction also serves as Newton's starting guess. Example: stepCount 10 and
		// samplePoint 3 give 0.3 and a target distance of 0.3 × totalLength.
		float parameter = samplePoint / stepCount;
		float distance = totalLength * parameter;
		float t = findParameter(parameter, distance);

		float interpX = startPoint.x * ((1.0F - t) * (1.0F - t)) + 2.0F * (1.0F - t) * t * controlPoint.x
				+ t * t * endPoint.x;
		float interpY = startPoint.y * ((1.0F - t) * (1.0F - t)) + 2.0F * (1.0F - t) * t * controlPoint.y
				+ t * t * endPoint.y;

		// pointA and pointB are the de Casteljau intermediate points, and the line between them is
		// tangent to the curve at t; they are truncated to ints before the angle is taken.
		Point pointA = new Point((int) (startPoint.x * (1.0F - t) + controlPoint.x * t),
				(int) (startPoint.y * (1.0F - t) + controlPoint.y * t));
		Point pointB = new Point((int) (controlPoint.x * (1.0F - t) + endPoint.x * t),
				(int) (controlPoint.y * (1.0F - t) + endPoint.y * t));

		float tangentX = pointB.x - pointA.x;
		float tangentY = pointB.y - pointA.y;

		// Multiplying by 180/π turns the atan2 result from radians into degrees.
		float tangentAngle = TrigUtil.atan2(tangentY, tangentX) * 180.0F / (float) Math.PI;

		result.add(interpX);
		result.add(interpY);
		result.add(tangentAngle);
		return result;
	}

	public static int setControlPoints(Point start, Point control, Point end, float stepLength) {
		startPoint = start;
		controlPoint = control;
		endPoint = end;
		// In power form P(t) = (P0-2P1+P2)t² + 2(P1-P0)t + P0, the derivative is 2·coeff2·t +
		// coeff1, so its squared length is coeffA t² + coeffB t + coeffC as computed below.
		coeffX2 = start.x - 2 * control.x + end.x;
		coeffY2 = start.y - 2 * control.y + end.y;
		coeffX1 = 2 * control.x - 2 * start.x;
		coeffY1 = 2 * control.y - 2 * start.y;
		coeffA = 4 * (coeffX2 * coeffX2 + coeffY2 * coeffY2);
		coeffB = 4 * (coeffX2 * coeffX1 + coeffY2 * coeffY1);
		coeffC = coeffX1 * coeffX1 + coeffY1 * coeffY1;
		totalLength = arcLength(1.0F);
		// Rounds length / stepLength to the nearest integer. Example: length 25 and step 10 give
		// floor 2 and remainder 5, which is not above 5, so 2; length 26 gives 3.
		stepCount = TrigUtil.floor(totalLength / stepLength);
		if (totalLength % stepLength > stepLength / 2.0F) {
			stepCount += 1;
		}
		return stepCount;
	}

	private static float speedAt(float parameter) {
		// Length of the curve's derivative at parameter, which is the integrand of arcLength.
		return (float) Math.sqrt(coeffA * parameter * parameter + coeffB * parameter + coeffC);
	}

}
