/*
 * Drives UI tests in a real LWJGL3 window. run opens the window and calls the test body from
 * create, then closes it. start wipes saved data, swaps Gdx.input for a proxy whose key state the
 * harness owns, and builds the shared UiElement.Params and a UiRoot. The helpers press, click,
 * key, until and startGame script input and move time on by stepping frames by hand. all, find,
 * button and showsText search the tree for elements that are attached and fully faded in.
 */
package com.jallenex.loginode;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.menu.UiBase;
import com.jallenex.loginode.particles.ParticleSystem;
import com.jallenex.loginode.storage.ProgressStore;
import com.jallenex.loginode.storage.SettingsStore;
import com.jallenex.loginode.ui.InputHandler;
import com.jallenex.loginode.ui.Profiler;
import com.jallenex.loginode.ui.ProvidedBatch;
import com.jallenex.loginode.ui.UiButtonLike;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;
import com.jallenex.loginode.ui.UiRoot;
import com.jallenex.loginode.ui.Vec2;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Runs a test body inside a real LWJGL3 window (under Xvfb here), with UiElement.Params built as
 * LogiNode.create builds them, and steps frames by hand so that input can be scripted.
 */
public class Harness {
	public Settings settings;
	public Resources resources;
	public InputHandler input;
	public UiElement.Params params;
	public UiRoot root;
	/**
	 * Pointer position that the InputHandler reads; press moves it before it sends the touch
	 * events.
	 */
	public Vec2 mouse = Vec2.ZERO;
	/**
	 * Keys that the proxied Gdx.input reports as held; key fills this set and clears it.
	 */
	private final Set<Integer> keysDown = new HashSet<>();
	/**
	 * Keys reported as just pressed; key clears this set after one frame.
	 */
	private final Set<Integer> keysJustDown = new HashSet<>();
	private OrthographicCamera camera;
	private ProvidedBatch batch;
	private ShapeRenderer shapes;

	/**
	 * The Lwjgl3Application constructor runs the window loop and returns only after exit, so the
	 * body runs inside create on the GL thread. Anything it throws is stored and rethrown on the
	 * caller once the window closes; checked throwables are wrapped in RuntimeException.
	 */
	public static void run(Natives natives, Consumer<Harness> body) {
		Throwable[] failure = new Throwable[1];
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(800, 600);
		new Lwjgl3Application(new ApplicationAdapter() {
			@Override
			public void create() {
				try {
					Harness harness = new Harness();
					harness.start(natives);
					body.accept(harness);
				} catch (Throwable t) {
					failure[0] = t;
				}
				// exit runs after a failure too, so the window closes and the constructor returns.
				Gdx.app.exit();
			}
		}, config);
		if (failure[0] instanceof RuntimeException) throw (RuntimeException) failure[0];
		if (failure[0] instanceof Error) throw (Error) failure[0];
		if (failure[0] != null) throw new RuntimeException(failure[0]);
	}

	public static void run(Consumer<Harness> body) {
		run(new Editions(Natives.Edition.DESKTOP_DEV), body);
	}

	/**
	 * Removes the game's and the editor's local save folders, so each run starts from defaults.
	 */
	private static void wipeSaves() {
		Gdx.files.local("LogiNode").deleteDirectory();
		Gdx.files.local("LogiNodeEditor").deleteDirectory();
	}

	private void start(Natives natives) {
		wipeSaves();
		Input real = Gdx.input;
		// Key queries are answered from keysDown and keysJustDown; every other call is forwarded
		// to the real input.
		Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class[]{Input.class},
				(proxy, method, args) -> method.getName().equals("isKeyPressed") ? keysDown.contains((Integer) args[0])
						: method.getName().equals("isKeyJustPressed") ? keysJustDown.contains((Integer) args[0])
						: method.invoke(real, args));
		// Arguments are evaluated left to right, so settings and resources are assigned before
		// AudioManager and ResolutionHandler read them.
		params = new UiElement.Params(
				camera = new OrthographicCamera(),
				batch = new ProvidedBatch(),
				shapes = new ShapeRenderer(),
				settings = new Settings(new GameSettings(), new SettingsStore(), new ProgressStore(), natives),
				resources = new Resources(true),
				input = new InputHandler(() -> mouse),
				new ParticleSystem(),
				new Profiler(),
				new AudioManager(resources, settings.persistent),
				new ResolutionHandler(settings, natives.getMonitorHandleExtractor()),
				new MockableConstructors());
		shapes.setAutoShapeType(true);
		// Camera, settings and resources are sized to the real window before the UiRoot is built.
		camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		settings.screenDimensions = new Vec2(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		resources.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		root = new UiRoot(params);
	}

	/** Updates and renders the whole tree, as LogiNode.render does. */
	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Each frame advances a fixed 1/30 s: the tree first, then input, then settings, and
			// the projection matrices are set before rendering.
			root.updateInternal(1 / 30f);
			input.update(1 / 30f);
			settings.update();
			batch.setProjectionMatrix(camera.combined);
			shapes.setProjectionMatrix(camera.combined);
			root.renderInternal();
		}
	}

	/** Lets fades and transitions finish. */
	public void settle() {
		// 45 frames at 1/30 s make 1.5 s of game time.
		frames(45);
	}

	public void press(Vec2 at, int button) {
		mouse = at;
		// Two frames at the new pointer position, one frame between touchDown and touchUp, and two
		// after, so arrival, press and release fall in separate frames.
		frames(2);
		input.touchDown((int) at.x, (int) at.y, 0, button);
		frames(1);
		input.touchUp((int) at.x, (int) at.y, 0, button);
		frames(2);
	}

	public void click(UiElement element, int button) {
		press(element.center(), button);
	}

	public void click(UiElement element) {
		click(element, Input.Buttons.LEFT);
	}

	/** Presses the keys together for a few frames, as a player would. */
	public void key(Integer... keycodes) {
		// Just-pressed lasts for one frame only; the keys then stay held for two more frames and
		// are released for two.
		keysDown.addAll(List.of(keycodes));
		keysJustDown.addAll(List.of(keycodes));
		frames(1);
		keysJustDown.clear();
		frames(2);
		keysDown.clear();
		frames(2);
	}

	/** Steps frames until the condition holds. */
	public void until(BooleanSupplier condition) {
		// Gives up after 3000 frames, 100 s of game time. A last check decides between returning
		// and throwing AssertionError.
		for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) frames(1);
		if (!condition.getAsBoolean()) throw new AssertionError("Condition not reached");
	}

	/** The innermost visible button showing this text. */
	public UiButtonLike button(String text) {
		// Among visible buttons that have a UiLabel with exactly this text somewhere below them,
		// the smallest window area wins. An enclosing button that also holds the label therefore
		// loses to the inner one.
		UiButtonLike best = null;
		for (UiButtonLike b : all(UiButtonLike.class, b -> !b.searchForElement(
				e -> e instanceof UiLabel && text.equals(((UiLabel) e).text)).isEmpty())) {
			if (best == null || b.getWindow().area() < best.getWindow().area()) best = b;
		}
		if (best == null) throw new AssertionError("No button \"" + text + "\" on screen");
		return best;
	}

	public void clickText(String text) {
		click(button(text));
		settle();
	}

	public boolean showsText(String prefix) {
		return !all(UiLabel.class, l -> l.text.startsWith(prefix)).isEmpty();
	}

	/** Starts the game as LogiNode does, and clicks through the splash to the main menu. */
	public UiBase startGame() {
		UiBase base = new UiBase(params);
		root.attach(base);
		settle();
		// A click in the middle of the window passes the splash.
		press(new Vec2(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f), Input.Buttons.LEFT);
		settle();
		return base;
	}

	public <T extends UiElement> List<T> all(Class<T> type, Predicate<T> filter) {
		// Only elements that are attached and have a fade of exactly 0 count as on screen. The
		// double cast is sound because isInstance already filtered the list.
		return (List<T>) (List<?>) root.searchForElement(e -> type.isInstance(e) && filter.test(type.cast(e))
				&& e.attached() && e.getFade() == 0);
	}

	public <T extends UiElement> T find(Class<T> type, Predicate<T> filter) {
		List<T> found = all(type, filter);
		if (found.isEmpty()) throw new AssertionError("No " + type.getSimpleName() + " on screen");
		// The first match in searchForElement's order.
		return found.get(0);
	}
}
