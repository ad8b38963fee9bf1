/*
 * Scrolls a single Scrollable child vertically. Each update derives the child's height from the
 * area's width times getHeightByWidth. It turns mouse wheel and arrow keys, or touch drags and
 * swipes, into an offset and a velocity, and lets the velocity decay through Util.travelDiff. It
 * clamps the offset to the scrollable range and repositions the child so that offset 0 shows the
 * child's top. attach enforces that the area has exactly one child and that it is Scrollable.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.jallenex.loginode.Settings;
import com.jallenex.loginode.Util;

public class UiScrollArea extends UiElement {
    /**
     * Decay rates are passed negated to Util.travelDiff; the mouse one is larger than the touch
     * one.
     */
    public static float SCROLLDECAY_MOUSE = 10;
    public static float SCROLLDECAY_TOUCH = 4;
    /**
     * Arrow keys scroll this many window heights per second, and each scrolled wheel unit adds the
     * same amount to the velocity.
     */
    public static float SCROLLSPEED = 3;

    private float offset = 0;
    /**
     * Offset captured while no swipe is active; during a swipe the offset is this value plus the
     * swipe's total y delta.
     */
    private float offsetBeforeSwipe = 0;
    private float offsetVelocity = 0;

    public UiScrollArea(Params params) {
        super(params);
        setMouseOverCheck(MouseOverCheck.RECTANGLE);
    }

    @Override
    public void attach(UiElement child) {
        if (!(child instanceof Scrollable))
            throw new RuntimeException("Scroll areas can only have a scrollable child.");
        if (getChildren().size() != 0) throw new RuntimeException
                ("Scroll areas can only have one child.");
        super.attach(child);
    }

    @Override
    protected void update(float dt) {
        if (getChildren().size() == 0) return;
        UiElement child = getChildren().iterator().next();
        float childWidth = getWindow().size.x;
        float childHeight = childWidth * ((Scrollable)child).getHeightByWidth();
        // For example, width 400 and ratio 2 give a child height of 800; in a 500 px high window
        // the maximum offset is 300. It is 0 when the child fits.
        float maxOffset = Math.max(0, childHeight - getWindow().size.y);

        if (getSettings().getInputType() == Settings.InputType.MOUSE) {
            offsetVelocity += getInputHandler().getScrolled() * getWindow().size.y * SCROLLSPEED;
            if (Gdx.input.isKeyPressed(Input.Keys.DOWN)) offset += SCROLLSPEED * getWindow().size.y * dt;
            if (Gdx.input.isKeyPressed(Input.Keys.UP)) offset -= SCROLLSPEED * getWindow().size.y * dt;
        } else if (mouseOverGlobal() && getSettings().getInputType() == Settings.InputType.TOUCH) {
            InputHandler.Event event = getInputHandler().currentEvent();
            if (event.type == InputHandler.Event.Type.DRAGGING
            || event.type == InputHandler.Event.Type.SWIPING) offsetVelocity = 0;
            if (event.type == InputHandler.Event.Type.SWIPING) {
                offset = offsetBeforeSwipe +  event.delta().y;
            } else {
                offsetBeforeSwipe = offset;
                // On release, the pointer's velocity flings the content.
                if (event.type == InputHandler.Event.Type.SWIPED) offsetVelocity = event.mouseVelocity.y;
            }
        }

        // Advances the offset by the distance the velocity covers in dt under the negative decay,
        // then keeps the reduced velocity.
        Util.TravelResult tr = Util.travelDiff(
                offsetVelocity,
                -(getSettings().getInputType() == Settings.InputType.MOUSE ? SCROLLDECAY_MOUSE : SCROLLDECAY_TOUCH),
                dt);
        offset += tr.distance;
        offsetVelocity = tr.velocity;

        offset = MathUtils.clamp(offset, 0, maxOffset);
        // Reaching either end drops the momentum so it does not keep pushing against the limit.
        if (offset == 0 || offset == maxOffset) offsetVelocity = 0;

        // The child's top sits at the area's top plus offset: offset 0 aligns the tops, and the
        // maximum offset aligns the bottoms.
        child.setPositioning((rect) -> new Rect(
                rect.pos.sum(new Vec2(0, rect.size.y + offset - childHeight)),
                new Vec2(rect.size.x, childHeight)
        ));
    }

    public void displayUntil(float y) {
        // y is measured in area widths from the child's top; width 400, y 1.5 and height 500 give
        // an offset of 100, which the next update clamps.
        offset = getWindow().size.x * y - getWindow().size.y;
    }

    /**
     * Scroll area children must extend this class, and their height is derived from their width.
     */
    abstract static public class Scrollable extends UiElement {
        public Scrollable(Params params) {
            super(params);
        }

        /** Scroll areas will automatically figure out important quantities like size
         * based on the window's horizontal size
         */
        abstract public float getHeightByWidth();
    }
}
