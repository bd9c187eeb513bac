/*
 * Stores an int as two parts: a random offset from RandomUtil.randInt(1, 512) and down = value -
 * up, so neither raw field holds the value itself. value() adds the two parts back together. Every
 * set, add and sub picks a new offset and then notifies valueSetCall if it is present.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.util.RandomUtil;

public class MaskInt {
    int up, down;
    public CallBackObj<MaskInt> valueSetCall;

    public MaskInt() {

    }

    public MaskInt(int value) {
        set(value);
    }

    public void add(int value) {
        set(value() + value);
    }

    public void set(int value) {
        up = RandomUtil.randInt(1, 512);
        down = value - up;
        if (valueSetCall != null) {
            valueSetCall.call(this);
        }
    }

    public void sub(int value) {
        set(value() - value);
    }

    public int value() {
        return up + down;
    }

}
