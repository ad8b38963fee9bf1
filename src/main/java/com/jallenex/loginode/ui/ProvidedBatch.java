package com.jallenex.loginode.ui;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * A modified PolygonSpriteBatch which restricts the old and new instance of spriteBatch.begin().
 * All drawing should use batchBegin(); and batchEnd(); to avoid excess draw calls.
 * Safety feature to avoid common bugs when forking UiElements.
 */
public class ProvidedBatch extends PolygonSpriteBatch {

    /**
     * Only code in this package can open and close the batch, through these two methods.
     */
    void privateBegin() {
        super.begin();
    }
    void privateEnd() {
        super.end();
    }

    @Override
    public void begin() {
        // Always throws; begin and end must go through privateBegin and privateEnd.
        throw new RuntimeException("Instead use UiElement.batchBegin");
    }

    @Override
    public void end() {
        throw new RuntimeException("Instead use UiElement.batchEnd");
    }
}
