/*
 * A filled circle that starts at the given radius and shrinks to nothing while fading out over
 * 0.2s, drawn in the cover color.
 */
package com.jallenex.loginode.particles;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.jallenex.loginode.Util;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.ui.Vec2;

public class CoverParticle extends Particle {
	private final float radius;
	private final float shrinkingSpeed;

	public CoverParticle(Vec2 position, float radius) {
		super(position, Vec2.ZERO, Vec2.ZERO, radius);
		this.radius = radius;

		lifetime = 0.2f;
		color = GameSettings.COVER_COLOR;

		shrinkingSpeed = -size;
	}

	@Override
	boolean update(float deltaTime) {
		// Size is set from life before the base update adds this step's time, so it lags one
		// frame; halfway through, size is half the radius.
		size = radius * (1f - life());
		return super.update(deltaTime);
	}

	@Override
	void render(ShapeRenderer renderer) {
		renderer.setColor(Util.withAlpha(color, 1f - life()));
		renderer.set(ShapeRenderer.ShapeType.Filled);
		renderer.circle(position.x, position.y, size);
	}
}
