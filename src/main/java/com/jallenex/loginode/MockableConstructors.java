/*
 * Wraps the libGDX constructors for frame buffers, texture regions and polygon sprite batches in
 * instance methods, so code that receives this object through UiElement.Params can be given a
 * subclass that overrides them.
 */
package com.jallenex.loginode;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

public class MockableConstructors {
	public FrameBuffer frameBuffer(Pixmap.Format format, int width, int height, boolean hasDepth) {
		return new FrameBuffer(format, width, height, hasDepth);
	}

	public TextureRegion textureRegion(Texture texture) {
		return new TextureRegion(texture);
	}

	public PolygonSpriteBatch polygonSpriteBatch() {
		return new PolygonSpriteBatch();
	}
}
