/*
 * Places evenly spaced points along a quadratic Bezier curve by arc length, not by curve
 * parameter. init must run first. It stores the three points in static fields, derives the
 * squared-speed polynomial coefficients, computes the total length in closed form and returns a
 * step count. For a step index t, getAnchorPoint and getAnchorPointRB take the fraction t/step of
 * the total length and invert the arc-length function with Newton iteration to get the curve
 * parameter u. They return x, y and a tangent angle in degrees. All state is static, so each init
 * replaces the curve for every caller.
 */
package com.badlogic.gdx.util;

import com.badlogic.gdx.Point;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class BezierUtil
{
	private static int step=0;
	// 标识加速度函数的系数
	private static float coefA, coefB, coefC;
	// 用一个变量记录总长度，就不用总是重复计算了
	private static float total_length;
	// p1p2p3表示一条贝塞尔曲线。
	private static Point startPoint, controlPoint, endPoint;
	// 曲线的各自的x,y差值，
	private static int firstDiffX, firstDiffY, secondDiffX, secondDiffY;
 
	/**
	 * @function 速度公式
	 */
	private static float speedAt(float t)
	{
		// Because B'(u) = firstDiff + 2u·secondDiff, the squared speed is coefA·u² + coefB·u +
		// coefC.
		return (float) Math.sqrt(coefA * t * t + coefB * t + coefC);
	}
	
	/**
	 * @function 求曲线从0到t的弧长
	 * @param t
	 * @return
	 */
	//@formatter:off
	private static float arcLength(float t)
	{
		// coefA is zero when p2 is the midpoint of p1 and p3, which makes the curve a straight
		// line at constant speed. For example, (0,0),(5,0),(10,0) gives coefC = 100 and a length
		// of 10 at t = 1.
		if (coefA == 0) return (float) Math.sqrt(coefC) * t;
		float add = coefB + coefA * t;
		float sqrt1 = (float) Math.sqrt(coefC + add * t);
		float sqrt2 = (float) Math.sqrt(coefC);
		float sqrt_b = (float) Math.sqrt(coefA);
		float ad = 2 * sqrt_b * sqrt1 + 2 * coefA * t + coefB;
		float bc = 2 * sqrt_b * sqrt2 + coefB;
		float part = 2 * coefA * t * sqrt1 + coefB * (sqrt1 - sqrt2);
		// This is the closed-form integral of sqrt(A·s² + B·s + C) from 0 to t.
		return (float) ((2 * sqrt_b * part + ((4 * coefA * coefC - coefB * coefB) * (Math.log(ad) - Math.log(bc)))) / (8 * Math.pow(coefA, 1.5)));
	}
	//@formatter:on
	
	// 牛顿迭代，求弧长为l时的参数t
	private static float InvertL(float t,float l)
	{
		while (true)
		{
			// This is a Newton step on arcLength(t) − l, whose derivative is speedAt(t). It starts
			// from the length fraction as the initial guess and ends when two successive guesses
			// differ by less than 0.0002.
			float next = t - (arcLength(t) - l) / speedAt(t);
			if (Math.abs(t - next) < .0002)
			{
				return next;
			}
			t = next;
		}
	}
	
	/**
	 * 得到t阶段某个点的坐标和旋转角度
	 * @param t
	 * @return
	 */
	public static float[] getAnchorPointRB(float t)
	{
		float[] result = new float[3];
		// Returns null for a step index outside 0..step.
		if (t < 0 || t > step)
		{
			return null;
		}
		// t/step is the fraction of the total length; a zero step count maps every t to 0.
		float n = step == 0 ? 0 : t/step;
		float u = InvertL(n, n * total_length);
		// This is the quadratic Bezier formula (1−u)²p1 + 2(1−u)u·p2 + u²p3 at the
		// length-corrected parameter u.
		result[0] = (1 - u) * (1 - u) * startPoint.x + 2 * (1 - u) * u * controlPoint.x
				+ u * u * endPoint.x;
		result[1] = (1 - u) * (1 - u) * startPoint.y + 2 * (1 - u) * u * controlPoint.y
				+ u * u * endPoint.y;
		//计算粗略的切线方向
		Point p1p2 = new Point((int)(startPoint.x * (1 - u) + controlPoint.x * u),(int)(startPoint.y * (1 - u) + controlPoint.y * u));
		// The two interpolated points are truncated to int coordinates, so for short control
		// segments the angle can be off by a few degrees.
		Point p2p3 = new Point((int)(controlPoint.x * (1 - u) + endPoint.x * u),(int)(controlPoint.y * (1 - u) + endPoint.y * u));
		// atan2 gives radians in −π..π, which are converted here to degrees in −180..180.
		result[2] = MathUtils.atan2(p2p3.y - p1p2.y, p2p3.x - p1p2.x) * 180/3.14159265359f;
		return result;
	}
	
	/**
	 * Computes the same values as getAnchorPointRB, returned as a boxed Array of [x, y, angle].
	 */
	public static Array<Float> getAnchorPoint(float t)
	{
		Array<Float> anchorPoint=new Array<Float>();
		if (t < 0 || t > step)
		{
			return null;
		}
		float n = step == 0 ? 0 : t/step;
		float u = InvertL(n, n * total_length);
		float anchorX = (1 - u) * (1 - u) * startPoint.x + 2 * (1 - u) * u * controlPoint.x
				+ u * u * endPoint.x;
		float anchorY = (1 - u) * (1 - u) * startPoint.y + 2 * (1 - u) * u * controlPoint.y
				+ u * u * endPoint.y;
		anchorPoint.add(anchorX);
		anchorPoint.add(anchorY);
		//计算粗略的切线方向
		Point p1p2 = new Point((int)(startPoint.x * (1 - u) + controlPoint.x * u),(int)(startPoint.y * (1 - u) + controlPoint.y * u));
		Point p2p3 = new Point((int)(controlPoint.x * (1 - u) + endPoint.x * u),(int)(controlPoint.y * (1 - u) + endPoint.y * u));
		float angle=MathUtils.atan2(p2p3.y - p1p2.y, p2p3.x - p1p2.x) * 180/3.14159265359f;
		anchorPoint.add(angle);
		return anchorPoint;
	}
	
	/************************************************************************/
	
	/**
	 * 初始化曲线，返回按间距d划分的总步数
	 * @param p1
	 * @param p2
	 * @param p3
	 * @param d
	 * @return
	 */
	public static int init(Point p1,Point p2,Point p3,float d)
	{
		//计算总步数

		startPoint=p1;
		controlPoint=p2;
		endPoint=p3;
		// These are the integer second and first differences of the control points, so that B'(u)
		// = firstDiff + 2u·secondDiff.
		secondDiffX=p1.x-2*p2.x+p3.x;
		secondDiffY=p1.y-2*p2.y+p3.y;
		firstDiffX=2*p2.x-2*p1.x;
		firstDiffY=2*p2.y-2*p1.y;
		coefA=4*(secondDiffX * secondDiffX + secondDiffY * secondDiffY);
		coefB=4*(secondDiffX * firstDiffX + secondDiffY * firstDiffY);
		coefC=firstDiffX * firstDiffX + firstDiffY * firstDiffY;
		total_length=arcLength(1);
		// The step count rounds length/d to the nearest integer; for example, a length of 11 with
		// d = 4 gives floor 2, and the remainder 3 exceeds 2, so the count is 3. d must be
		// positive.
		step=MathUtils.floorPositive(total_length/d);
		if(total_length%d > d/2){
            step++;
        }

        return step;
	}
}
