/*
 * Base for elements that stretch a texture over their whole window. Subclasses supply getTexture,
 * and render draws it after the parent's render, tinted by color passed through alphify.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class UiTexture extends UiElement {
    public Color color;

    {
        // White is the neutral tint, so the texture's own colours are kept unless a subclass or
        // caller changes it.
        color = Color.WHITE;
    }

    public UiTexture(Params params) {
        super(params);
    }

    abstract public Texture getTexture();

    @Override
    protected void render() {
        super.render();

        getProfiler().beginSection("texture");
        PolygonSpriteBatch batch = getBatch();
        batchBegin();
        batch.setColor(alphify(color));
        batch.draw(getTexture(), getWindow().pos.x, getWindow().pos.y, getWindow().size.x, getWindow().size.y);
        batchEnd();
        getProfiler().endSection("texture");
    }
}
