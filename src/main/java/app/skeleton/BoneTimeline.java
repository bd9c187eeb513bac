/*
 * Keyframe tracks for one bone's translation, color and scale; each stays null until assigned.
 */
package app.skeleton;

import app.ads2.BallList;

import math.Quaternion;
import math.Vector3;

public class BoneTimeline {
	public Bone bone;
	public BallList<Keyframe<Vector3>> translateTimelines = null;
	public BallList<Keyframe<Quaternion>> colorTimelines = null;
	public BallList<Keyframe<Vector3>> scaleTimelines = null;
}
