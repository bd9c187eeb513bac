/*
 * Named scene with three keyframe lists: frames and effects hold n_2 values, and timings hold j_2
 * values.
 */
package config;

import app.ads2.BallList;
import math.j_2;
import math.n_2;

public class Scene {
    public String name;

    public BallList<Keyframe<n_2>> frames;
    public BallList<Keyframe<j_2>> timings;
    public BallList<Keyframe<n_2>> effects;
}
