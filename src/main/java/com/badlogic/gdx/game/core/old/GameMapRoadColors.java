/*
 * Holds a pair of road-surface colour values for each map number from 1 to 35, written as hex ints
 * whose low byte is FF in every entry. The static initializer fills the map once when the class
 * loads. The map is package-private, so code in this package looks a map up by number, and an
 * unlisted number gets null from get.
 */
package com.badlogic.gdx.game.core.old;

import java.util.HashMap;
import java.util.Map;

public class GameMapRoadColors {

	/** 地圖2个路面颜色 */
	static final Map<Integer, int[]> MAPCOLORS = new HashMap<>();

	static {
		// Every entry is a two-element int array that is shared, not copied, so writing into one
		// changes that map's colours for every later reader.
		MAPCOLORS.put(1, new int[] { 0x4F3C25FF, 0x937A64FF });
		MAPCOLORS.put(2, new int[] { 0x764216FF, 0xBE9351FF });
		MAPCOLORS.put(3, new int[] { 0x0D4E6BFF, 0x3B99BBFF });
		MAPCOLORS.put(4, new int[] { 0x65260DFF, 0xA45235FF });
		MAPCOLORS.put(5, new int[] { 0x016556FF, 0x35845FFF });
		MAPCOLORS.put(6, new int[] { 0x0A2F5EFF, 0x388AB1FF });

		MAPCOLORS.put(7, new int[] { 0x9B5214FF, 0xD7B162FF });
		MAPCOLORS.put(8, new int[] { 0x282556FF, 0x60599BFF });
		MAPCOLORS.put(9, new int[] { 0x194219FF, 0x458639FF });
		MAPCOLORS.put(10, new int[] { 0x024354FF, 0x117078FF });
		MAPCOLORS.put(11, new int[] { 0x324581FF, 0x6379BBFF });
		MAPCOLORS.put(12, new int[] { 0x464C11FF, 0x8B8C42FF });

		MAPCOLORS.put(13, new int[] { 0x30233CFF, 0x4F4870FF });
		MAPCOLORS.put(14, new int[] { 0x2D4A30FF, 0x647951FF });
		MAPCOLORS.put(15, new int[] { 0x301441FF, 0x62305DFF });
		MAPCOLORS.put(16, new int[] { 0x10300DFF, 0x37672CFF });
		MAPCOLORS.put(17, new int[] { 0x1F4CA0FF, 0x3387C2FF });
		MAPCOLORS.put(18, new int[] { 0x02343AFF, 0x326B6CFF });

		MAPCOLORS.put(19, new int[] { 0x5F4115FF, 0x9B803FFF });
		MAPCOLORS.put(20, new int[] { 0x183115FF, 0x304F19FF });
		MAPCOLORS.put(21, new int[] { 0x283412FF, 0x586227FF });
		MAPCOLORS.put(22, new int[] { 0x4C2704FF, 0x8C6F0EFF });
		MAPCOLORS.put(23, new int[] { 0x30231BFF, 0x584035FF });
		MAPCOLORS.put(24, new int[] { 0x5A2343FF, 0x7F3B5EFF });

		MAPCOLORS.put(25, new int[] { 0x8F5D21FF, 0xB9934EFF });
		MAPCOLORS.put(26, new int[] { 0x234B4AFF, 0x4E966FFF });
		MAPCOLORS.put(27, new int[] { 0x1F2F50FF, 0x4D5F82FF });
		MAPCOLORS.put(28, new int[] { 0x7F5608FF, 0xC7A122FF });
		MAPCOLORS.put(29, new int[] { 0x722745FF, 0xB4657DFF });
		MAPCOLORS.put(30, new int[] { 0x13491DFF, 0x659523FF });

		MAPCOLORS.put(31, new int[] { 0x633012FF, 0xA16D3FFF });
		MAPCOLORS.put(32, new int[] { 0x55182DFF, 0xA14C67FF });
		MAPCOLORS.put(33, new int[] { 0x074265FF, 0x048586FF });
		MAPCOLORS.put(34, new int[] { 0x181648FF, 0x4064B6FF });
		// 35 is the highest key here, so any lookup for a higher map number finds no colours.
		MAPCOLORS.put(35, new int[] { 0x01282AFF, 0x36908EFF });
	}
}
