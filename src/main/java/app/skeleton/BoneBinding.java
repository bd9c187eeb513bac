/*
 * Links bone data and a material set to a pose and the matrices updateBones fills.
 */
package app.skeleton;

import app.ads2.Pose;
import app.flag.MaterialSet;

import com.badlogic.gdx.math.Matrix4;

public class BoneBinding {
	public BoneData data;
	public MaterialSet slot;
	public Pose<Bone, Matrix4> pose;
	public Matrix4[] matrices;
	public boolean enabled = true;

}
