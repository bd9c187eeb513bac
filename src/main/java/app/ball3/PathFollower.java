/*
 * Moves a ball into a chain on the track in two timed phases. The constructor records where the
 * ball starts, finds the anchor and its neighbor in the stage's enemy list, and computes an
 * overshoot point past the target position. Each call to a advances time, moves the ball out
 * toward the overshoot point and then back to the target, keeps it apart from the chain ball
 * behind it, and pushes the one ahead along the path. When the total duration has elapsed, the
 * ball is placed at startIndex and the action reports completion.
 */
package app.ball3;

import app.ads2.BallList;
import app.ads2.BuildConfig;
import app.ball.RollBall;
import math.TrigUtil;
import math.m_2;

/**
 * 将小球沿弧线送入轨迹的动作。
 */
public class PathFollower extends q4.a_2 {
    final float startX;
    final float startY;
    final int startIndex;

    /**
     * Set once hitChain has run, so it runs at most once per move.
     */
    boolean linked;
    float elapsed;
    float secondDuration;
    float firstDuration;
    float totalDuration;

    StageController stage;
    RollBall ball;
    RollBall anchor;

    float originX;
    float originY;
    int anchorIndex;
    boolean forward;
    RollBall neighbor;
    float offsetX;
    float offsetY;

    /**
     * Origin is the ball's current position. The neighbor is the list entry before the anchor when
     * startIndex is at or before the anchor's index, otherwise the entry after it; an anchor
     * missing from the list clears forward.
     */
    public PathFollower(StageController stage, RollBall ball, RollBall anchor, float startX, float startY, int startIndex) {
        this.totalDuration = (this.secondDuration = BuildConfig.secondDuration) + (this.firstDuration = BuildConfig.firstDuration);
        this.stage = stage;
        this.ball = ball;
        this.anchor = anchor;
        this.startX = startX;
        this.startY = startY;
        this.startIndex = startIndex;
        this.originX = ball.getX(1);
        this.originY = this.ball.getY(1);
        this.anchorIndex = stage.getEnemies().indexOf(anchor, true);
        if (startIndex <= anchor.getIndex()) {
            this.forward = true;
            if (this.anchorIndex < 0) {
                this.forward = false;
            }
            if (this.anchorIndex > 0) {
                this.neighbor = stage.getEnemies().get(this.anchorIndex - 1);
            }
        } else if (this.anchorIndex < stage.getEnemies().size - 1) {
            this.neighbor = stage.getEnemies().get(this.anchorIndex + 1);
        }
        float angle = TrigUtil.atan2(startY - this.originY, startX - this.originX);
        // The overshoot point lies on the line from origin through the target, arcOffset past it;
        // origin (0, 0), target (100, 0) and arcOffset 20 give (120, 0) and an offset of (20, 0).
        float length = m_2.i(startX - this.originX, startY - this.originY) + BuildConfig.arcOffset;
        float endX = (TrigUtil.cos(angle) * length) + this.originX;
        float endY = (TrigUtil.sin(angle) * length) + this.originY;
        this.offsetX = endX - startX;
        this.offsetY = endY - startY;
    }

    /**
     * Calls hitChain only for the recorded neighbor, and only the first time.
     */
    private void tryLink(RollBall target) {
        if (this.linked) {
            return;
        }
        RollBall neighborBall = this.neighbor;
        if (target == neighborBall) {
            this.stage.hitChain(neighborBall, this.ball);
            this.linked = true;
        }
    }

    /**
     * First phase interpolates from origin to the overshoot point over firstDuration; second phase
     * returns to the target over secondDuration. Returns false until totalDuration has elapsed.
     */
    @Override
    public boolean a(float delta) {
        float x;
        float y;
        this.elapsed += delta;
        if (this.elapsed < this.firstDuration) {
            float ratio = this.elapsed / this.firstDuration;
            if (ratio > 1.0f) {
                ratio = 1.0f;
            }
            x = math.Color2.INSTANCE.interpolate(this.originX, this.startX + this.offsetX, ratio);
            y = math.Color2.INSTANCE.interpolate(this.originY, this.startY + this.offsetY, ratio);
        } else {
            float ratio2 = (this.elapsed - this.firstDuration) / this.secondDuration;
            if (ratio2 > 1.0f) {
                ratio2 = 1.0f;
            }
            x = math.Color2.INSTANCE.interpolate(this.startX + this.offsetX, this.startX, ratio2);
            y = math.Color2.INSTANCE.interpolate(this.startY + this.offsetY, this.startY, ratio2);
        }
        float ratio3 = this.elapsed / this.totalDuration;
        if (ratio3 > 1.0f) {
            ratio3 = 1.0f;
        }
        RollBall first = this.forward ? this.anchor : this.neighbor;
        RollBall last = this.forward ? this.neighbor : this.anchor;
        if (last == null) {
            last = null;
        }
        // When m_2.i of the offset from the ball behind is below 60, the ball is moved to 60 along
        // that direction, and touching that ball may link the chain.
        if (last != null) {
            float ox = last.getX(1);
            float oy = last.getY(1);
            float diffX = x - ox;
            float diffY = y - oy;
            if (m_2.i(diffX, diffY) < 60.0f) {
                float angle = TrigUtil.atan2(diffY, diffX);
                x = ox + (TrigUtil.cos(angle) * 60.0f);
                y = oy + (TrigUtil.sin(angle) * 60.0f);
                tryLink(last);
            }
        }
        this.ball.setPosition(x, y, 1);
        if (first != null) {
            float fx = first.getX(1);
            float fy = first.getY(1);
            float diffX2 = fx - x;
            float diffY2 = fy - y;
            int index = first.getIndex();
            // The walk along path indices is bounded both by 30 indices past startIndex and by the
            // path's end.
            int max = Math.min(this.startIndex + 30 - index, this.stage.pathLength() - index);
            int steps = 0;
            while (steps < max && m_2.i(diffX2, diffY2) < 60.0f) {
                int base = index;
                int index2 = base + 1;
                if (index2 >= this.stage.pathLength()) {
                    break;
                }
                BallList<Float> point = this.stage.getPathPoint(index2);
                diffX2 = point.get(0).floatValue() - x;
                diffY2 = point.get(1).floatValue() - y;
                tryLink(first);
                steps++;
                index = index2;
            }
            if (index > first.getIndex()) {
                int idx = index;
                // The ball ahead advances at most 4 indices per frame; if the walk reaches index
                // 17 from 10, it moves only to 14.
                if (idx - first.getIndex() > 4) {
                    idx = first.getIndex() + 4;
                }
                first.loadLevel(idx, this.stage.getPathSamples());
            }
        }
        if (ratio3 < 1.0f) {
            return false;
        }
        // The ball takes its final slot on the path only after the whole animation.
        this.stage.placeEnemy(this.ball, this.startIndex);
        return true;
    }
}
