/*
 * Small polygon-shaped fragments thrown outward from a circle under gravity, fading out over about
 * a quarter second.
 */
package com.jallenex.loginode.particles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.jallenex.loginode.Util;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.ui.Vec2;

public class CoverPieceParticle extends Particle {
	private float rotation = 0f;
	private int segments = 3;

	private CoverPieceParticle(Vec2 position, Vec2 velocity, float gravity, float size) {
		super(position, velocity, Vec2.Y.scale(-gravity), size);
	}

	public static CoverPieceParticle createInCircle(Vec2 center, float radius, Color color) {
		Vec2 dir = Vec2.dir((float)(Math.random() * 2 * Math.PI));
		// Speed is 3 to 6 times the radius, size is 0.05 to 0.25 times it, and the start point
		// lies 0.3 to 0.8 radius out along a random direction.
		float speed = 3f * radius * (float)(1f + Math.random());
		float size = 0.05f * radius * (float)(1f + 4f * Math.random());
		float offsetSize = (0.3f + 0.5f * (float)Math.random()) * radius;
		// Horizontal speed is doubled and vertical speed is shifted upward by 0.9, so pieces
		// mostly fly up: a straight-down direction gives only -0.1 times speed.
		Vec2 initialVelocity = new Vec2(dir.x * 2f * speed, 2f * (dir.y + 0.9f) * speed / 2f);
		CoverPieceParticle particle = new CoverPieceParticle(center.sum(dir.scale(offsetSize)), initialVelocity, 25f * radius, size);

		particle.friction = 0.2f;
		particle.lifetime = (1f + 0.3f * (float)Math.random()) * 0.25f;
		particle.color = color;
		particle.rotation = (float)(Math.random() * 2 * Math.PI);
		// Gives 3, 4 or 5 segments, so each piece renders as a triangle, square or pentagon.
		particle.segments = (int)(3 + Math.random() * 3);

		return particle;
	}

	public static CoverPieceParticle createInCircle(Vec2 center, float radius) {
		return createInCircle(center, radius, GameSettings.COVER_COLOR);
	}

	@Override
	void render(ShapeRenderer renderer) {
		renderer.setColor(Util.withAlpha(color, 1f - life()));
		renderer.set(ShapeRenderer.ShapeType.Filled);
		renderer.ellipse(position.x - size, position.y - size, 2 * size, 2 * size, rotation, segments);
	}
}
