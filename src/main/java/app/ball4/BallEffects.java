/*
 * Applies what happens when each kind of special ball on the track is hit: most handlers mark the
 * ball cleared, remove it from the shared ball list and the scene, play its effect through the
 * animator, and award points through addCommonScore. chainCount is shared across all handlers:
 * every award raises it, and the next common award grows with it, so callers reset it with
 * setChainCount. Several ball kinds use the integer flags field as their own state: a one-hit
 * guard (egg, flower, shell), a hit counter (ore, barrel) or a colour bit set (tricolor).
 * Follow-up collision checks and field updates run 0.2 or 0.5 seconds later through scheduled
 * actions rather than immediately.
 */
package app.ball4;

import app.actions.Actions;
import app.ads2.BallList;
import app.ball.RollBall;
import app.ball.SeekBall;
import app.ball2.ButterflyBallRenderer;
import app.ball2.EggBallRenderer;
import app.ball2.FlowerBallRenderer;
import app.ball2.ShellBallRenderer;
import app.ball2.TricolorBallRenderer;
import app.ball2.WoodBallRenderer;
import app.ball3.StageController;
import app.core.SoundManager;
import app.hero.Hero;
import app.cylarix.SoundEffects;
import app.scene.Actor;
import game.ballpush.BallType;
import game.ballpush.GameSession;
import game.ballpush.PushMode;
import game.model.ObstacleType;
import game.util.SceneUtil;

import java.util.Iterator;

public class BallEffects {
    /**
     * Number of awards since the last reset; addCommonScore pays (chainCount + 1) * 10, so
     * successive awards give 10, 20, 30 and so on.
     */
    private int chainCount = 0;
    private final StageController scene;
    private final BattleScene context;
    private final GameSession stage;
    private final GameLayer effects;
    /**
     * Taken from the scene once in the constructor; index lookups and removals in several handlers
     * go through this cached list.
     */
    private final BallList<RollBall> balls;
    private final BallEffectAnimator animator;

    public BallEffects(StageController scene, BattleScene context, GameSession session, GameLayer layer, ComboHandler comboHandler) {
        this.scene = scene;
        this.context = context;

        this.stage = session;

        this.effects = layer;
        this.balls = scene.getBalls();
        this.animator = context.overlay;
    }

    /**
     * Shows the points at (x, y), pulses the score panel there and raises chainCount by one, so
     * every award, bonus awards included, lengthens the chain.
     */
    private void addScore(float x, float y, int basePoints) {
        effects.addPointAt(basePoints, x, y);
        context.stageController.getScorePanel().pulseAt(x, y);
        setChainCount(chainCount + 1);
    }

    /**
     * Does nothing unless b is true; otherwise the award is placed 60 units along y from the ball.
     * Example: with chainCount 2 it pays 30 points and leaves chainCount at 3. The debug line is
     * only logged for balls that are not push balls.
     */
    private void addCommonScore(RollBall ball, boolean b) {
        if (!b) {
            return;
        }
        addScore(ball.getX(1), ball.getY(1) + 60.0F, (chainCount + 1) * 10);
        if (stage.config.isDebug() && !ball.isPushBall()) {
            context.stageController.getDebugConsole()
                    .log("debug|addCommonScore|" + stage.config.id + "|" + ball.getColorId());
        }
    }

    private void clearEffects() {
        stage.spawner.clear();
    }

    // Walks from start in the given direction and collects neighbours that can explode and sit close on the path.
    private void collectConnected(int start, int step, int prevIndex, BallList<RollBall> found) {
        // Recursion stops at either end of the list, at a removed neighbour, or at the first
        // neighbour that cannot explode or whose path index differs by 33 or more from the last
        // accepted one. Example: with prevIndex 100, a neighbour at 130 is added and becomes the
        // reference; the next one at 170 differs by 40 and ends the walk.
        int next = start + step;
        if (next >= 0 && next < balls.size) {
            RollBall neighbor = balls.get(next);
            if (neighbor.isRemoved()) {
                return;
            }

            if (neighbor.canExplode() && Math.abs(neighbor.getPathIndex() - prevIndex) < 33) {
                found.add(neighbor);
                collectConnected(next, step, neighbor.getPathIndex(), found);
            }
        }
    }

    /**
     * Run from the timed sequence in onPearl to start the shell breaking.
     */
    private static void releaseBall(RollBall ball) { ShellBallRenderer.startBreaking(ball); }

    /**
     * Puts flags back to 1 so that the next onPearl hit takes the non-clearing branch again.
     */
    private static void markPending(RollBall ball) { ball.flags = 1; }

    /**
     * Delayed end of a barrel ball: it scores first, then drops pending actions, removes the ball
     * from the list and the scene, and counts hits within a radius of 120 around its last position
     * before refreshing the field.
     */
    private void finishBall(RollBall ball, boolean b) {
        SoundEffects.playBomb();
        addCommonScore(ball, b);
        ball.clearActions();
        ball.setCleared(true);
        scene.getBalls().removeValue(ball, true);
        ball.remove();
        animator.showWoodBallEffect(ball);
        scene.countHitsInRadius(ball.getX(1), ball.getY(1), 120.0F);
        scene.refreshField();
    }

    /**
     * Runs the scene controller on the effects layer after the given delay in seconds.
     */
    private void updateWave(float delay) { effects.runAfter(delay, scene);
    }

    // ==================== 对外接口方法 ====================

    public void setChainCount(int count) { this.chainCount = count; }

    /**
     * Only an active ball is handled; deactivating it first makes any repeated call a no-op, and a
     * collision check follows 0.5 seconds later.
     */
    public void flashBall(RollBall ball) {
        if (!ball.status.isActive()) {
            return;
        }
        ball.status.deactivate();
        context.schedule(Actions.delay(0.5F, Actions.run(scene::checkCollisions)));
    }

    /**
     * Besides the usual removal and score, records a cleared Bird obstacle and updates the wave
     * after 0.5 seconds.
     */
    public void onBird(RollBall ball, boolean b) {
        ball.setCleared(true);
        scene.getBalls().removeValue(ball, true);
        ball.remove();
        animator.showBirdBallEffect(ball);
        addCommonScore(ball, b);
        updateWave(0.5F);
        stage.state.recordCleared(ObstacleType.Bird);
    }

    public void onBirdEgg(RollBall ball, boolean scored) {
        SoundManager.playEffect("sound/se/birdEggBalls.mp3");
        // flags == 1 works as a one-hit guard: that hit only resets flags to 0 and keeps the ball,
        // and the sound plays on both hits.
        if (ball.flags == 1) {
            ball.flags = 0;
            return;
        }

        // Pending actions are dropped before removal so that none of them run on a ball that has
        // left the list.
        ball.clearActions();
        ball.setCleared(true);
        scene.getBalls().removeValue(ball, true);
        animator.showBirdEggEffect(ball);
        EggBallRenderer.removeEgg(ball);
        ball.remove();
        addCommonScore(ball, scored);
        context.schedule(Actions.delay(0.5F, Actions.run(scene::checkCollisions)));
    }

    public void onSimple(RollBall ball, boolean scored) {
        ball.setCleared(true);
        scene.getBalls().removeValue(ball, true);
        ball.remove();
        animator.showBubbleBallEffect(ball);
        addCommonScore(ball, scored);
    }

    /**
     * Only caged balls react: the cage breaks but the ball stays, and collisions are checked again
     * after 0.5 seconds.
     */
    public void onCheckExplode(RollBall ball) {
        if (ball.hasCage()) {
            ball.breakCage();
            animator.showCageEffect(ball);
            context.schedule(Actions.delay(0.5F, Actions.run(scene::checkCollisions)));
        }
    }

    public void onButterfly(RollBall ball, boolean scored) {
        // While flags is 1 the hit is ignored entirely, with no sound, score or change to flags.
        if (ball.flags == 1) {
            return;
        }
        SoundManager.playEffect("sound/se/butterflyBallEliminate.mp3");
        addCommonScore(ball, scored);
        ball.setCleared(true);
        scene.getBalls().removeValue(ball, true);
        ball.remove();
        ButterflyBallRenderer.removeAnim(ball);
        animator.showChomperEffect(ball);
    }

    public void onPush(RollBall ball, boolean isPerfect, boolean b) {
        // Balls with a negative path index or that are not push balls are left untouched.
        if (ball.getPathIndex() < 0 || !ball.isPushBall()) {
            return;
        }
        ball.setCleared(true);
        addCommonScore(ball, b);
        if (isPerfect) {
            context.showColorBurst(ball.getColorId(), ball.getX(1), ball.getY(1));
        }
        if (stage.config.isDebug() && !ball.isPushBall()) {
            context.stageController.getDebugConsole()
                    .log("debug|addCommonScore|" + stage.config.id + "|" + ball.getColorId());
        }
        BallType ballType = ball.getBallType();
        Hero hero = context.getHero();
        // Only these five types trigger a push mode or a hero launch at the ball's position; any
        // other type, such as NOMARL, falls through with no effect.
        switch (ballType) {
            case BACK:
                effects.applyPush(PushMode.BackPush);
                break;
            case STOP:
                effects.applyPush(PushMode.StopPush);
                break;
            case SLOWLYSPEED:
                effects.applyPush(PushMode.SlowPush);
                break;
            case BOOM:
                hero.launch(ball.getX(1), ball.getY(1), BallType.BOOM, false);
                break;
            case LASER:
                hero.launch(ball.getX(1), ball.getY(1), BallType.LASER, false);
                break;
        }

        BallType normal = BallType.NOMARL;
        // Non-normal types earn a fixed 100-point bonus; because it goes through addScore it also
        // raises chainCount.
        if (ballType != normal) { addScore(ball.getX(1), ball.getY(1) + 60.0F, 100); }
        if (ball.hasFirefly()) {
            context.releaseFirefly(ball.getX(1), ball.getY(1));
            SoundEffects.playFireflyFly();
        }
        if (ballType != normal) { context.showColorBurst(ball.getColorId(), ball.getX(1), ball.getY(1)); }
        // One more raise on top of the awards: a scored BOOM ball starting at chainCount 0 pays
        // 10, then 100, and leaves chainCount at 3.
        chainCount++;
    }

    /**
     * Only a ball with a spring reacts; the spring is released, the ball stays, and collisions are
     * checked after 0.5 seconds.
     */
    public void onSpring(RollBall ball) {
        if (ball.hasSpring()) {
            ball.releaseSpring();
            context.schedule(Actions.delay(0.5F, Actions.run(scene::checkCollisions)));
        }
    }

    public void onFlower(RollBall ball, boolean scored) {
        // First hit with flags 1 reopens the flower, resets flags to 0 and keeps the ball; the
        // next hit clears it.
        if (ball.flags == 1) {
            SoundManager.playEffect("sound/se/flower_open.mp3");
            ball.flags = 0;
            FlowerBallRenderer.resetFlower(ball);
            return;
        }
        ball.setCleared(true);
        scene.getBalls().removeValue(ball, true);
        ball.remove();
        FlowerBallRenderer.removeFlower(ball);
        animator.showFlowerEffect(ball);
        addCommonScore(ball, scored);
        context.schedule(Actions.delay(0.5F, Actions.run(scene::checkCollisions)));
    }

    public void onSwap(RollBall ball, boolean scored) {
        animator.showDiamondEffect(ball);
        ball.setCleared(true);
        scene.getBalls().removeValue(ball, true);
        ball.remove();
        addCommonScore(ball, scored);
    }

    /**
     * The ball is removed from the list only when reinsert is true, but it is marked exploded and
     * cleared either way; the spawner is cleared and a Lava clear is recorded.
     */
    public void onLava(RollBall ball, boolean reinsert, boolean scored) {
        animator.showLavaBallEffect(ball);
        if (reinsert) {
            balls.removeValue(ball, true);
            ball.remove();
        }
        ball.setExploded(true);
        ball.setCleared(true);
        clearEffects();
        addCommonScore(ball, scored);
        updateWave(0.2F);
        stage.state.recordCleared(ObstacleType.Lava);
    }

    public void onChain(RollBall ball, boolean reinsert, boolean scored) {
        // Spreads from the ball to both sides while neighbours can conduct and sit within 32 path
        // indices of the last ball taken, marking each one cleared and counting them.
        if (!ball.isRemoved()) {
            ball.setCleared(true);
            int center = balls.indexOf(ball, true);
            int leftPos = center - 1;
            int leftValue = ball.getPathIndex();
            int rightValue = ball.getPathIndex();
            int leftmostValue = ball.getPathIndex();
            int count = 1;

            while (leftPos >= 0) {
                RollBall neighbor = this.balls.get(leftPos);
                // Walking left, the gap is neighbour minus reference; walking right, reference
                // minus neighbour, so each side measures against the previous ball taken on that
                // side.
                if (neighbor.getPathIndex() - leftValue <= 32 && neighbor.canConduct()) {
                    neighbor.setCleared(true);
                    leftmostValue = neighbor.getPathIndex();
                    count++;
                    leftPos--;
                    leftValue = leftmostValue;
                } else {
                    break;
                }
            }

            int rightPos = center + 1;
            while (rightPos < balls.size) {
                RollBall neighbor = balls.get(rightPos);

                if (rightValue - neighbor.getPathIndex() <= 32 && neighbor.canConduct()) {
                    neighbor.setCleared(true);
                    rightValue = neighbor.getPathIndex();
                    count++;
                    rightPos++;
                    leftValue = rightValue;
                } else {
                    break;
                }
            }
            // Hit radius grows with the chain: a single ball gives 70, three balls give 190.
            int height = (count - 1) * 60 + 70;
            // Path index halfway between both ends, e.g. leftmost 200 and rightmost 120 give 40 +
            // 120 = 160.
            int midValue = (leftmostValue - rightValue) / 2 + rightValue;

            // Falls back to the ball's own position when the midpoint is not a valid path-point
            // index.
            if (midValue >= 0 && midValue < scene.getPathPoints().size) {
                // A path point is stored as a list with x at index 0 and y at index 1.
                BallList<Float> point = (BallList) scene.getPathPoints().get(midValue);
                scene.countHitsInRadius(point.get(0).floatValue(), point.get(1).floatValue(), height);
                animator.showLightningEffect(point.get(0).floatValue(), point.get(1).floatValue(), count);
            } else {
                float ox = ball.getX(1);
                float oy = ball.getY(1);
                scene.countHitsInRadius(ox, oy, height);
                animator.showLightningEffect(ox, oy, count);
            }
        }

        // Only with reinsert does the ball leave the list, followed by a field refresh and
        // clearing of dying balls.
        if (reinsert) {
            this.balls.removeValue(ball, true);
            ball.remove();
            scene.refreshField();
            scene.clearDying();
        }

        ball.setExploded(true);
        if (scored) {
            addCommonScore(ball, scored);
        }

        context.schedule(Actions.delay(0.2F, Actions.run(scene::checkCollisions)));
    }

    public void applyColor(RollBall ball, int color, boolean scored) {
        // Any colour outside 0 to 5 becomes -1, which takes the removal branch below with no
        // score.
        if (color < 0 || color > 5) {
            color = -1;
        }
        animator.showMagicBallEffect(ball);
        if (color < 0) {
            ball.setExploded(false);
            ball.setCleared(true);
            balls.removeValue(ball, true);
            scene.getLinks().remove(ball);
            ball.remove();
            updateWave(0.5F);
        } else {
            // Scores, recolours the ball, then spreads the colour to the unlocked neighbours just
            // before and after it whose colour id is 92; each recoloured neighbour searches again
            // from its own place.
            addCommonScore(ball, scored);
            ball.resetState(color);
            int idx = balls.indexOf(ball, true);
            int value = ball.getPathIndex();
            RollBall above = scene.getEnemyAfter(idx, value);
            if (above != null && !above.isLocked() && above.getColorId() == 92) {
                applyColor(above, color, scored);
            }

            RollBall below = scene.getEnemyBefore(idx, value);
            if (below != null && !below.isLocked() && below.getColorId() == 92) {
                applyColor(below, color, scored);
            }
        }
    }

    public void onDecay(RollBall ball, boolean scored) {
        animator.showOreBallEffect(ball);
        // flags counts remaining hits: above 1 it is lowered and the ball stays, so a ball with
        // flags 3 clears on the third hit; the effect shows on every hit.
        int flags = ball.flags;
        if (flags > 1) {
            ball.flags = flags - 1;
            return;
        }
        ball.setCleared(true);
        scene.getBalls().removeValue(ball, true);
        ball.remove();
        addCommonScore(ball, scored);
    }

    public void onPearl(RollBall ball, boolean scored) {
        // Opening hit: the shell restores and, unless the stage has finished, waits 6 seconds,
        // starts breaking, waits the shell's own duration, then sets flags back to 1.
        if (ball.flags == 1) {
            SoundManager.playEffect("sound/se/pearlBalls_open.mp3");
            ball.flags = 0;
            ShellBallRenderer.startRestoring(ball);

            if (stage.state.isFinished()) {
                return;
            }

            ball.addAction(Actions.sequence(
                    Actions.delay(6.0F),
                    Actions.run(() -> releaseBall(ball)),
                    Actions.delay(ShellBallRenderer.getShellValue(ball)),
                    Actions.run(() -> markPending(ball))
            ));
            return;
        }
        ball.clearActions();
        ball.setCleared(true);
        scene.getBalls().removeValue(ball, true);
        ball.remove();
        ShellBallRenderer.removeShell(ball);
        animator.showShellBallEffect(ball);
        addCommonScore(ball, scored);
        context.schedule(Actions.delay(0.5F, Actions.run(scene::checkCollisions)));
    }

    public void onLinkNeighbors(RollBall ball, boolean reinsert, boolean scored) {
        if (!ball.isRemoved()) {
            ball.setCleared(true);
            int[] neighbors = new int[2];
            int index = balls.indexOf(ball, true);
            neighbors[0] = index - 1;
            neighbors[1] = index + 1;
            int value = ball.getPathIndex();

            // Raises the status of the direct left and right neighbours by one when within 36 path
            // indices; the break means that a left neighbour too far away also stops the right one
            // from being checked.
            for (int k = 0; k < 2; k++) {
                int pos = neighbors[k];
                if (pos >= 0 && pos < balls.size) {
                    RollBall neighbor = balls.get(pos);
                    if (Math.abs(neighbor.getPathIndex() - value) > 36) {
                        break;
                    }
                    neighbor.status.increase(1);
                }
            }

            animator.showSnowBallEffect(ball);
            SoundEffects.playIceBreak();
        }

        if (reinsert) {
            this.balls.removeValue(ball, true);
            ball.remove();
            scene.refreshField();
            scene.clearDying();
        }

        ball.setExploded(true);
        addCommonScore(ball, scored);
        context.schedule(Actions.delay(0.2F, Actions.run(scene::checkCollisions)));
    }

    public void onTricolor(RollBall ball, int prefer) {
        SoundManager.playEffect("sound/se/tricolorBall.mp3");
        // A prefer of -1 picks a random remaining colour to remove.
        if (prefer == -1) {
            prefer = TricolorBallRenderer.pickRandomColor(ball);
            TricolorBallRenderer.removeColor(ball, prefer);
        } else {
            TricolorBallRenderer.removeColor(ball, prefer);
        }
        context.showColorBurst(prefer, ball.getX(1), ball.getY(1));
        // flags is read as a colour bit set; once exactly one bit is left, the ball becomes that
        // colour.
        if (Integer.bitCount(ball.flags) == 1) { ball.resetState(TricolorBallRenderer.firstColor(ball)); }
    }

    public void onExplodeChain(RollBall ball, boolean scored) {
        if (ball.isRemoved()) {
            return;
        }
        // Index is read before removal, so afterwards index - 1 is the previous ball and index is
        // the ball that followed.
        int index = balls.indexOf(ball, true);
        ball.setExploded(false);
        ball.setCleared(true);
        balls.removeValue(ball, true);
        ball.remove();
        BallList<RollBall> chain = new BallList<>();
        // The first call starts at index - 1 and steps forward to the following ball; the second
        // steps back from index to the previous ball.
        collectConnected(index - 1, 1, ball.getPathIndex(), chain);
        collectConnected(index, -1, ball.getPathIndex(), chain);
        if (chain.size > 0) {
            Iterator iterator = chain.iterator();

            while (iterator.hasNext()) {
                RollBall linked = (RollBall) iterator.next();
                linked.setCleared(true);
                linked.setExploded(false);
                balls.removeValue(linked, true);
                linked.remove();
                animator.showRocketEffect(linked);
                addCommonScore(linked, scored);
                // Every chained ball spawns a seek ball at its centre; one more appears halfway
                // towards the first chained ball and a last one at this ball, so a chain of n
                // gives n + 2.
                SeekBall seek = new SeekBall(context.stageController);
                context.addEntity(seek);
                SceneUtil.setOriginToCenterOf(seek, linked);
            }

            SeekBall seek = new SeekBall(context.stageController);
            context.addEntity(seek);
            SceneUtil.setOriginToCenterOf(seek, ball);
            Actor first = chain.get(0);
            seek.moveBy((first.getX() - ball.getX()) / 2.0F, (first.getY() - ball.getY()) / 2.0F);
            chain.clear();
        }

        animator.showRocketEffect(ball);
        addCommonScore(ball, scored);
        context.schedule(Actions.delay(0.2F, Actions.run(scene::checkCollisions)));
        SeekBall seek = new SeekBall(context.stageController);
        context.addEntity(seek);
        SceneUtil.setOriginToCenterOf(seek, ball);
        scene.refreshField();
        scene.clearDying();
    }

    public void onBarrel(RollBall ball, boolean scored) {
        // flags counts hits left; at 0 the hit is ignored. When a hit brings it to 0, particles
        // play and the ball is finished 3 seconds later.
        if (ball.flags == 0) { return; }

        SoundManager.playEffect("sound/se/barrelBall.mp3");
        animator.showWoodBallEffect(ball);
        if (--ball.flags == 0) {
            WoodBallRenderer.playPontoonParticle(ball);

            BallEffects self = this;
            ball.addAction(Actions.delay(3.0F, Actions.run(() ->
                self.finishBall(ball, scored)
            )));
        }
    }
}
