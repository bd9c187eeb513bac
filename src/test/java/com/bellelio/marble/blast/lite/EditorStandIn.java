package com.bellelio.marble.blast.lite;

import com.badlogic.gdx.ai.editortest.IEditorHelper;
import com.badlogic.gdx.ai.editortest.data.EditorTestData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A plain stand-in for the level editor (editortester.jar's EditorMainFrame, the maker's tool,
 * not here): the game count, speed and drawing it sets, no revives. It prints each game's record
 * and the end, and keeps them.
 */
public class EditorStandIn implements IEditorHelper {
	public final int games, speed;
	public final boolean draw;
	public final List<EditorTestData.OneGameData> records = new ArrayList<>();
	public EditorTestData end;

	public EditorStandIn(int games, int speed, boolean draw) {
		this.games = games;
		this.speed = speed;
		this.draw = draw;
	}

	@Override
	public int getTestGameCount() {
		return games;
	}

	@Override
	public int getGameSpeedMult() {
		return speed;
	}

	@Override
	public int getMaxReviveLimit() {
		return 0;
	}

	@Override
	public boolean isRendingGameStage() {
		return draw;
	}

	@Override
	public boolean isIgnoryAppPause() {
		return true;
	}

	@Override
	public void oneGameDone(EditorTestData.OneGameData d) {
		records.add(d);
		say("game " + records.size() + ": result " + d.gameResult + ", " + d.gameTimeSecond + " s, shots "
				+ d.shootData.getShootCount() + ", combos " + Arrays.toString(d.shootData.comboCounts) + ", revives "
				+ d.reviveCount + ", closest to the end " + d.closestToEndLen);
	}

	@Override
	public void testEnd(EditorTestData testData) {
		end = testData;
		say("end: " + testData.gameDatas.size() + " games");
	}

	static void say(String s) {
		System.out.println("[batch] " + s);
	}
}
