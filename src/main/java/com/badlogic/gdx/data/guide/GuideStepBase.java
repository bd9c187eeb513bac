/*
 * Base for scripted guide steps that overlay hints on the game layer and fire shots for the
 * player. initGuide must run first: it stores the layer and its data, adds a full-stage group
 * guideG for all guide actors, and asks the subclass to queue its custom balls. startGuide runs
 * later, fetches the shooter and engines (null until then), and hands off to childStartGuide. The
 * helpers build a label, a bobbing arrow and a mask tap handler that aims, shoots, fades guideG
 * and calls guideDone, which moves the flow on and removes the group.
 */
package com.badlogic.gdx.data.guide;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.core.data.InGameBallData;
import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.game.shooter.ShooterGroup;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.FontM;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.actors.GuideMask;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

public abstract class GuideStepBase {
	/**
	 * Text colour for every label lbTxt creates, built from three 0-255 channel values.
	 */
	protected static final Color cFont = UU.color(255f, 249f, 233f);
	
	protected GameData gameData;
	protected ShooterGroup shooter;
	protected InGameData inGameData;
	protected InGameBallData inGameBallData;
	protected Engine[] engines;
	protected LayerGame layerGame;
	protected Group guideG;
	
	protected abstract void childStartGuide();
	
	protected abstract void guideStepInitBalls();
	
	/**
	 * Returns a one-shot tap handler. Taps are ignored while guideG runs any action, such as the
	 * opening delay or the closing fade. A tap aims the shooter at pos and shoots, then fades the
	 * group out over 0.1s, waits 0.5s and calls guideDone. The fade itself blocks a second tap.
	 */
	protected CallBackObj<Boolean> createCommonCall(Vector2 pos) {
		return (touch) -> {
			if (touch) {
				if (guideG.hasActions()) {
					return;
				}
				layerGame.helperInput().shooterAimAt(pos.x, pos.y);
				layerGame.helperInput().shootAction();
				guideG.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.delay(0.5f),new CallAction() {
					
					@Override
					public void call() {
						guideDone();
					}
				}));
			}
		};
	}
	/**
	 * Midpoint of two ball centres in game coordinates, e.g. (100,40) and (140,60) give (120,50);
	 * lbTxt and pointPic convert such points to stage space themselves.
	 */
	protected Vector2 getCenterPos(RollBall ball1, RollBall ball2) {
		Vector2 result = new Vector2();
		Vector2 p1 = new Vector2(ball1.getX(Align.center), ball1.getY(Align.center));
		Vector2 p2 = new Vector2(ball2.getX(Align.center), ball2.getY(Align.center));
		
		result.x = (p1.x + p2.x) / 2;
		result.y = (p1.y + p2.y) / 2;
		return result;
	}

	protected void guideDone() {
		layerGame.helperFlow().stepToStartGame();
		guideG.remove();
	}
	
	public void initGuide(LayerGame layerGame) {
		this.layerGame = layerGame;
		gameData = layerGame.getGameData();
		inGameData = gameData.ingameData;
		inGameBallData = gameData.ingameBallData;
		guideG = U.groupUntransform();
		UU.stageSize(guideG);
		layerGame.addActor(guideG);
		guideStepInitBalls();
	}

	/**
	 * x and y are game coordinates; they are converted with gamePos2Stage before txtPosSet places
	 * the label about 100 units off that point.
	 */
	protected FixLabel lbTxt(String txt, float width, float height, float x, float y) {
		FixLabel lb = FontM.lbUIBold(txt, cFont, width, height);
		lb.setFontScale(0.5769231f);
		lb.setWrap(true);
		U.disTouch(lb);
		guideG.addActor(lb);
		Vector2 v = GameM.layerGame().gamePos2Stage(x, y);
		txtPosSet(lb, v.x, v.y);
		return lb;
	}

	/**
	 * Moves a multi-shot guide to its next target. It recolours the shooter's next ball, then
	 * rebuilds the label and arrow at next. It stores them in slot 0 of the caller's arrays so the
	 * caller's tap handler can remove them later. Finally it re-aims the mask and copies next into
	 * last.
	 */
	protected void nextCommonShot(int color,String txt, FixLabel[] lbs,Image[] pics, GuideMask mask, Vector2 next, Vector2 last) {
		RollBall ball = (RollBall) shooter.getNextBall();
		ball.setBallColor(color);
		lbs[0] = lbTxt(txt, 480, 110, next.x, next.y);
		pics[0] = pointPic(next.x, next.y, 45f);
		mask.pointTo(next.x, next.y, 120, 120);
		last.set(next);
	}
	
	/**
	 * Puts the label on the side of the stage-space point with the most room. Example: group width
	 * 720, x=500, label 480 wide. Then rR=220, so x>rR, and rL=20. If the taller of the spaces
	 * above and below, less the label height, still beats 20, the label goes 100 above or below.
	 * Otherwise it goes 100 to the left.
	 */
	protected void txtPosSet(FixLabel lb, float x, float y) {
		float rR = guideG.getWidth() - x;
		float rU = guideG.getHeight() - y;
		if (x > rR) {
			float rL = x - lb.getWidth();
			if (Math.max(rU, y) - lb.getHeight() > rL) {
				if (rU > y) {
					lb.setPosition(x, y + 100, Align.bottom);
				}
				else {
					lb.setPosition(x, y - 100, Align.top);
				}
			}
			else {
				lb.setPosition(x - 100, y, Align.right);
			}
		}
		else {
			float rL = rR - lb.getWidth();
			if (Math.max(rU, y) - lb.getHeight() > rL) {
				if (rU > y) {
					lb.setPosition(x, y + 100, Align.bottom);
				}
				else {
					lb.setPosition(x, y - 100, Align.top);
				}
			}
			else {
				lb.setPosition(x + 100, y, Align.left);
			}
		}
	}

	/**
	 * The arrow is rotated r degrees about its bottom, with that bottom anchored on the point. It
	 * bobs 50 units along r+90 degrees forever, 0.5s each way. For r=45 that is 135 degrees: about
	 * (-35.4, 35.4) out and back.
	 */
	protected Image pointPic(float x, float y, float r) {
		Image pic = RM.image("images/ui/game/yd-jiantou.png");
		pic.setOrigin(Align.bottom);
		U.disTouch(pic);
		pic.setRotation(r);
		Vector2 v = GameM.layerGame().gamePos2Stage(x, y);
		pic.setPosition(v.x, v.y, Align.bottom);
		float deg = r + 90;
		float toX = MathUtils.cosDeg(deg) * 50;
		float toY = MathUtils.sinDeg(deg) * 50;
		pic.addAction(Actions.forever(Actions.sequence(Actions.moveBy(toX, toY, 0.5f), Actions.moveBy(-toX, -toY, 0.5f))));
		guideG.addActor(pic);
		return pic;
	}
	
	/**
	 * Needs initGuide to have run, since it reads layerGame.
	 */
	public void startGuide() {
		shooter = layerGame.helperElement().shooter();
		engines = layerGame.helperElement().getEngine();
		childStartGuide();
	}
}
