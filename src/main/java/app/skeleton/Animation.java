/*
 * A named animation: per-bone timelines plus a duration.
 */
package app.skeleton;

import app.ads2.BallList;

public class Animation {
	public String name;
	public BallList<BoneTimeline> boneTimelines = new BallList();
	public float duration;
}
