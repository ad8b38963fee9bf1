/*
 * libGDX application that builds the game's shared services once in create, bundles them into
 * UiElement.Params for the UI tree, and drives one update-then-render pass per frame. Each render
 * call first shows the messages queued by displayMessage, then on desktop loads the saved
 * resolution on the first frame. It then clamps and scales the frame time, refreshes the profiler
 * and fps overlays according to the persistent settings, updates the UI, input and settings, and
 * finally clears the screen and draws the UI. Resizes on desktop are saved only after that first
 * load and only in windowed mode.
 */
package com.jallenex.loginode;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.menu.UiComplete;
import com.jallenex.loginode.particles.ParticleSystem;
import com.jallenex.loginode.storage.ProgressStore;
import com.jallenex.loginode.storage.SettingsStore;
import com.jallenex.loginode.ui.InputHandler;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.Positioning.Relative;
import com.jallenex.loginode.ui.Profiler;
import com.jallenex.loginode.ui.ProvidedBatch;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;
import com.jallenex.loginode.ui.UiRoot;
import com.jallenex.loginode.ui.Vec2;

import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LogiNode extends ApplicationAdapter {
	private OrthographicCamera camera;
	private ProvidedBatch batch;
	private ShapeRenderer shapeRenderer;
	private InputHandler inputHandler;
	private ParticleSystem particleSystem;
	private Settings settings;
	private Resources resources;
	private ResolutionHandler resolutionHandler;
	private Profiler profiler;
	private AudioManager audioManager;

	private UiElement.Params params;
	private UiRoot ui;
	private UiComplete uiComplete;
	private UiLabel fpsLabel;
	private UiElement profilerElement = null;
	private Positioning profilerPositioning;

	private boolean beforeFirstRender = true; // Resolution is loaded on the first render; earlier resizes are not saved
	/**
	 * Counts scaled frame time since the profiler panel was last replaced; the panel is swapped at
	 * most once every 0.5 s of this time.
	 */
	float sinceLastProfile = 0;

	/**
	 * A concurrent queue, because messages can be added from threads other than the render thread,
	 * such as billing callbacks.
	 */
	private Queue<String> pendingMessages = new ConcurrentLinkedQueue<>();
	private final Natives natives;

	public LogiNode(Natives natives) {
		this.natives = natives;
	}
	
	@Override
	public void create () {
		// Fixes the default locale, so that text formatting does not depend on the device
		// language.
		Locale.setDefault(Locale.ENGLISH);

		if (natives.getEdition() == Natives.Edition.MAC_RELEASE) {
			// The Mac release sets Settings.externalNotLocal; no other edition changes it here.
			Settings.externalNotLocal = true;
		}

		// Java evaluates arguments from left to right, so resources and settings are already
		// assigned when the AudioManager argument later in this list uses them.
		params = new UiElement.Params(
				camera = new OrthographicCamera(),
				batch = new ProvidedBatch(),
				shapeRenderer = new ShapeRenderer(),
				settings = new Settings(new GameSettings(), new SettingsStore(), new ProgressStore(), natives),
				resources = new Resources(true),
				inputHandler = new InputHandler(() -> new Vec2(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY())),
				particleSystem = new ParticleSystem(),
				profiler = new Profiler(),
				audioManager = new AudioManager(resources, settings.persistent),
				resolutionHandler = new ResolutionHandler(settings, natives.getMonitorHandleExtractor()),
				new MockableConstructors()
		);
		ui = new UiRoot(params);
		
		shapeRenderer.setAutoShapeType(true);
		Gdx.input.setInputProcessor(inputHandler);

		ui.attach(uiComplete = new UiComplete(params));

		fpsLabel = new UiLabel(params);
		fpsLabel.setPositioning(new Relative()
				.setScale(Relative.Scale.HEIGHT)
				.setOffsetX2(0.07f, Relative.Anchor.LOW)
				.setOffsetY1(-0.04f, Relative.Anchor.HIGH));
		// Red is used in both the light and dark themes.
		fpsLabel.color = fpsLabel.colorDark = Color.RED;

		// Puts the profiler panel 0.4 in from the top-right corner, measured against the height in
		// landscape and the width in portrait.
		profilerPositioning = new Positioning.LandscapeOrPortrait(
				new Relative()
						.setScale(Relative.Scale.HEIGHT)
						.setOffsetX1(-0.4f, Relative.Anchor.HIGH)
						.setOffsetY1(-0.4f, Relative.Anchor.HIGH),
				new Relative()
						.setScale(Relative.Scale.WIDTH)
						.setOffsetX1(-0.4f, Relative.Anchor.HIGH)
						.setOffsetY1(-0.4f, Relative.Anchor.HIGH)
		);

		audioManager.startMusic();
	}

	@Override
	public void resize(int width, int height) {
		// Sizes below 10 px, such as those seen while a window is minimised, are ignored, so they
		// are never applied or saved.
		if (width < 10 || height < 10) return;
		
		// Uses the current backbuffer size from Gdx.graphics for the camera and settings, while
		// Resources receives the width and height passed in.
		camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		settings.screenDimensions = new Vec2(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		resources.resize(width, height);

		if (settings.getDeviceType() == Settings.DeviceType.DESKTOP
			&& !beforeFirstRender
			&& !resolutionHandler.currentConfig().fullscreen) {
			resolutionHandler.save();
		}
	}

	@Override
	public void render () {
		// Runs first, so messages posted since the last frame appear in the UI before it updates.
		while(!pendingMessages.isEmpty()) {
			uiComplete.displayMessage(pendingMessages.poll());
		}

		if (settings.getDeviceType() == Settings.DeviceType.DESKTOP && beforeFirstRender) {
			resolutionHandler.load();
			beforeFirstRender = false;
		}

		// A long stall is capped at one frame of 1/30 s; with slow animations, 0.1 s becomes
		// 0.0333 and then 0.0067.
		float dt = Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f);
		if (settings.slowAnimations()) dt /= 5;

		UiElement frame = null;
		if (profiler.isActive()) {
			// Closes the previous frame's measurements before a new frame is started below, and
			// gives a UI element only if the profiler was active.
			frame = profiler.endFrame(params);
		}

		if (settings.persistent.profilerEnabled()) {
			profiler.beginFrame();
			sinceLastProfile += dt;
			// Needs a finished frame and an unpaused profiler; the old panel is detached before
			// the new one is attached, so only one is shown.
			if (sinceLastProfile > 0.5f && frame != null && !profiler.isPaused()) {
				if (profilerElement != null && profilerElement.attached()) {
					profilerElement.detach();
				}
				profilerElement = frame;
				profilerElement.setPositioning(profilerPositioning);
				ui.attach(profilerElement);
				sinceLastProfile = 0;
			}
		}

		// Removes a leftover panel once profiling stops.
		if (!profiler.isActive() && profilerElement != null && profilerElement.attached()) {
			profilerElement.detach();
		}

		profiler.beginSection("update");
		fpsLabel.text = Gdx.graphics.getFramesPerSecond() + " fps";
		if (settings.persistent.fpsEnabled() && !fpsLabel.attached()) {
			ui.attach(fpsLabel);
		}
		if (!settings.persistent.fpsEnabled() && fpsLabel.attached()) {
			fpsLabel.detach();
		}

		ui.updateInternal(dt);
		inputHandler.update(dt);

		settings.update();
		profiler.endSection("update");

		profiler.beginSection("render");
		Color clearColor = settings.lightOrDark(GameSettings.BACKGROUND_COLOR, GameSettings.BACKGROUND_COLOR_DARK);
		Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, 1);
		// Also clears the coverage buffer when the backbuffer uses coverage sampling.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0));
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		// Both renderers take the camera matrix set in resize before the UI draws.
		batch.setProjectionMatrix(camera.combined);
		shapeRenderer.setProjectionMatrix(camera.combined);

		ui.renderInternal();
		profiler.endSection("render");
	}
	
	@Override
	public void dispose () {
		batch.dispose();
		shapeRenderer.dispose();
		resources.dispose();
	}

	// Safe from any thread, such as billing's; messages are shown on the next render.
	public void displayMessage(String message) {
		pendingMessages.add(message);
	}
}
