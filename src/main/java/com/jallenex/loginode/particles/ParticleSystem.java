/*
 * Keeps a list of live particles, steps them and removes each one whose update reports it has
 * expired, then draws all of them inside one renderer begin/end pair.
 */
package com.jallenex.loginode.particles;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.LinkedList;
import java.util.List;

public class ParticleSystem {
	List<Particle> particles = new LinkedList<>();

	public void addParticle(Particle particle) {
		particles.add(particle);
	}

	public void update(float deltaTime) {
		particles.removeIf(p -> p.update(deltaTime));
	}

	public void render(ShapeRenderer renderer) {
		renderer.begin();

		for (Particle p : particles) {
			p.render(renderer);
		}

		renderer.end();
	}
}
