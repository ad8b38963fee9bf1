/*
 * Draws up to three optional children in a fixed order: behindShadow, then aboveShadow over a
 * blurred dark copy of itself, then withoutShadow. The children are attached, but
 * setDrawChildrenManually(true) leaves this render to control their order. With shadows disabled,
 * aboveShadow is drawn plainly with no shadow.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.graphics.Color;
import com.jallenex.loginode.Util;

public class UiShadowWrapper extends UiElement {
    public float alpha = 0.35f;
    /**
     * 7π/4 radians gives a direction of roughly (0.707, -0.707), which is scaled to 0.005 as the
     * blur offset.
     */
    public float angle = (float)Math.PI * 7f/4f;

    private final UiElement behindShadow;
    private final UiElement aboveShadow;
    private final UiElement withoutShadow;

    public UiShadowWrapper(Params params, UiElement behindShadow,
                           UiElement aboveShadow, UiElement withoutShadow) {
        super(params);

        this.behindShadow = behindShadow;
        this.aboveShadow = aboveShadow;
        this.withoutShadow = withoutShadow;

        if (behindShadow != null) attach(behindShadow);
        if (aboveShadow != null) attach(aboveShadow);
        if (withoutShadow != null) attach(withoutShadow);

        setDrawChildrenManually(true);
    }

    @Override
    protected void render() {
        if (behindShadow != null) behindShadow.renderInternal();
        if (aboveShadow != null) {
            if (getSettings().persistent.shadowsEnabled()) {
                // The element above the shadow is first rendered on its own into the blurrer's
                // framebuffer.
                aboveShadow.renderToFrameBuffer(getResources().blurrer.getFrameBuffer());
                if (!getSettings().highQualityGraphics()) {
                    // Without high-quality graphics, the unblurred render is saved so it can be
                    // drawn later instead of rendering the child a second time.
                    getResources().blurrer.backup();
                }
                getResources().blurrer.setParams(2, 2, 0.0015f,
                        Vec2.dir(angle).scale(0.005f));
                getProfiler().beginSection("blur");
                getResources().blurrer.blur();
                getProfiler().endSection("blur");

                batchBegin();
                // The blurred image is tinted black at the shadow alpha.
                getBatch().setColor(Util.withAlpha(Color.BLACK, alpha));
                getBatch().draw(getResources().blurrer.getFrameBufferTexture(), 0, 0);
                batchEnd();
                // Reset so that later batch draws are not tinted.
                getBatch().setColor(Color.WHITE);
            }

            // Either renders the child again or reuses the saved unblurred texture from the
            // low-quality path.
            if (getSettings().highQualityGraphics() || !getSettings().persistent.shadowsEnabled()) {
                aboveShadow.renderInternal();
            } else {
                batchBegin();
                getBatch().setColor(Util.withAlpha(Color.WHITE, 1f));
                getBatch().draw(getResources().blurrer.getBackupTextureRegion(), 0, 0);
                batchEnd();
            }
        }
        if (withoutShadow != null) withoutShadow.renderInternal();
    }
}
