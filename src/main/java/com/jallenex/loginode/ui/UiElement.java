/*
 * Builds a tree of UI elements that is updated and rendered each frame from the root, with each
 * element placing itself inside its parent's window. One Params object is shared by the whole
 * tree. Besides the services it hands out, it carries per-pass state: which element claimed the
 * mouse, which element owns the current input event, whether a shadow pass is running, and how
 * deeply batch merging is nested. Before working, updateInternal and renderInternal both call
 * propagateFromParent, which turns positioning, animator, fade and alpha into a window and a
 * global alpha. Detaching only clears the parent link; the old parent drops the child from its
 * list on its next update.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.jallenex.loginode.AudioManager;
import com.jallenex.loginode.MockableConstructors;
import com.jallenex.loginode.ResolutionHandler;
import com.jallenex.loginode.Resources;
import com.jallenex.loginode.Settings;
import com.jallenex.loginode.Util;
import com.jallenex.loginode.particles.ParticleSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class UiElement
{
  public static class Params
  {
    /**
     * Shared per-pass flags and counters; every element in the tree reads and writes these same
     * values.
     */
    boolean mouseOverUsed = false;
    boolean isShadow = false;
    UiElement currentInputReceiver = null;
    private int mergeBatchesLevel = 0;

    private final Camera camera;
    private final ProvidedBatch batch;
    private final ShapeRenderer shapeRenderer;
    public final Settings settings;
    private final Resources resources;
    private final InputHandler inputHandler;
    private final ParticleSystem particleSystem;
    private final Profiler profiler;
    private final AudioManager audioManager;
    private final ResolutionHandler resolutionHandler;
    private final MockableConstructors mockables;

    public Params(
      Camera camera, ProvidedBatch batch, ShapeRenderer shapeRenderer,
      Settings settings, Resources resources, InputHandler inputHandler,
      ParticleSystem particleSystem, Profiler profiler, AudioManager audioManager,
      ResolutionHandler resolutionHandler, MockableConstructors mockables)
    {
      this.camera = camera;
      this.batch = batch;
      this.shapeRenderer = shapeRenderer;
      this.settings = settings;
      this.resources = resources;
      this.inputHandler = inputHandler;
      this.particleSystem = particleSystem;
      this.profiler = profiler;
      this.audioManager = audioManager;
      this.resolutionHandler = resolutionHandler;
      this.mockables = mockables;
    }
  }

  private Rect window;
  private Positioning positioning = Positioning.FILL;

  private List<UiElement> children = new ArrayList<>();
  private UiElement parent = null;

  private MouseOverCheck mouseOverCheck = MouseOverCheck.NONE;
  private InputEventListener inputEventListener = InputEventListener.IGNORE;
  private boolean isMouseOver = false;
  private boolean isMouseOverGlobal = false;
  private boolean firstUpdated = false;
  private boolean drawChildrenManually = false;
  private boolean includeInShadow = true;

  private float localAlpha = 1.0f;
  private float globalAlpha = 1.0f;

  private enum FadeStatus { FADE_IN, FADE_OUT, NEUTRAL }

  private FadeStatus fadeStatus = FadeStatus.NEUTRAL;
  private boolean propagateFade = true;
  /**
   * Fade runs from -1 (start of a fade-in) through 0 (fully shown) to 1 (faded out and about to be
   * detached).
   */
  private float fade = 0.0f;
  private float fadeTime = 1.0f;

  private int depth = 0;
  private Animator animator = Animator.PROPAGATE;

  private boolean mergeBatches = false;
  // mergeBatches: batching optimization to merge batches of drawings.
  //  Must always be matched with a begin/end and therefore all elements underneath should
  //  be ready for a batchBegin().

  private boolean culling = false;
  // culling: skips rendering this element and its children when its window
  //  does not overlap the screen.

  final Params params;

  public UiElement(Params params)
  {
    this.params = params;
  }

  void updateInternal(float dt)
  {
    propagateFromParent();

    if (fadeStatus == FadeStatus.FADE_IN)
    {
      // Counts up toward 0 and is clamped there. With fadeTime 0.4 and dt 0.1, fade goes -1,
      // -0.75, -0.5, -0.25, 0, which takes four frames.
      fade = Math.min(0.0f, fade + dt / fadeTime);
      if (fade >= 0.0f) fadeStatus = FadeStatus.NEUTRAL;
    }
    else if (fadeStatus == FadeStatus.FADE_OUT)
    {
      // A fade-out starts from whatever the fade currently is, so calling it in the middle of a
      // fade-in continues from a negative value.
      fade = Math.min(1.0f, fade + dt / fadeTime);
      if (fade == 1.0f)
      {
        if (fadeOutListener != null) fadeOutListener.faded();
        // On reaching 1 the element runs its fade-out listener and detaches, and returns before
        // updating children or calling update.
        detach();
        return;
      }
    }

    boolean requireDepthResort = false;
    // Children are visited last-first, so later (top-drawn) children get to claim the mouse and
    // input before earlier ones and before this element.
    for (int i = children.size() - 1; i >= 0; i--)
    {
      final UiElement child = children.get(i);
      // A child whose parent link no longer points here has been detached, and it is dropped from
      // the list here.
      if (child.parent == this)
      {
        child.updateInternal(dt);
        // Only an out-of-order neighbouring pair triggers the sort. The sort is stable, so
        // children with equal depth keep their attach order.
        if (i != 0) requireDepthResort |= children.get(i - 1).depth > child.depth;
      } else children.remove(i);
    }

    if (requireDepthResort) children.sort(Comparator.comparingInt(o -> o.depth));

    isMouseOver = isMouseOverGlobal = false;
    if (mouseOverCheck.isMouseOver(window, getInputHandler().mouseHoverPos()))
    {
      isMouseOverGlobal = true;
      // The first element in the pass whose shape contains the hover position claims the mouse.
      // Elements checked later only get the global flag.
      if (!params.mouseOverUsed)
      {
        isMouseOver = true;
        params.mouseOverUsed = true;
      }
    }

    if (
      // The current input receiver keeps receiving events
      params.currentInputReceiver == this ||
      // Otherwise, we need to have the latest mouse over be 'this' and that some event is happening.
      (params.currentInputReceiver == null && isMouseOver &&
        getInputHandler().currentEvent().type != InputHandler.Event.Type.NONE)
    )
    {
      // Once this element receives an event, it stays the receiver for every later event, even
      // after the pointer leaves it.
      params.currentInputReceiver = this;
      inputEventListener.onEvent(getInputHandler().currentEvent());
    }

    if (!firstUpdated)
    {
      firstUpdate();
      firstUpdated = true;
    }

    update(dt);
  }

  protected void render()
  {
  }

  protected void firstUpdate()
  {
  }

  protected void update(float dt)
  {
  }

  void renderInternal()
  {
    propagateFromParent();

    // Culling needs a window, so it relies on propagateFromParent above.
    if (culling && !window.overlaps(getSettings().screenWindow())) return;

    // During a shadow pass, opted-out elements are skipped only when high-quality graphics are on.
    // Otherwise they are drawn into the shadow too.
    if (params.isShadow && !includeInShadow && getSettings().highQualityGraphics()) return;

    if (mergeBatches)
    {
      // Only the outermost merging element opens the batch. Nested ones just raise the counter,
      // and while it is above zero batchBegin and batchEnd do nothing.
      if (params.mergeBatchesLevel == 0) params.batch.privateBegin();
      params.mergeBatchesLevel++;
    }

    render();

    if (drawChildrenManually)
    {
      if (mergeBatches)
      {
        params.mergeBatchesLevel--;
        if (params.mergeBatchesLevel == 0) params.batch.privateEnd();
      }
      return;
    }

    for (UiElement child : children)
      if (child.parent == this) child.renderInternal();

    if (mergeBatches)
    {
      params.mergeBatchesLevel--;
      if (params.mergeBatchesLevel == 0) params.batch.privateEnd();
    }
  }

  public void renderToFrameBuffer(FrameBuffer fb)
  {
    params.isShadow = true;

    fb.begin();

    // Clears to black in dark mode and white otherwise, with zero alpha so uncovered pixels stay
    // transparent.
    float brightness = getSettings().persistent.darkMode() ? 0.0f : 1.0f;
    Gdx.gl.glClearColor(brightness, brightness, brightness, 0);
    int coverageBufferBit = Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0;
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | coverageBufferBit);

    // Passing -1 stops the libGDX batch from setting its own blend function, so the separate one
    // below stays in effect. That one keeps normal colour blending but adds up destination alpha.
    // The default is restored after rendering.
    getBatch().setBlendFunction(-1, -1);
    Gdx.gl20.glBlendFuncSeparate(
      GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA,
      GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

    renderInternal();

    getBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

    fb.end();

    params.isShadow = false;
  }

  public void propagateFromParent()
  {
    if (parent == null)
    {
      // A root element positions itself against the screen with no parent window.
      final Animator.Animated animated = animator.animate(fade, positioning.getWindow(null), getSettings().screenDimensions());
      window = animated.window;
      globalAlpha = localAlpha * animated.alpha;
      propagateFade = animated.propagate;
    }
    else
    {
      // While it is not fading on its own, a child copies its parent's fade if the parent's
      // animator allows it, and uses 0 otherwise.
      if (fadeStatus == FadeStatus.NEUTRAL) fade = parent.propagateFade ? parent.fade : 0;
      final Animator.Animated animated = animator.animate(fade, positioning.getWindow(parent.window), getSettings().screenDimensions());
      window = animated.window;
      // Alpha multiplies down the tree. A local alpha of 0.5 under a parent global alpha of 0.8
      // with an animator alpha of 1 gives 0.4.
      globalAlpha = localAlpha * parent.globalAlpha * animated.alpha;
      propagateFade = animated.propagate;
    }
  }

  public void attach(UiElement child)
  {
    // A child detached from this element still sits in the list until this element's next update,
    // so re-attaching it here before then throws.
    if (children.contains(child))
      throw new IllegalStateException("Cannot attach the same child twice.");
    if (child.parent != null)
      throw new IllegalStateException("Child is already attached to a parent.");

    child.parent = this;
    children.add(child);
  }

  public void detach()
  {
    if (parent == null)
      throw new IllegalStateException("Cannot detach a child not attached to a parent.");

    // Leaves the child in the parent's list. Updating, rendering and searching all skip it because
    // its parent link no longer matches.
    parent = null;
    firstUpdated = false;
  }

  private void searchInternal(List<UiElement> found, Predicate<UiElement> p)
  {
    if (p.test(this)) found.add(this);
    for (UiElement child : children) if (child.parent == this) child.searchInternal(found, p);
  }

  public List<UiElement> searchForElement(Predicate<UiElement> p)
  {
    List<UiElement> found = new ArrayList<>();
    searchInternal(found, p);
    return found;
  }

  public List<UiElement> getChildren()
  {
    return Collections.unmodifiableList(children);
  }

  public Rect getWindow()
  {
    return window;
  }

  public void setMergeBatches(boolean mergeBatches)
  {
    this.mergeBatches = mergeBatches;
  }

  public Camera getCamera()
  {
    return params.camera;
  }

  public ShapeRenderer getShapeRenderer()
  {
    // Enables GL blending as a side effect, so alpha from alphify takes effect in shape drawing.
    Gdx.gl.glEnable(GL20.GL_BLEND);
    return params.shapeRenderer;
  }

  public PolygonSpriteBatch getBatch()
  {
    return params.batch;
  }

  public void batchBegin()
  {
    if (params.mergeBatchesLevel == 0) params.batch.privateBegin();
  }

  public void batchEnd()
  {
    if (params.mergeBatchesLevel == 0) params.batch.privateEnd();
  }

  public Settings getSettings()
  {
    return params.settings;
  }

  public Resources getResources()
  {
    return params.resources;
  }

  public InputHandler getInputHandler()
  {
    return params.inputHandler;
  }

  public ParticleSystem getParticleSystem()
  {
    return params.particleSystem;
  }

  public Profiler getProfiler()
  {
    return params.profiler;
  }

  public AudioManager getAudioManager()
  {
    return params.audioManager;
  }

  public ResolutionHandler getResolutionHandler()
  {
    return params.resolutionHandler;
  }

  public MockableConstructors getMockables()
  {
    return params.mockables;
  }

  public Params getParams()
  {
    return params;
  }

  public void setPositioning(Positioning positioning)
  {
    this.positioning = positioning;
  }

  public void setAnimator(Animator animator)
  {
    this.animator = animator;
  }

  public void setMouseOverCheck(MouseOverCheck mouseOverCheck)
  {
    this.mouseOverCheck = mouseOverCheck;
  }

  public void setInputEventListener(InputEventListener inputEventListener)
  {
    this.inputEventListener = inputEventListener;
  }

  public boolean mouseOver()
  {
    return isMouseOver;
  }

  public boolean mouseOverGlobal()
  {
    return isMouseOverGlobal;
  }

  public boolean attached()
  {
    return parent != null;
  }

  /* Set depth to order the children among their siblings, or simply leave it as zero
  and have all elements naturally ordered. */
  public void setDepth(int depth)
  {
    this.depth = depth;
  }

  public int getDepth()
  {
    return depth;
  }

  /* When setting drawChildrenManually, then this will prevent the default behavior of rendering
  all the children. Instead, it will be assumed the element itself will render them. */
  public void setDrawChildrenManually(boolean drawChildrenManually)
  {
    this.drawChildrenManually = drawChildrenManually;
  }

  public void setLocalAlpha(float localAlpha)
  {
    this.localAlpha = localAlpha;
  }

  public float getAlpha()
  {
    return globalAlpha;
  }

  /**
   * Exactly 0 only when fully shown and not fading. Buttons accept input only then.
   */
  public float getFade()
  {
    return fade;
  }

  public Color alphify(Color c)
  {
    return Util.withAlpha(c, getAlpha());
  }


  public void setFadeTime(float fadeTime)
  {
    this.fadeTime = fadeTime;
  }

  public float getFadeTime()
  {
    return fadeTime;
  }

  public void fadeIn()
  {
    // Starts from fully hidden whatever the current fade is.
    this.fade = -1.0f;
    this.fadeStatus = FadeStatus.FADE_IN;
  }

  public void fadeOut()
  {
    this.fadeStatus = FadeStatus.FADE_OUT;
  }

  public void fadeReset()
  {
    // Stops the fade but keeps the current fade value. For a child, the next propagation then
    // overwrites it with the parent's fade.
    this.fadeStatus = FadeStatus.NEUTRAL;
  }

  private FadeOutListener fadeOutListener;

  public interface FadeOutListener
  {
    void faded();
  }

  public void setFadeOutListener(FadeOutListener listener)
  {
    this.fadeOutListener = listener;
  }

  public Vec2 center()
  {
    return window.center();
  }

  public boolean getIncludeInShadow()
  {
    return includeInShadow;
  }

  public void setIncludeInShadow(boolean includeInShadow)
  {
    this.includeInShadow = includeInShadow;
  }

  public void setCulling(boolean culling)
  {
    this.culling = culling;
  }
}
