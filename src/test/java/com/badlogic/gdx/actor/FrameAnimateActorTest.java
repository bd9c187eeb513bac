package com.badlogic.gdx.actor;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/** The frame animation's finish callback; it draws no texture, so it needs no GL. */
public class FrameAnimateActorTest {

	@Test
	public void finishCallbackRunsOnceWhenTheActorStays() {
		// 0.1 s a frame; the batch takes the draws and answers only its colour
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Graphics.class },
				(p, m, a) -> m.getName().equals("getDeltaTime") ? 0.1f : null);
		Batch batch = (Batch) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Batch.class },
				(p, m, a) -> m.getName().equals("getColor") ? new Color() : null);
		FrameAnimateActor actor = new FrameAnimateActor(Array.with(new TextureRegion(), new TextureRegion()), 0.1f);
		int[] calls = { 0 };
		actor.setRunnable(() -> calls[0]++);

		for (int i = 0; i < 10; i++)
			actor.draw(batch, 1);

		assertEquals("the two frames end once", 1, calls[0]);
	}
}
