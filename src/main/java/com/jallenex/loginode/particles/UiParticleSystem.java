/*
 * Puts a ParticleSystem into the UI tree: the element's update steps the particles, and its render
 * draws them with the element's shape renderer.
 */
package com.jallenex.loginode.particles;

import com.jallenex.loginode.ui.UiElement;

public class UiParticleSystem extends UiElement {

	private final ParticleSystem particleSystem;

	public UiParticleSystem(Params params, ParticleSystem particleSystem) {
		super(params);
		this.particleSystem = particleSystem;
	}

	@Override
	protected void render() {
		particleSystem.render(getShapeRenderer());
	}

	@Override
	protected void update(float deltaTime) {
		particleSystem.update(deltaTime);
	}
}
