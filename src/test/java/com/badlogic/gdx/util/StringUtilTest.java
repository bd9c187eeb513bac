package com.badlogic.gdx.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The purchase revenue is read from the digits of a SKU name. */
public class StringUtilTest {

	@Test
	public void getNumJoinsTheDigitsOfASku() {
		assertEquals(99, StringUtil.getNum("mb_supersale_099"));
		assertEquals(12, StringUtil.getNum("a1b2"));
		assertEquals(0, StringUtil.getNum("no digits"));
	}
}
