/*
 * Keeps a scene2d group following a Spine bone. attachToBone records the bone's world scale and
 * rotation as a baseline. Each draw then moves the group's center to the bone's world position
 * plus the x/y offset, and applies scale and rotation relative to that baseline. attachToBone must
 * run before draw, because draw reads the bone.
 */
package com.badlogic.gdx.spine.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.Bone;

public class BoneGroup extends Group {
    Bone bone;
    float rotationOff, xOff, yOff, scaleXOff, scaleYOff;

    public void attachToBone (Bone bone) {
        this.bone = bone;
        scaleXOff = bone.getWorldScaleX();
        scaleYOff = bone.getWorldScaleY();
        rotationOff = bone.getWorldRotationX();
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        // The group's center sits on the bone position plus the offset.
        this.setPosition(bone.getWorldX() + xOff, bone.getWorldY() + yOff, Align.center);
        // Scale and rotation are relative to the values recorded at attach time. A world scale of
        // 2 at attach and 3 now gives a group scale of 1.5; a rotation of 30 at attach and 45 now
        // gives 15 degrees.
        this.setScale(bone.getWorldScaleX() / scaleXOff, bone.getWorldScaleY() / scaleYOff);
        this.setRotation(bone.getWorldRotationX() - rotationOff);

        super.draw(batch, parentAlpha);
    }

    public Bone getAttachedBone () {
        return bone;
    }

    public float getXOff () {
        return xOff;
    }

    public float getYOff () {
        return yOff;
    }

    public void setPositionOff (float x, float y) {
        this.xOff = x;
        this.yOff = y;
    }
}
