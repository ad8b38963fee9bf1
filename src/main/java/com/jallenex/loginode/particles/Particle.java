/*
 * Base for particles moved by simple Euler steps. Acceleration and linear friction change the
 * velocity, and the velocity moves the position. Update reports when the lifetime has run out, so
 * the system can drop the particle.
 */
package com.jallenex.loginode.particles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.jallenex.loginode.ui.Vec2;

public abstract class Particle {
	Vec2 position;
	Vec2 velocity;
	Vec2 acceleration = Vec2.ZERO;
	float size;
	float lifetime = 1f;
	float existed = 0f;
	float friction = 0f;
	Color color = Color.BLACK;

	public Particle(Vec2 position, Vec2 velocity, Vec2 acceleration, float size) {
		this.position = position;
		this.velocity = velocity;
		this.acceleration = acceleration;
		this.size = size;
	}

	/**
	 * Fraction of the lifetime elapsed: 0 at creation, reaching 1 at expiry.
	 */
	public float life() {
		return existed / lifetime;
	}

	boolean update(float deltaTime) {
		velocity = velocity.sum(acceleration.scale(deltaTime)).sum(velocity.scale(-friction * deltaTime));
		position = position.sum(velocity.scale(deltaTime));
		existed += deltaTime;
		return existed >= lifetime;
	}

	abstract void render(ShapeRenderer renderer);
}
