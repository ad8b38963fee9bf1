/*
 * Rotating triangular sparkles, a colored triangle with a smaller white one on top. Their opacity
 * rises and falls over a four-second life and is scaled by an alpha read from the supplied source
 * on every render.
 */
package com.jallenex.loginode.particles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.jallenex.loginode.Util;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.ui.Vec2;

import java.util.function.Supplier;

public class SparkleParticle extends Particle {
	Supplier<Float> alphaSource;
	private float rotation;
	private float rotationSpeed;

	private SparkleParticle(Vec2 position, float size, Supplier<Float> alphaSource) {
		super(position, Vec2.ZERO, Vec2.ZERO, size);
		// Picks a node color for count 1, 2 or 3.
		this.color = GameSettings.getNodeColor(NodeType.fromCount((int)(Math.random() * 2.5 + 1)));
		this.alphaSource = alphaSource;
		this.rotation = (float)(Math.random() * 2 * Math.PI);
		this.rotationSpeed = (float)(Math.random() - 0.5) * 100f;
		this.lifetime = 4f;
	}

	public static SparkleParticle createInCircle(Vec2 center, float radius, Supplier<Float> alphaSource) {
		Vec2 dir = Vec2.dir((float)(Math.random() * 2 * Math.PI));
		// Size ranges from 0.1 to 0.28 times the radius, placed 0.2 to 0.8 radius from the center.
		float size = 0.1f * radius * (float)(1f + 1.8f * Math.random());
		float offsetSize = radius * (0.2f + 0.6f * (float)Math.random());

		return new SparkleParticle(center.sum(dir.scale(offsetSize)), size, alphaSource);
	}

	void draw(ShapeRenderer renderer, float size) {
		renderer.ellipse(position.x - size, position.y - size, 2 * size, 2 * size, rotation, 3);
	}

	@Override
	void render(ShapeRenderer renderer) {
		float life = life();
		float alpha = alphaSource.get().floatValue();
		// 1-(1-2life)^2 is 0 at start and end and 1 at mid-life; it is doubled and capped at 1, so
		// with alpha 1 it is already full at life 0.25.
		float alphaF = Math.min(1f, (float)(1f - Math.pow(1f - 2f * life, 2)) * 2f * alpha);
		renderer.setColor(Util.withAlpha(color, alphaF));
		renderer.set(ShapeRenderer.ShapeType.Filled);
		draw(renderer, size);
		renderer.setColor(Util.withAlpha(Color.WHITE, Math.min(1f, alphaF)));
		// The white core is 40% of the size.
		draw(renderer, 0.4f * size);
	}

	@Override
	boolean update(float deltaTime) {
		rotation += rotationSpeed * deltaTime;
		return super.update(deltaTime);
	}
}
