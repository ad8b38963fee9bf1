/*
 * Loads one texture per count, 1 through MAX_COUNT, at construction and returns them by count:
 * count n lives in array slot n − 1, so get accepts only 1..MAX_COUNT.
 */
package com.jallenex.loginode.game;

import com.badlogic.gdx.graphics.Texture;
import com.jallenex.loginode.Resources;

public class CombinedTextures {
	public static final int MAX_COUNT = 4;
	private final Texture[] textures = new Texture[MAX_COUNT];
	
	public CombinedTextures(Resources res) {
		for(int i = 1; i <= MAX_COUNT; i++) {
			textures[i - 1] = res.loadTexture(path(i));
		}
	}
	
	/**
	 * Builds the file name from the count, e.g. 3 gives "combined3.png".
	 */
	public static String path(int n) {
		return String.format("combined%s.png", n);
	}
	
	public Texture get(int count) {
		return textures[count - 1];
	}
	
}
