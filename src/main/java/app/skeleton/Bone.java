/*
 * A node in a bone tree. Each bone holds position, color and scale values, a local matrix, and a
 * world matrix formed from its parent's world matrix and its own local one. updateTransforms
 * visits the parent before its children, so a child reads a parent world matrix already set in
 * that pass. updateBones then fills each binding's matrices from world matrices.
 */
package app.skeleton;

import app.ads2.BallList;
import app.ads2.SkeletonException;

import com.badlogic.gdx.math.Matrix4;

import java.util.Iterator;

import math.Quaternion;
import math.Vector3;

public class Bone {
	public String name;

	protected Bone parent;
	private final BallList<Bone> children = new BallList(2);

	public boolean localValid;
	public boolean inheritTransform = true;

	public final Vector3 position = new Vector3();
	public final Quaternion color = new Quaternion(0, 0, 0, 1);
	public final Vector3 scale = new Vector3(1, 1, 1);

	public final Matrix4 localTransform = new Matrix4();
	public final Matrix4 worldTransform = new Matrix4();

	public BallList<BoneBinding> slots = new BallList(2);

	/**
	 * Checks every bone at this level before searching any subtree, so a direct match beats a
	 * deeper one; returns null when nothing matches.
	 */
	public static Bone findBone(BallList<Bone> bones, String name, boolean recursive, boolean ignoreCase) {
		int i, n;
		if (ignoreCase) {
			for (i = 0, n = bones.size; i < n; i++) {
				Bone bone = bones.get(i);
				if (bone.name.equalsIgnoreCase(name)) {
					return bone;
				}
			}
		} else {
			for (i = 0, n = bones.size; i < n; i++) {
				Bone bone = bones.get(i);
				if (bone.name.equals(name)) {
					return bone;
				}
			}
		}
		if (recursive) {
			for (i = 0, n = bones.size; i < n; i++) {
				Bone bone = findBone(bones.get(i).children, name, true, ignoreCase);
				if (bone != null) {
					return bone;
				}
			}
		}
		return null;
	}

	public <T extends Bone> int addChild(T child) {
		return addChildAt(-1, child);
	}

	public void updateBones(boolean recursive) {
		// Bindings with no pose, no matrices, or a pose count that differs from the matrix count
		// are skipped silently.
		Iterator itr = slots.iterator();
		while (itr.hasNext()) {
			BoneBinding b = (BoneBinding) itr.next();
			if (b.pose == null) {
				continue;
			}
			if (b.matrices == null) {
				continue;
			}
			if (b.pose.count != b.matrices.length) {
				continue;
			}
			for (int i = 0; i < b.pose.count; i++) {
				// Uses each pose bone's stored worldTransform as is, so transforms should be
				// updated before this call.
				b.matrices[i].p(b.pose.bones[i].worldTransform).k(b.pose.offsets[i]);
			}
		}
		if (recursive) {
			itr = children.iterator();
			while (itr.hasNext()) {
				((Bone)itr.next()).updateBones(true);
			}
		}
	}

	public Matrix4 getLocalTransform() {
		// While localValid is false the matrix is rebuilt on every call; when it is true, the
		// stored matrix is returned unchanged.
		if (!localValid) {
			localTransform.r(position, color, scale);
		}
		return localTransform;
	}

	public void updateTransforms(boolean recursive) {
		getLocalTransform();
		getWorldTransform();
		if (recursive) {
			Iterator itr = children.iterator();
			while (itr.hasNext()) {
				((Bone)itr.next()).updateTransforms(true);
			}
		}
	}

	public Matrix4 getWorldTransform() {
		// Reads the parent's stored worldTransform without recomputing it; with no parent or
		// inheritTransform off, only the local matrix is used.
		if ((this.inheritTransform) && (this.parent != null)) {
			worldTransform.p(this.parent.worldTransform).k(this.localTransform);
		} else {
			worldTransform.p(localTransform);
		}

		return worldTransform;
	}

	public Bone getParent() {
		return this.parent;
	}

	public <T extends Bone> int addChildAt(int index, T child) {
		// walk up the ancestors so a bone cannot become its own descendant
		Bone cur = this;
		// The walk starts at this, so adding a bone to itself also throws.
		while (cur != null) {
			if (cur == child) {
				throw new SkeletonException("Cannot add a parent as a child");
			}
			cur = cur.getParent();
		}

		// Detaching first keeps a bone in one children list; re-adding to the same parent removes
		// it before the index is checked.
		Bone currentOwner = child.getParent();
		if ((currentOwner != null) && (!currentOwner.removeChild(child))) {
			throw new SkeletonException("Could not remove child from its current parent");
		}

		// An index below 0, or at or past the size, appends; with 3 children, index 7 becomes 3
		// and 3 is returned.
		if ((index < 0) || (index >= this.children.size)) {
			index = this.children.size;
			this.children.add(child);
		} else {
			this.children.insert(index, child);
		}

		child.parent = this;

		return index;
	}

	public <T extends Bone> boolean removeChild(T child) {
		// When the child is not found, its parent link is left unchanged and false is returned.
		if (!this.children.removeValue(child, true)) {
			return false;
		}
		child.parent = null;
		return true;
	}
}
