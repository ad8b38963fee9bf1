/*
 * Fills its window with backgroundColor, then draws progressColor from the left edge across the
 * fraction of the width given by progress.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class UiProgressBar extends UiElement {
    public Color progressColor;
    public Color backgroundColor;
    public float progress;

    {
        progressColor = Color.ORANGE;
        backgroundColor = Color.BLACK;
        progress = 0;
    }

    public UiProgressBar(Params params) {
        super(params);
    }

    @Override
    protected void render() {
        ShapeRenderer sr = getShapeRenderer();
        sr.begin();
        sr.set(ShapeRenderer.ShapeType.Filled);
        sr.setColor(backgroundColor);
        sr.rect(getWindow().pos.x, getWindow().pos.y, getWindow().size.x, getWindow().size.y);
        sr.setColor(progressColor);
        // The width is window width times progress, unclamped: 0.5 on a 200 px bar fills 100 px.
        sr.rect(getWindow().pos.x, getWindow().pos.y, getWindow().size.x * progress, getWindow().size.y);
        sr.end();
    }
}
