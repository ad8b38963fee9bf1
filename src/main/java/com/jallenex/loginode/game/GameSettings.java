/*
 * Shared drawing constants: sizes in level units, the colors for nodes, edges, hexes and buttons,
 * the light and dark background colors, and getNodeColor, which picks a node's fill color from its
 * type.
 */
package com.jallenex.loginode.game;

import com.badlogic.gdx.graphics.Color;
import com.jallenex.loginode.Util;
import com.jallenex.loginode.level.NodeType;

public class GameSettings {
	public static final float
			EDGE_WIDTH = 0.02f,
			NODE_RADIUS = 0.2f,
			SWIPE_CHOICE_DIST = 1.0f;
	
	public static final Color
			PLACEHOLDER_COLOR = new Color(0x222222ff),
			MISTAKES_COLOR = new Color(0xff4444ff),
			STANDARD_BLACK = new Color(0x111111ff),
			STANDARD_WHITE = new Color(0xeeeeeeff),
			BUTTON_HIGHLIGHT = Color.WHITE,
			BUTTON_NORMAL = STANDARD_BLACK,
			NODE_TEXT_COLOR = Color.WHITE,
			BUTTON_HIGHLIGHT_DARK = Color.BLACK,
			BUTTON_NORMAL_DARK = BUTTON_HIGHLIGHT;
	
	public static final float NODE_COVER_ALPHA = 0.1f;
	public static final Color
			COVER_COLOR = Util.fromRgb(82, 84, 88),
			BLANK_COLOR = Color.WHITE;
	/**
	 * Edges and hexes reuse the cover color, so changing COVER_COLOR recolors both.
	 */
	public static final Color
			EDGE_COLOR = COVER_COLOR,
			HEX_COLOR = EDGE_COLOR;
	/**
	 * Read in getNodeColor at index count − 1, so a colored node type's count must lie in 1..4,
	 * the length of this array.
	 */
	public static final Color[] COLORED_COLORS = new Color[] {
			Util.fromRgb(31, 195, 102),
			Util.fromRgb(44, 114, 255),
			Util.fromRgb(249, 50, 50),
			Util.fromRgb(167, 59, 255),
	};
	
	public static final int NODE_CIRCLE_STEPS = 40;
	
	public static final float BACKGROUND_SCALE = 0.3f;
	public static final float BACKGROUND_SPEED = 0.2f;
	public static final int BACKGROUND_RESOLUTION = 15;
	
	public static final Color
			BACKGROUND_COLOR = Util.fromRgb(240, 240, 240),
			BACKGROUND_PATTERN_COLOR = Util.fromRgb(201, 201, 201);
	public static final Color
			BACKGROUND_COLOR_DARK = Util.fromRgb(40, 40, 40),
			BACKGROUND_PATTERN_COLOR_DARK = Util.fromRgb(52, 52, 52);
	
	/**
	 * Blank and editor types have fixed colors. Every other type takes COLORED_COLORS at its count
	 * minus one, e.g. count 2 gives the second entry, the blue one.
	 */
	public static Color getNodeColor(NodeType nodeType) {
		if(nodeType == NodeType.BLANK) {
			return BLANK_COLOR;
		} else if(nodeType == NodeType.EDITOR) {
			return PLACEHOLDER_COLOR;
		} else {
			return COLORED_COLORS[nodeType.count - 1];
		}
	}
}
