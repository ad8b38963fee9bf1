/*
 * End-of-game message screen that periodically launches firework bursts of particles at random
 * points inside a padded area. Each burst uses a random node colour, and the bursts arrive at
 * randomised intervals.
 */
package com.jallenex.loginode.menu;

import com.badlogic.gdx.graphics.Color;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.particles.CoverPieceParticle;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.Vec2;

public class UiGameCompleteMenu extends UiTextMenu {
    private float particlesInterval = 0.6f;
    /**
     * The first burst comes after 0.6 seconds.
     */
    private float untilNextParticles = particlesInterval;
    private final UiElement particlesArea;
    public UiGameCompleteMenu(UiElement.Params params, MenuAction.MenuActionListener listener) {
        super(params, listener, "Thanks for playing! :)");
        particlesArea = new UiElement(params);
        particlesArea.setPositioning(
                new Positioning.Composite(
                        new Positioning.Fit(Vec2.ONE),
                        new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.2f)));
        attach(particlesArea);
    }

    void createFirework() {
        Vec2 position = particlesArea.getWindow().randomPoint();
        // Casting Math.random() * 4 to int yields a count from 0 to 3.
        Color color = GameSettings.getNodeColor(NodeType.fromCount((int) (Math.random() * 4)));
        // The burst radius is a tenth of the area's width, and each burst adds 15 particles.
        float radius = particlesArea.getWindow().size.x * 0.1f;
        for (int i = 0; i < 15; i++) {
            getParticleSystem().addParticle(CoverPieceParticle.createInCircle(position, radius, color));
        }
    }

    @Override
    protected void update(float deltaTime) {
        untilNextParticles -= deltaTime;
        if (untilNextParticles <= 0f) {
            // The next delay lies in [0.6, 1.2) seconds; a random value of 0.5 gives 0.9.
            untilNextParticles = particlesInterval * ((float) Math.random() + 1);
            createFirework();
        }
    }
}
