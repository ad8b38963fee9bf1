/*
 * Fills its whole window rectangle with one colour passed through alphify, and uses the FADE
 * animator.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class UiRectangle extends UiElement {
    /**
     * Read on every render, so assigning it recolours the rectangle on the next frame.
     */
    public Color color;

    public UiRectangle(Params params, Color color) {
        super(params);
        this.color = color;
        setAnimator(Animator.FADE);
    }

    @Override
    protected void render() {
        ShapeRenderer sr = getShapeRenderer();
        sr.begin();
        sr.set(ShapeRenderer.ShapeType.Filled);
        sr.setColor(alphify(color));
        sr.rect(getWindow().pos.x, getWindow().pos.y, getWindow().size.x, getWindow().size.y);
        sr.end();
    }
}
