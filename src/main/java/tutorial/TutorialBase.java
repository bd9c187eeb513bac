/*
 * Provides the shared lifecycle and drawing helpers for the guided tutorials. attach must run
 * first: it stores the scene, reads the session's state and spawner, creates a touch-disabled
 * group sized to the screen and added to the scene, then asks the subclass for its ball sequence.
 * start comes later and reads the shooter and routes from the HUD before calling setupSteps.
 * Labels and arrows are aimed at screen points converted to stage coordinates. The queued Done
 * action ends the guide through finishGuide.
 */
package tutorial;

import app.ads2.Temp;
import app.ball.RollBall;
import app.ball3.StageController;
import app.callback.Consumer;
import app.core.FontCache;
import app.core.ResourceManager;
import app.core.Screens;
import app.home.GameScene;

import event.Callback;

import game.ballpush.GameSession;
import game.ballpush.GameState;
import game.ballpush.SpawnManager;
import game.effects.GuideOverlay;
import game.util.SceneUtil;

import math.g_2;
import math.m_2;

import app.graphics.b_2;

import q4.e;

import r4.a_2;

import shooter.BallShooter;

import ui.widgets.StyledLabel;

public abstract class TutorialBase {
    // Shared text color across all tutorial labels
    protected static final b_2 labelColor = Temp.rgb(0xff, 0xf9, 0xe9);

    /**
     * routes and player stay null until start() runs, so subclasses use them only in setupSteps
     * and later.
     */
    protected StageController[] routes;
    protected GameSession board;
    protected BallShooter player;
    protected SpawnManager pieces;
    protected GameState tiles;
    /**
     * Set in attach; every label, arrow and overlay of a tutorial is added to this group.
     */
    protected e stage;
    protected GameScene screen;
    
    private void onTapResult(m_2 tapPos, Boolean hasBall) {
        // A false or ignored tap leaves the guide waiting; an accepted one sends tapPos to the
        // speed control and schedules finishGuide.
        if (hasBall) {
            if (stage.M0()) {
                return;
            }

            screen.getSpeedControl().e0(tapPos.a, tapPos.b);
            screen.getSpeedControl().b0();
            stage.e0(a_2.M(a_2.h(0.1f), a_2.e(0.5f), new Done(this)));
        }
    }
    /**
     * Returns a listener capturing tapPos, so each overlay reports to the point it highlights.
     */
    protected Consumer<Boolean> createTapListener(m_2 tapPos) {
		return (Boolean hasBall) -> onTapResult(tapPos, hasBall);
	}

    static class Done extends Callback {
		final TutorialBase outer;
		
		Done(TutorialBase outer) {
			super();
			this.outer = outer;
		}

		@Override
		public void run() {
			outer.finishGuide();
		}
	}
    
    /**
     * Averages the two balls' positions, e.g. (100,200) and (140,260) give (120,230).
     */
    protected m_2 midpoint(RollBall a, RollBall b) {
        m_2 mid = new m_2();
        m_2 posA = new m_2(a.I0(1), a.K0(1));
        m_2 posB = new m_2(b.I0(1), b.K0(1));
        mid.a = (posA.a + posB.a) / 2;
        mid.b = (posA.b + posB.b) / 2;
        return mid;
    }

    protected void finishGuide() {
        screen.getBattleLayer().X0();
        stage.c1();
    }

    /**
     * Order matters: pieces and stage are set before buildSequence, which calls pieces.recycle.
     */
    public void attach(GameScene game) {
        this.screen = game;

        GameSession board = game.getGameContext();
        this.board = board;
        this.tiles = board.state;
        this.pieces = board.spawner;
        this.stage = SceneUtil.createNonTouchableGroup();

        Temp.fitToScreen(this.stage);
        game.P1(this.stage);
        buildSequence();
    }

    protected abstract void setupSteps();

    protected abstract void buildSequence();

    /**
     * targetX and targetY are screen coordinates; they are converted to stage coordinates before
     * placeLabelNear chooses a side.
     */
    protected StyledLabel addGuideLabel(String text, float anchorX, float anchorY, float targetX, float targetY) {
        StyledLabel label = FontCache.createSmallPositionedLabel(text, labelColor, anchorX, anchorY);
        label.a2(0.5769231f);
        label.f2(true);
        SceneUtil.disableTouch(label);
        stage.P1(label);

        m_2 stagePos = Screens.getCurrentScreen().toStageCoord(targetX, targetY);
        placeLabelNear(label, stagePos.a, stagePos.b);
        return label;
    }

    /**
     * Sets the next ball's state to index and stores the new label and arrow in the caller's
     * one-element holders.
     */
    protected void showStep(int index, String text, StyledLabel[] labelHolder, s4.e[] arrowHolder, GuideOverlay overlay, m_2 tapPos, m_2 highlightCenter) {
        ((RollBall) player.getNextBall()).setState(index);
        labelHolder[0] = addGuideLabel(text, 480, 110, tapPos.a, tapPos.b);
        arrowHolder[0] = addArrow(tapPos.a, tapPos.b, 45);

        overlay.Q1(tapPos.a, tapPos.b, 120, 120);
        highlightCenter.c(tapPos);
    }

    protected s4.e addArrow(float targetX, float targetY, float rotation) {
        s4.e arrow = ResourceManager.createSpriteActor("images/ui/game/yd-jiantou.png");
        arrow.p1(4);
        SceneUtil.disableTouch(arrow);
        arrow.v1(rotation);

        m_2 stagePos = Screens.getCurrentScreen().toStageCoord(targetX, targetY);
        arrow.u1(stagePos.a, stagePos.b, 4);

        // dx and dy are 50 times the g_2 results for rotation + 90, and the looped pair uses equal
        // and opposite offsets so their net displacement cancels.
        float offset = 50;
        float dx = g_2.f(rotation + 90) * offset;
        float dy = g_2.u(rotation + 90) * offset;
        arrow.e0(a_2.j(
                a_2.L(
                        a_2.l(dx, dy, 0.5f),
                        a_2.l(-dx, -dy, 0.5f)
                )
        ));

        stage.P1(arrow);
        return arrow;
    }

    public void start() {
        player = screen.getHudLayer().getPlayer();
        routes = screen.getHudLayer().getRoutes();
        setupSteps();
    }

    protected void placeLabelNear(StyledLabel label, float targetX, float targetY) {
        float stageW = stage.G0();
        float stageH = stage.t0();
        // rightSpace and bottomSpace are stage size minus the target coordinate; the label goes
        // toward whichever side has more room.
        float rightSpace = stageW - targetX;
        float bottomSpace = stageH - targetY;

        float verticalSpace;
        // Example on a 1280x720 stage with target (900,100) and a 200x50 label: 900 > 380, room
        // beside is 700, max(620,100) - 50 = 570 is not larger, so the label is placed at
        // (800,100).
        if (targetX > rightSpace) {
            verticalSpace = targetX - label.G0();
            if (Math.max(bottomSpace, targetY) - label.t0() > verticalSpace) {
                // bottomSpace > targetY means more room at higher y, so the label moves +100 in y;
                // otherwise it moves -100.
                if (bottomSpace > targetY) {
                    label.u1(targetX, targetY + 100, 4);
                } else {
                    label.u1(targetX, targetY - 100, 2);
                }
            } else {
                label.u1(targetX - 100, targetY, 16);
            }
        } else {
            verticalSpace = rightSpace - label.G0();
            if (Math.max(bottomSpace, targetY) - label.t0() > verticalSpace) {
                if (bottomSpace > targetY) {
                    label.u1(targetX, targetY + 100, 4);
                } else {
                    label.u1(targetX, targetY - 100, 2);
                }
            } else {
                label.u1(targetX + 100, targetY, 8);
            }
        }
    }
}
