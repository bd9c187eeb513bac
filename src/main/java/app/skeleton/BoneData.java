/*
 * Bone data matched by owner, index and integer x and y. updateMatrix has the owner fill a shared
 * scratch Transform for x and y, passes translation and scale through it, and stores the length of
 * scale in rotation.
 */
package app.skeleton;

import app.graphics.Skeleton;

import geometry.Transform;

import math.Vector3;

public class BoneData {
	public String name;
	public int index;
	public Skeleton owner;
	public final Vector3 translation = new Vector3();
	public final Vector3 scale = new Vector3();
	public float rotation = -1;

	public boolean matches (BoneData other) {
		if (other == this) {
			return true;
		}
		// Name, translation, scale and rotation are ignored, and owner is compared by reference.
		return other != null && other.owner == owner && other.index == index && other.x == x && other.y == y;
		}

	@Override
	public boolean equals (Object o) {
		if (o == null) {
				return false;
			}
		if (o == this) {
			return true;
		}
		if (!(o instanceof BoneData)) {
			return false;
		}
		return matches((BoneData)o);
	}
	
	/**
	 * One scratch Transform is shared by every instance.
	 */
	private static final Transform tempMatrix = new Transform();
	public int x;
	public int y;
	
	public void updateMatrix() {
		
		owner.apply(tempMatrix, x, y);
		tempMatrix.setTranslation(translation);
		tempMatrix.transformPoint(scale).scale(0.5f);
		rotation = scale.length();
	}
	}
