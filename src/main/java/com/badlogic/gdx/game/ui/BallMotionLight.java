/*
 * Draws a tinted trail image behind a moving RollBall. setAttachActor binds a ball, tints the
 * image and hides it, and each act then calls updateAttach. After two skipped updates,
 * updateAttach records the ball's center as an anchor. From then on it stretches the image from
 * the ball back toward that anchor, up to the image's own height. The trail shrinks away and
 * removes itself when the checker asks, when the ball has no parent, or when the heading from the
 * anchor turns.
 */
package com.badlogic.gdx.game.ui;

import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.UU;

/** 球运动时的拖尾光效
 */
public class BallMotionLight extends Image {
		
	private static final Color
		cRed = UU.color(229,39, 47),
		cBlue = UU.color(26,180, 232),
		cGreen = UU.color(41,229, 28),
		cPurple = UU.color(207,17, 229),
		cYellow = UU.color(234,213, 32)
		;

	public BallMotionLight() {
		super(RM.region("images/ui/game/ty-qiu-tuowei.png"));
		
		setOrigin(Align.top);
	}
	
	RollBall attachActor;
	Vector2 recordPos = new Vector2();
	float recordRotation;
	/**
	 * Field initializers run after super(...), so this is the image's height right after
	 * construction; it is both the full trail length and the cap on showLen.
	 */
	final float picLen = getHeight();
	
	/**
	 * Heading from the anchor to the ball, minus 90 because the image's length runs along its Y
	 * axis: a ball moving right (dx>0, dy=0) gives 0-90 = -90, which turns the downward-hanging
	 * image to point left, back at the anchor.
	 */
	private float calcRotation() {
		return (float) Math.toDegrees(MathUtils.atan2(attachActor.getY(Align.center) - recordPos.y, attachActor.getX(Align.center) - recordPos.x)) - 90;
	}

	/**
	 * Nulling attachActor first makes updateAttach return at once while the 0.05 s fade and shrink
	 * run before removal.
	 */
	private void endAttach() {
		attachActor = null;
		
		clearActions();
		addAction(
			Actions.sequence(
				Actions.parallel(
					Actions.fadeOut(0.05f),
					Actions.scaleTo(0f, 0.05f)
				),
				
				Actions.removeActor()
			)
		);
	}
	
	/**
	 * Compares the heading now with the one stored on the previous update; any change above 0.1
	 * degrees counts as a turn.
	 */
	private boolean posOffseted() {
		
		return Math.abs(calcRotation() - recordRotation) > 0.1f;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		
		updateAttach();
	}

	
	public Actor getAttachActor() {
		return attachActor;
	}

	/**
	 * Clearing actions cancels a pending end animation, and alpha and scale are reset because
	 * endAttach drove them to 0, so an instance can be attached again.
	 */
	public void setAttachActor(RollBall attachActor) {
		
		clearActions();
		
		this.attachActor = attachActor;
		
		attachActor.registMotion(this);
		
		isNeedUpdateRecordPos = true;
		
		// The two updates after attaching return early, so the anchor is taken on the third.
		skipFrame = 2;
		
		clearActions();
		getColor().a = 1f;
		setScale(1);
		setVisible(false);
		
		// Ids 0 to 4 map to the five tints; any other id gives white.
		switch (attachActor.getBaseColorId()) {
			case 0: {
				setColor(cRed);
			} break;
			
			case 1: {
				setColor(cBlue);
			} break;
			
			case 2: {
				setColor(cGreen);
			} break;
			
			case 3: {
				setColor(cYellow);
			} break;
			
			case 4: {
				setColor(cPurple);
			} break;
			
			default: {
				setColor(Color.WHITE);
			}
		}
	}
	
	float showLen;
	int skipFrame;
	boolean isNeedUpdateRecordPos;
	
	public void updateAttach() {
		if (attachActor==null) {
			return;
		}
		
		if (isNeedUpdateRecordPos) {
			if (skipFrame>0) {
				skipFrame--;
				return;
			}
			
			isNeedUpdateRecordPos = false;
			recordPos.set(attachActor.getX(Align.center), attachActor.getY(Align.center));
			showLen = 0;
			setVisible(true);
		}
		
		float prevLen = showLen;
		// Example with picLen 100: ball 60 away gives scaleY 0.6, ball 150 away is capped to 1.0.
		showLen = Vector2.len(attachActor.getX(Align.center) - recordPos.x, attachActor.getY(Align.center) - recordPos.y);
		
		if (showLen> picLen) {
			showLen = picLen;
		}
		
		if (showLen < 0) {
			showLen = 0;
		}

		
		
		// Skipped while the previous length was 0, which is always so on the first update after
		// anchoring, when recordRotation still holds an old heading.
		boolean headingChanged = prevLen > 0 && posOffseted();
		recordRotation = calcRotation();
		
		
		
		setPosition(attachActor.getX(Align.center), attachActor.getY(Align.center), Align.top);
		setRotation(recordRotation);
		
		setScaleY(showLen / picLen);
		
		if ((endAttachChecker!=null && endAttachChecker.isEndAttach(attachActor)) || attachActor.getParent()==null || headingChanged) {
			endAttach();
		}
	}	
	
	/**
	 * May be null, in which case only the parent and heading rules end the trail.
	 */
	public EndAttachChecker endAttachChecker;

	public interface EndAttachChecker {
		public abstract boolean isEndAttach(RollBall rollBall);
	}
}
