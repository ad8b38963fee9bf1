/*
 * Draws an animated background of translucent triangles whose opacity comes from a Perlin noise
 * field, and only while shadows are enabled in the persistent settings. updatePerlin rebuilds the
 * triangle grid when the window rectangle changes and hands the noise object one sample position
 * per triangle in the same order, so coors and the value list read back in render line up by
 * index. update advances the noise's z coordinate every frame, which animates the pattern.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.jallenex.loginode.Util;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.level.Coors;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class UiPerlin extends UiElement {
    private Perlin perlin;
    private List<Coors> coors;
    /**
     * Pixels per background grid unit, cached whenever the grid is rebuilt and used by render to
     * map vertices to the screen.
     */
    private float realScale;
    /**
     * Compared with the current window on each render; a mismatch triggers a grid rebuild.
     */
    private Rect lastWindow = null;

    public UiPerlin(Params params) {
        super(params);
        // Seeding with the current time gives a different pattern on each run.
        perlin = new Perlin(System.currentTimeMillis());
    }

    private float getRealScale() {
        // Scales so the longer window side spans BACKGROUND_RESOLUTION grid units; the grid
        // therefore stays the same shape when the window is resized.
        return getWindow().size.greater() / GameSettings.BACKGROUND_RESOLUTION;
    }

    private void updatePerlin() {
        coors = new ArrayList<>();
        float realScale = getRealScale();
        int y = 0;
        for (float py = 0; py < getWindow().size.y; py += Coors.BASE * realScale) {
            // Converts a point on the left edge, half a unit into this row, to grid coordinates to
            // find the row's first column.
            int x = Coors.fromVec2(new Vec2(0, py / realScale + 0.5f)).x;
            // Columns continue until the triangle's pixel x passes the right edge plus half a
            // scaled unit, so the row fully covers the window.
            while (new Coors(x, y).toVec2().x * realScale <= getWindow().size.x + realScale / 2f) {
                if (x % 2 != 0) coors.add(new Coors(x, y));
                x++;
            }
            y++;
        }
        // Each noise sample is the triangle's grid position shifted by 7.5 on both axes and scaled
        // by BACKGROUND_SCALE, listed in the same order as coors.
        perlin.setRequest(coors
                .stream()
                .map(c -> c.toVec2().sum(Vec2.ONE.scale(7.5f)).scale(GameSettings.BACKGROUND_SCALE))
                .collect(Collectors.toList()));
    }

    @Override
    protected void render() {
        if (!getSettings().persistent.shadowsEnabled()) return;
        getProfiler().beginSection("perlin");
        if (!getWindow().equals(lastWindow)) {
            updatePerlin();
            // Refreshed after the rebuild; updatePerlin computes its own local copy of the scale.
            realScale = getRealScale();
        }
        lastWindow = getWindow();
        PolygonSpriteBatch batch = getBatch();
        batchBegin();
        List<Float> values = perlin.getValues();
        for (int i = 0; i < coors.size(); i++) {
            // Doubles and clamps the noise: 0.3 becomes 0.6, 0.7 saturates at 1, and negative
            // values become 0, so the triangle is skipped.
            float v = MathUtils.clamp(values.get(i) * 2, 0, 1);
            if (v == 0) continue;
            // Fades triangles near the centre: the distance from the window centre is divided by a
            // third of the longer side, then 0.3 is subtracted. On a 900 px side, a distance of 90
            // gives 0, so the triangle is hidden; 300 gives 0.7; 390 or more gives full strength.
            v *= MathUtils.clamp(
                    coors.get(i).toVec2()
                    .scale(realScale)
                    .sum(getWindow().pos)
                    .diff(getWindow().center()).length() / (getWindow().size.greater() / 3f) - 0.3,
                    0, 1
            );
            Vec2[] vecs = coors.get(i).vertices();
            // Maps the first three vertices from grid units to screen pixels, offset by the window
            // position.
            float[] coords = new float[6];
            for (int j = 0; j < 3; j++) {
                coords[j * 2] = vecs[j].x * realScale + getWindow().pos.x;
                coords[j * 2 + 1] = vecs[j].y * realScale + getWindow().pos.y;
            }
            PolygonRegion region = new PolygonRegion(new TextureRegion(getResources().solid), coords, new short[]{0, 1, 2});
            batch.setColor(Util.withAlpha(
                    getSettings().lightOrDark(GameSettings.BACKGROUND_PATTERN_COLOR,
                            GameSettings.BACKGROUND_PATTERN_COLOR_DARK),
                    v
            ));
            batch.draw(region, 0, 0);
        }
        batchEnd();
        getProfiler().endSection("perlin");
    }

    @Override
    protected void update(float dt) {
        // Dark mode slows the animation to 0.3 of the normal speed.
        perlin.increaseZ(GameSettings.BACKGROUND_SPEED * dt * (getSettings().persistent.darkMode() ? 0.3f : 1f));
    }
}
