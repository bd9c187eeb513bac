package com.badlogic.gdx.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.dialog.game.DialogStart;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.layers.LayerGame;
import com.bellelio.marble.blast.lite.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.Predicate;

/** The rules of the special balls the shipped levels place on the road, hit by the player's shots. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SpecialBallsTest {

	/** From the title: the map, a tap on level id, Play if the start dialog shows; the level's layer once it plays and takes shots. */
	static LayerGame play(Host host, int id) {
		LayerGame game = LevelPlay.openLevel(host, id);
		InGameData data = LevelPlay.data(game);
		DialogStart[] start = new DialogStart[1];
		host.framesUntil(() -> (start[0] = host.dialog(game, DialogStart.class)) != null
				|| data.gameStep() == InGameData.GameFlowStep.GamePlay, 600);
		if (start[0] != null) {
			host.frames(60);
			host.tap(start[0].getBtnPlay());
		}
		assertTrue("the level plays", host.framesUntil(() -> data.gameStep() == InGameData.GameFlowStep.GamePlay, 900));
		host.frames(120);
		return game;
	}

	/** The first ball on the first road that matches, once the balls have rolled in, or null. */
	static RollBall roadBall(Host host, LayerGame game, Predicate<RollBall> which) {
		Engine road = game.helperElement().getEngine()[0];
		RollBall[] found = new RollBall[1];
		host.framesUntil(() -> {
			for (RollBall b : road.getBallArray())
				if (b.isVisible() && which.test(b))
					return (found[0] = b) != null;
			return false;
		}, 300);
		return found[0];
	}

	/** The shooter's ball takes that colour (as the game's guides do) and the player taps the road ball. */
	static void shootAt(Host host, LayerGame game, RollBall target, int colour) {
		((RollBall) game.helperElement().shooter().getCurrentBall()).setBallColor(colour);
		host.tap(target);
		host.frames(60);
	}

	@Test
	public void aFreeStoneAtTheHeadRunsOffWhileAnIcedStoneStays() {
		Host.passedLevels(8);
		Host host = new Host();
		LayerGame game = play(host, 9);
		InGameData data = LevelPlay.data(game);
		Engine road = game.helperElement().getEngine()[0];
		RollBall iced = roadBall(host, game, b -> b.isOwl() && b.isIce());
		assertNotNull("level 9 puts an iced stone on the road", iced);
		assertTrue("the free stone at the head leaves the road", host.framesUntil(() -> {
			for (RollBall b : road.getBallArray())
				if (b.isOwl() && !b.isChain())
					return false;
			return true;
		}, 900));
		assertTrue("it scores 100 without a shot", data.score >= 100);
		assertTrue("the iced stone waits for a hit", road.getBallArray().contains(iced, true));
	}

	@Test
	public void iceTakesOneMatchingHitPerLayer() {
		Host.passedLevels(9);
		Host host = new Host();
		LayerGame game = play(host, 10);
		RollBall iced = roadBall(host, game, b -> b.getIce() == 2);
		assertNotNull("level 10 puts a ball with two layers of ice on the road", iced);
		assertFalse(iced.isCanLinkClear());
		shootAt(host, game, iced, iced.getBallType());
		assertEquals("one hit breaks one layer", 1, iced.getIce());
		assertFalse("the ball is still frozen", iced.isCanLinkClear());
		shootAt(host, game, iced, iced.getBallType());
		assertEquals(0, iced.getIce());
	}

	@Test
	public void aMatchThroughACageFreesItsBall() {
		Host.passedLevels(9);
		Host host = new Host();
		LayerGame game = play(host, 10);
		RollBall caged = roadBall(host, game, RollBall::isCage);
		assertNotNull("level 10 puts a caged ball on the road", caged);
		int colour = caged.getBallType();
		Engine road = game.helperElement().getEngine()[0];

		// clear of the rail's start, where a shot would meet the balls behind it first
		host.framesUntil(() -> caged.getX() > 150, 600);
		for (int shot = 0; shot < 6 && caged.isCage(); shot++)
			shootAt(host, game, caged, colour);
		assertFalse("three of its colour freed the ball", caged.isCage());
		assertTrue("the freed ball stays on the road", road.getBallArray().contains(caged, true));
		assertTrue(caged.isCanLinkClear());
	}

	@Test
	public void aHitOfItsColourBreaksTheIceUnderACage() {
		Host.passedLevels(9);
		Host host = new Host();
		LayerGame game = play(host, 10);
		RollBall ball = roadBall(host, game, b -> b.isBaseColorBall() && !b.append.isHasAppends());
		assertNotNull(ball);
		// as the level's generation does for a ball both sets pick: its ice, then its cage
		ball.setIce(1);
		ball.setCage(1);
		int colour = ball.getBallType();

		host.framesUntil(() -> ball.getX() > 150, 600);
		for (int shot = 0; shot < 8 && ball.isIce(); shot++)
			shootAt(host, game, ball, colour);
		assertEquals("a hit of its colour breaks the ice under the cage", 0, ball.getIce());
		assertTrue(game.helperElement().getEngine()[0].getBallArray().contains(ball, true));
	}
}
