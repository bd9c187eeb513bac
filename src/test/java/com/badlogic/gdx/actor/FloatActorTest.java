/*
 * Checks that FloatActor draws a float as cells of an eleven-cell glyph strip without rendering
 * anything. A SpriteBatch subclass maps each drawn region's x back to a cell index and appends it,
 * so the drawn text can be compared as a string.
 */
package com.badlogic.gdx.actor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.bellelio.marble.blast.lite.Host;

/** The float drawn with a strip of eleven glyphs, 0 to 9 and the point; the host gives it GL for its textures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FloatActorTest {

	@Test
	public void negativeAndLargeValuesDrawTheirDigits() {
		// Making a Host sets up the GL that the Texture below needs; the instance itself is not
		// kept.
		new Host();
		// A 110-pixel-wide pixmap gives eleven 10-pixel cells: cells 0 to 9 are digits and cell 10
		// is the point.
		FloatActor actor = new FloatActor(new TextureRegion(new Texture(new Pixmap(110, 10, Pixmap.Format.RGBA8888))));
		StringBuilder drawn = new StringBuilder();
		SpriteBatch batch = new SpriteBatch() {
			@Override
			public void draw(TextureRegion region, float x, float y, float width, float height) {
				// Region x divided by the cell width gives the cell, so x 20 is the digit 2 and x
				// 100 is the point.
				int glyph = region.getRegionX() / 10;
				drawn.append(glyph == 10 ? "." : glyph);
			}
		};

		actor.setFloatNum(-2.5f);
		actor.draw(batch, 1);
		assertEquals("the digits of -2.5, without a sign glyph", "2.5", drawn.toString());

		drawn.setLength(0);
		// Float.toString would give 1.25E7 for this value, so the expected plain digits show the
		// actor formats it some other way.
		actor.setFloatNum(12500000f);
		actor.draw(batch, 1);
		assertEquals("12500000 in plain digits, not 1.25E7", "12500000", drawn.toString());
	}
}
