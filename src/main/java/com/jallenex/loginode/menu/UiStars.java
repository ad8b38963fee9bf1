/*
 * Draws a row of count stars, each a white star over a dark copy shifted slightly down. Stars with
 * an index below filled are white and the rest are grey. With animate set, the filled stars fade
 * and shrink into place one after another as the accumulated duration grows, and then release
 * sparkles that fade along with the star.
 */
package com.jallenex.loginode.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.jallenex.loginode.Util;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.particles.SparkleParticle;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiTexture;
import com.jallenex.loginode.ui.Vec2;

public class UiStars extends UiElement {
	class UiStar extends UiElement {
		final int num;
		final UiTexture inner;
		private float untilNextParticles = 0f;

		public UiStar(Params params, int num) {
			super(params);
			this.num = num;

			UiTexture backPart = new UiTexture(getParams()) {
				@Override
				public Texture getTexture() {
					return getResources().star;
				}
			};

			backPart.color = GameSettings.STANDARD_BLACK;
			backPart.setPositioning(new Positioning.Padded(
					Positioning.Relative.Scale.HEIGHT,
					0.05f,
					new Vec2(0f, 0.015f)
			));

			inner = new UiTexture(getParams()) {
				@Override
				public Texture getTexture() {
					return getResources().star;
				}
			};
			inner.color = Color.WHITE;

			attach(backPart);
			attach(inner);
		}

		/**
		 * Star num starts num*0.3s in and takes 0.4s, so star 2 runs from 0.6s to 1.0s; the
		 * clamped fraction is then eased by smoothStep.
		 */
		float progress() {
			return Util.smoothStep(MathUtils.clamp((duration - num * STAR_FADE_SPACE - STAR_FADE_START) / STAR_FADE_TIME, 0f, 1f));
		}

		void updateParticles(float deltaTime) {
			untilNextParticles -= deltaTime;

			// The first sparkle comes at once; after that one more follows every 1.5s, within half
			// the window width of the star's center.
			if (untilNextParticles <= 0) {
				untilNextParticles = 1.5f;
				getParticleSystem().addParticle(SparkleParticle.createInCircle(center(), getWindow().size.x / 2f, this::getAlpha));
			}
		}

		@Override
		protected void update(float delta) {
			super.update(delta);
			inner.color = Color.WHITE;

			if (animate && num < filled) {
				if (progress() > 0.8f) {
					updateParticles(delta);
				}
				inner.setLocalAlpha(progress());
				// Padding goes from 0.4 to 0.2 of the height as progress rises, so the star grows
				// into its final size.
				inner.setPositioning(new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, (1f - progress()) * 0.2f + 0.2f));
			} else {
				if (num >= filled) {
					// Unfilled stars are grey, 30% of the way from black to white.
					inner.color = new Color(Color.BLACK).lerp(Color.WHITE, 0.3f);
				}

				inner.setPositioning(new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.2f));
			}
		}
	}

	public final int count;

	public int filled = 0;
	private float duration = 0f;

	float STAR_FADE_TIME = 0.4f;
	float STAR_FADE_SPACE = 0.3f;
	float STAR_FADE_START = 0f;

	private final boolean animate;
	public UiStars(Params params, int count, boolean animate) {
		super(params);
		this.count = count;
		this.animate = animate;

		UiElement container = new UiElement(getParams());
		container.setPositioning(new Positioning.Fit(new Vec2(count, 1f)));

		for (int i = 0; i < count; i++) {
			UiStar star = new UiStar(getParams(), i);
			star.setPositioning(new Positioning.Scaled(new Vec2(i, 0f), Vec2.ONE, Positioning.Scaled.Scale.HEIGHT));
			container.attach(star);
		}

		attach(container);
	}

	@Override
	protected void update(float delta) {
		// Time only advances while getFade() is non-negative.
		if (getFade() >= 0f) {
			duration += delta;
		}
	}
}
