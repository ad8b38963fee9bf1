/*
 * Draws one puzzle node as either a precomputed texture or a shape-rendered circle with a cover
 * pattern, a centred text label and an optional marking badge in the corner. When the node is
 * animated, input events become guesses. In click mode the left and right buttons report COLORED
 * and BLANK to nodeGuessListener, and the middle button fires markCycleListener. In swipe mode the
 * horizontal drag distance, measured in radii, either feeds a UiNodeSwipe overlay or, in the
 * editor, picks a guess once the swipe completes. Each update recomputes hovering and matches the
 * UiMarking child to the marking set through setMarking.
 */
package com.jallenex.loginode.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.jallenex.loginode.Settings;
import com.jallenex.loginode.Util;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.level.State;
import com.jallenex.loginode.particles.CoverParticle;
import com.jallenex.loginode.particles.CoverPieceParticle;
import com.jallenex.loginode.ui.Animator;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.InputHandler;
import com.jallenex.loginode.ui.MouseOverCheck;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;
import com.jallenex.loginode.ui.UiTexture;
import com.jallenex.loginode.ui.Vec2;

import java.util.Optional;

public class UiNode extends UiElement
{
  /**
   * Switches to editor behaviour: covered nodes draw as a smaller dark disc and still show their
   * label, hovering and swipe overlays are off, and swipe-mode guesses are decided directly from
   * the completed swipe.
   */
  public boolean inEditor = false;

  public interface MarkCycleListener
  {
    void onCycle();

    /**
     * No-op default, so the listener fields are never null unless a caller assigns null.
     */
    MarkCycleListener IGNORE = () -> {/* intentional empty impl */};
  }

  public interface NodeGuessListener
  {
    void onClick(NodeType.ColorType colorType);

    NodeGuessListener IGNORE = (colorType) -> {/* intentional empty impl */};
  }

  /**
   * Created lazily by updateSwipe and recreated whenever it is missing or no longer attached.
   */
  private UiNodeSwipe swipe;

  public NodeGuessListener nodeGuessListener = NodeGuessListener.IGNORE;
  public MarkCycleListener markCycleListener = MarkCycleListener.IGNORE;

  private boolean mouseHovering = false;
  private State.Marking marking = State.Marking.NONE;
  private UiMarking uiMarking = null;



  public NodeType nodeType;
  /**
   * Drives the cover drawing, hovering, swipe overlays and the marking badge; markings only show
   * while this is true.
   */
  boolean covered;
  public Optional<String> display;
  /**
   * Read at construction, where only animated nodes get an input listener, and in update for the
   * oval mouse-over check.
   */
  boolean animated;
  /**
   * May be null; the label then keeps the number layout, and ColoredIcon falls back to a count of
   * 3.
   */
  private final LevelMeta meta;

  private final UiLabel label;

  public UiNode(
      Params params,
      NodeType nodeType,
      boolean covered,
      Optional<String> display,
      boolean animated,
      LevelMeta meta)
  {
    super(params);
    this.nodeType = nodeType;
    this.covered = covered;
    this.display = display;
    this.animated = animated;
    this.meta = meta;
    setAnimator(Animator.FADE);

    label = new UiLabel(getParams());
    // Label is inset by 30% of the height and shifted by the per-string offset; the colour-type
    // layout below replaces this whole positioning, so the offset is dropped there.
    label.setPositioning(
        new Positioning.Composite(
            new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.30f),
            new Positioning.Translate(getOffset(display))));
    if (this.meta != null && this.meta.colorTypeInsteadOfNumber) {
      label.setPositioning(
          new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.10f));
      label.scale = FontManager.Scale.prefer(0.17f);
    }
    attach(label);

    // Animated nodes react to clicks and swipes
    if (this.animated) {
      // Clicks count only inside the oval, not the full rectangle.
      setMouseOverCheck(MouseOverCheck.OVAL);

      setInputEventListener((event) -> {
        if (getSettings().getNodeClickMode() == Settings.NodeClickMode.CLICK) {
          if (event.type == InputHandler.Event.Type.LEFT) {
            // Shows a full left swipe before reporting; updateSwipe ignores uncovered or editor
            // nodes, but the guess is still reported.
            updateSwipe(-1f);
            nodeGuessListener.onClick(NodeType.ColorType.COLORED);
          } else if (event.type == InputHandler.Event.Type.RIGHT) {
            updateSwipe(1f);
            nodeGuessListener.onClick(NodeType.ColorType.BLANK);
          } else if (event.type == InputHandler.Event.Type.MIDDLE) {
            markCycleListener.onCycle();
          }
        } else if (getSettings().getNodeClickMode() == Settings.NodeClickMode.SWIPE) {
          // Drag distance in radii, negative to the left: starting at x 100, now at 130, radius 40
          // gives 0.75.
          float swipeRatio = (event.currentLocation.x - event.startLocation.x) / radius();
          // Outside the editor the overlay receives the live ratio on every event. In the editor
          // only a finished SWIPED beyond SWIPE_CHOICE_DIST reports a guess, left for COLORED and
          // right for BLANK; shorter swipes report nothing.
          if (!inEditor) {
            updateSwipe(swipeRatio);
          } else if (event.type == InputHandler.Event.Type.SWIPED) {
            if (swipeRatio < -GameSettings.SWIPE_CHOICE_DIST) {
              nodeGuessListener.onClick(NodeType.ColorType.COLORED);
            } else if (swipeRatio > GameSettings.SWIPE_CHOICE_DIST) {
              nodeGuessListener.onClick(NodeType.ColorType.BLANK);
            }
          }
        }
      });
    }
  }

  public UiNode(
      Params params,
      NodeType nodeType,
      boolean covered,
      Optional<String> display,
      boolean animated) {
    this(params, nodeType, covered, display, animated, null);
  }

  /**
   * Static node with no text, no input handling and no meta, as used for icons.
   */
  public UiNode(
      Params params,
      NodeType nodeType,
      boolean covered) {
    this(params, nodeType, covered, Optional.empty(), false);
  }

  public void setNodeGuessListener(NodeGuessListener listener) {
    nodeGuessListener = listener;
  }

  public void setMarkCycleListener(MarkCycleListener listener) {
    markCycleListener = listener;
  }

  public boolean isMouseHovering() {
    return mouseHovering;
  }

  public boolean isCovered() {
    return covered;
  }

  @Override
  public Vec2 center()
  {
    return getWindow().pos.sum(getWindow().size.scale(0.5f));
  }

  public float radius()
  {
    // Half the larger side, so an 80×60 window gives radius 40 and the circle spills past the
    // shorter side.
    return getWindow().size.greater() / 2f;
  }
  
  public void setMarking(State.Marking newMarking) {
    marking = newMarking;
  }
  
  /**
   * Twenty pieces scattered inside the circle plus one particle covering the whole disc.
   */
  public void createCoverParticles() {
    var center = center();
    var radius = radius();
    for(int i = 0; i < 20; i ++) {
      getParticleSystem().addParticle(
          CoverPieceParticle.createInCircle(
              center,
              radius()));
    }
    getParticleSystem().addParticle(new CoverParticle(center, radius));
  }

  /**
   * Overlay pattern for the shape-drawing path. Covered nodes show the question texture in play
   * and nothing in the editor; uncovered count nodes get a pattern for their type; null means no
   * overlay is drawn.
   */
  private Texture getCoverTexture() {
    if (covered) {
      if (!inEditor) {
        return getResources().question;
      } else {
        return null;
      }
    }

    switch (nodeType) {
      case ONE:
        return getResources().coverDots;

      case TWO:
        return getResources().coverGrid;

      case THREE:
        return getResources().coverTris;

      case FOUR:
        return getResources().coverSquares;

      default:
        return null;
    }
  }

  /**
   * Full-node image for the precomputed path; covered nodes use blankNode in the editor and
   * questionNode in play, and unlisted types fall back to blankNode.
   */
  private Texture getCompleteTexture() {
    if (covered) {
      return inEditor
        ? getResources().blankNode
        : getResources().questionNode;
    }

    switch (nodeType) {
      case ONE:
        return getResources().greenNode;

      case TWO:
        return getResources().blueNode;

      case THREE:
        return getResources().redNode;

      case FOUR:
        return getResources().purpleNode;

      default:
        return getResources().blankNode;
    }
  }

  /**
   * Shifts the label sideways only for the strings "1", "2", "5" and "6"; anything else and an
   * empty Optional get no shift. It is applied once at construction, so later changes to display
   * keep the original shift.
   */
  private Vec2 getOffset(Optional<String> display) {
    if (!display.isPresent()) {
      return Vec2.ZERO;
    }
    if (display.get().equals("1")) {
      return new Vec2(0.065f, 0.00f);
    }
    if (display.get().equals("2")) {
      return new Vec2(0.03f, 0.00f);
    }
    if (display.get().equals("5")) {
      return new Vec2(0.03f, 0.00f);
    }
    if (display.get().equals("6")) {
      return new Vec2(0.07f, 0.00f);
    }
    return Vec2.ZERO;
  }

  /**
   * A null strength comes from hovering. The overlay is handed the listener current at its
   * creation, so a listener set later reaches only overlays created afterwards.
   */
  private void updateSwipe(Float swipeStrength) {
    if (!covered || inEditor) {
      return;
    }

    if (swipe == null || !swipe.attached()) {
      swipe = new UiNodeSwipe(getParams(), nodeGuessListener, meta);
      attach(swipe);
    }

    swipe.updateSwipe(swipeStrength);
  }

  @Override
  protected void update(float delta)
  {
    // Recomputed every frame because inEditor and covered can change after construction.
    setMouseOverCheck(inEditor || (covered && animated)
        ? MouseOverCheck.OVAL
        : MouseOverCheck.NONE);

    // Hovering needs a covered node in play, mouse input, no press or drag in progress and the
    // pointer over the oval; it shows the swipe overlay with no strength.
    mouseHovering = !inEditor
        && covered
        && getSettings().getInputType() == Settings.InputType.MOUSE
        && getInputHandler().currentEvent().type == InputHandler.Event.Type.NONE
        && mouseOver();

    if (mouseHovering) {
      updateSwipe(null);
    }

    updateMarking();
  }

  /**
   * Removes the badge when there is no marking or the node is uncovered, replaces it when the
   * marking type changed (old one fades out, new one fades in), and otherwise leaves it alone.
   */
  void updateMarking() {
    if(marking == State.Marking.NONE || !covered) {
      if(uiMarking != null) {
        uiMarking.fadeOut();
        uiMarking = null;
      }
      return;
    }
    if(uiMarking != null && uiMarking.type != marking) {
      uiMarking.fadeOut();
      uiMarking = null;
    }
    if(uiMarking == null) {
      uiMarking = new UiMarking(getParams(), marking);
      uiMarking.fadeIn();
      attach(uiMarking);
    }
  }

  @Override
  protected void render()
  {
    // Overwritten every frame, so editor nodes always show this text whatever display was set to.
    if (nodeType == NodeType.EDITOR) {
      display = Optional.of("Add\nNode");
    }

    var center = center();
    var radius = radius();

    // Editor nodes always take the shape path, since no precomputed texture is chosen for them.
    if (nodeType != NodeType.EDITOR && getSettings().drawPrecomputedNodes()) {
      getProfiler().beginSection("node");

      var texture = getCompleteTexture();
      var batch = getBatch();

      batchBegin();
      batch.setColor(alphify(Color.WHITE));
      batch.draw(texture, 
          getWindow().pos.x, getWindow().pos.y, 
          getWindow().size.x, getWindow().size.y);
      batchEnd();

      getProfiler().endSection("node");
    } else {
      getProfiler().beginSection("nodeshape");

      var renderer = getShapeRenderer();
      renderer.begin();
      
      // Base colour circle; editor nodes get only an outline.
      if (!covered || inEditor) {
        renderer.setColor(alphify(GameSettings.getNodeColor(nodeType)));

        renderer.set(nodeType == NodeType.EDITOR
            ? ShapeRenderer.ShapeType.Line
            : ShapeRenderer.ShapeType.Filled);
        renderer.circle(center.x, center.y, radius, GameSettings.NODE_CIRCLE_STEPS);
      }

      if (covered) {
        renderer.setColor(alphify(inEditor ? Color.DARK_GRAY : GameSettings.COVER_COLOR));
        renderer.set(ShapeRenderer.ShapeType.Filled);
        // In the editor the dark disc is 80% of the radius so the type colour stays visible as a
        // ring; in play the full-size cover hides the colour.
        renderer.circle(center.x, center.y, radius * (inEditor ? 0.8f : 1f), GameSettings.NODE_CIRCLE_STEPS);
      }

      renderer.end();

      getProfiler().endSection("nodeshape");


      // Render texture
      getProfiler().beginSection("nodetexture");

      var texture = getCoverTexture();
      if (texture != null) {
        var batch = getBatch();

        batchBegin();
        batch.setColor(alphify(Util.withAlpha(Color.WHITE, GameSettings.NODE_COVER_ALPHA)));
        batch.draw(texture,
            getWindow().pos.x, getWindow().pos.y,
            getWindow().size.x, getWindow().size.y);
        batchEnd();
      }

      getProfiler().endSection("nodetexture");
    }

    // Covered nodes in play leave the label's colour and text untouched.
    if (covered && !inEditor) {
      return;
    }

    switch (nodeType) {
      case BLANK:
        label.color = GameSettings.STANDARD_BLACK;
        break;

      case EDITOR:
        label.color = GameSettings.PLACEHOLDER_COLOR;
        break;

      default:
        label.color = GameSettings.NODE_TEXT_COLOR;
        break;
    }

    label.text = display.isPresent() ? display.get() : "";
  }

  /**
   * Five pieces tinted with the node's own colour.
   */
  public void createCelebrationParticles() {
    var center = center();
    var radius = radius();
    for(int i = 0; i < 5; i ++) {
      getParticleSystem().addParticle(
          CoverPieceParticle.createInCircle(
              center,
              radius(),
              GameSettings.getNodeColor(nodeType)));
    }
  }

  /**
   * Badge showing a marking in the node's top-right corner, drawn above siblings at depth 500 with
   * a 0.1 s fade. The icon box is laid out in width units, 0.3 wide and 0.3 tall, inset 0.05 from
   * the top and right edges. It is then padded by getFade() × 0.2 of the height, recomputed by the
   * lambda on every layout.
   */
  public class UiMarking extends UiElement {

    public final State.Marking type;

    public UiMarking(Params params, State.Marking type) {
      super(params);
      setDepth(500);
      setFadeTime(0.1f);

      this.type = type;

      // Any marking other than COLORED or BLANK keeps this empty element.
      UiElement icon = new UiElement(getParams());

      if(type == State.Marking.COLORED) {
        icon = new ColoredIcon(getParams());
      } else if(type == State.Marking.BLANK) {
        icon = new BlankIcon(getParams());
      }
      icon.setPositioning(
          new Positioning.Composite(
              new Positioning.Relative().setScale(Positioning.Relative.Scale.WIDTH)
                  .setOffsetY1(0.05f, Positioning.Relative.Anchor.LOW)
                  .setOffsetY2(0.3f, Positioning.Relative.Anchor.OTHER)
                  .setOffsetX2(-0.05f, Positioning.Relative.Anchor.HIGH)
                  .setOffsetX1(-0.3f, Positioning.Relative.Anchor.OTHER),
              (renderWindow) ->
                  new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, getFade() * 0.2f).getWindow(renderWindow)));
      this.attach(icon);

    }

    class BlankIcon extends UiElement {
      public BlankIcon(Params params) {
        super(params);
        // Uses the three-argument constructor, so the icon is a static, non-animated blank node.
        attach(new UiNode(getParams(), NodeType.BLANK, false));
      }
    }

    class ColoredIcon extends UiElement {
      public ColoredIcon(Params params) {
        super(params);

        // Selects the combined texture keyed by the level's maximum node count, or 3 without meta.
        int maxCount = UiNode.this.meta == null ? 3 : UiNode.this.meta.maxNodeCount;

        UiTexture nodes =
            new UiTexture(getParams()) {
              @Override
              public Texture getTexture() {
                return getResources().combinedTextures.get(maxCount);
              }
            };
        nodes.color = Color.WHITE;

        attach(nodes);
      }
    }
  }
}
