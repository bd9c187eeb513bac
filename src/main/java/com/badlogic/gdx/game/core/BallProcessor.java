/*
 * Offers a ball to handlers in constructor order, stopping at the first that returns true;
 * handleBall reports whether any handler took it.
 */
package com.badlogic.gdx.game.core;

import com.badlogic.gdx.game.ball.RollBall;

import java.util.ArrayList;
import java.util.Arrays;

public class BallProcessor {
    protected final ArrayList<IHandleBall> iHandleArrayList = new ArrayList<>();

    public BallProcessor(IHandleBall... list) {
        iHandleArrayList.addAll(Arrays.asList(list));
    }

    public boolean handleBall(RollBall ball) {
        for (IHandleBall iHandle : iHandleArrayList) {
            if (iHandle.handleBall(ball)) {
                return true;
            }
        }
        return false;
    }

    public interface IHandleBall {
        boolean handleBall(RollBall ball);
    }
}
