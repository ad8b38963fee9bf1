/*
 * Builds the main menu's level grid: one button per level group, three per row, inside a scroll
 * area whose height is trimmed so the bottom row shows partly cut off. createScrollArea walks the
 * groups in order, giving each group a grid cell. At the first group that is not allowed it starts
 * a fresh row, puts a purchase prompt there and then places at most three such teaser buttons. All
 * sizes are fractions of the area's width, so row heights and content height share one unit. The
 * bottom of the first row holding an unscored group is recorded and scrolled to on the outer
 * area's first update, and update rebuilds the grid once when premium turns on.
 */
package com.jallenex.loginode.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.levelgroup.LevelGroupStore;
import com.jallenex.loginode.levelgroup.Scorer;
import com.jallenex.loginode.storage.ProgressStore;
import com.jallenex.loginode.ui.Animator;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.Rect;
import com.jallenex.loginode.ui.UiButtonLike;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;
import com.jallenex.loginode.ui.UiScrollArea;
import com.jallenex.loginode.ui.Vec2;

public class UiLevelSelection extends UiElement {
    UiScrollArea scrollArea;
    /**
     * Cell size in width units: 1/3 wide and 0.7/3 ≈ 0.233 tall, so each row adds about 0.233 of
     * the width to the content height.
     */
    private final Vec2 buttonSize = new Vec2(1f / LEVELS_PER_ROW, BUTTON_ASPECT_RATIO / LEVELS_PER_ROW);
    private final float buttonMargin = 0.01f;
    private final LevelSelectedListener levelSelectedListener;
    private final LevelGroupStore levelGroupStore;
    /**
     * Distance, in width units, over which a button fades out as its top edge rises past the
     * selection's top edge.
     */
    private final float fadeHeightByWidth = 0.25f;
    /**
     * Bottom of the first row holding a zero-star group, in width units; -1 means no such group
     * has been found.
     */
    private float firstUnplayedHeight = -1f;

    public static final float BUTTON_ASPECT_RATIO = 0.7f;
    public static final int LEVELS_PER_ROW = 3;
    public static final int TEASER_LEVELS = 3;

    public interface LevelSelectedListener {
        void levelSelected(int levelIndex);
    }

    private class UiLevelButton extends UiButtonLike {
        final UiLabel nameLabel;
        /**
         * Split point measured down from the button's top: the name sits above 0.7 of the height
         * and the stars fill the 0.3 below it.
         */
        final static float CUTOFF = 0.7f;
        final boolean allowed;

        UiLevelButton(Params params, String name, int stars, boolean purchased, boolean allowed) {
            super(params);
            this.allowed = allowed;
            setCulling(true);
            nameLabel = new UiLabel(getParams(), name);
            nameLabel.setPositioning(new Positioning.Composite(
                    new Positioning.Relative()
                            .setScale(Positioning.Relative.Scale.HEIGHT)
                            .setOffsetY1(-CUTOFF, Positioning.Relative.Anchor.HIGH),
                    new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.15f)));
            nameLabel.scale = FontManager.Scale.prefer(0.3f);
            attach(nameLabel);

            UiStars starsElement = new UiStars(getParams(), Scorer.MAX, false);
            starsElement.filled = stars;
            starsElement.setPositioning(new Positioning.Relative()
                    .setScale(Positioning.Relative.Scale.HEIGHT)
                    .setOffsetY2(-CUTOFF, Positioning.Relative.Anchor.HIGH));
            attach(starsElement);

            setAnimator(Animator.FADE_LIST);

            // A group that is locked or not allowed gets an inactive button, which update also
            // dims.
            if (!purchased) active = false;
        }

        @Override
        protected void update(float delta) {
            super.update(delta);

            final Rect parentWindow = UiLevelSelection.this.getWindow();

            // Top edges are compared and divided by the selection's width, so the fade depth does
            // not depend on screen size.
            final float distanceToTop = (parentWindow.y2() - getWindow().y2()) / parentWindow.size.x;
            final float fade = distanceToTop / fadeHeightByWidth;
            // Example: a y2 0.125 width units beyond the selection's y2 gives distanceToTop
            // -0.125, fade -0.5, alpha 0.5; at 0.25 beyond, alpha is 0. An inactive button is
            // further scaled by 0.35 and a not-allowed one by 0.3, so a teaser ends at 0.105.
            setLocalAlpha(MathUtils.clamp(fade + 1, 0f, 1f) * (active ? 1f : 0.35f) * (allowed ? 1f : 0.3f));

            // libGDX Color.lerp changes the color it is called on, so a fresh copy is made each
            // frame and the shared GameSettings colors stay unchanged.
            nameLabel.color = new Color(GameSettings.BUTTON_NORMAL)
                    .lerp(GameSettings.BUTTON_HIGHLIGHT, highlight);
            nameLabel.colorDark = new Color(GameSettings.BUTTON_NORMAL_DARK)
                    .lerp(GameSettings.BUTTON_HIGHLIGHT_DARK, highlight);
        }
    }

    public UiLevelSelection(UiElement.Params params, LevelGroupStore levelGroupStore, ProgressStore progressStore, LevelSelectedListener levelSelectedListener) {
        super(params);

        this.levelGroupStore = levelGroupStore;
        this.levelSelectedListener = levelSelectedListener;
        // Remembered so that update can detect the switch to premium.
        lastIsPremium = getSettings().isPremium();

        attach(scrollArea = createScrollArea());
        setMergeBatches(true);
    }

    private boolean lastIsPremium;

    private UiScrollArea createScrollArea() {
        final UiScrollArea scrollArea = new ScrollableOuter(getParams());
        // Shrinks the area so the last visible row is always cut between 40% and 75% of its
        // height, hinting that more can be scrolled.
        scrollArea.setPositioning(outerRect -> {
            float modHeight = outerRect.size.y / outerRect.size.x;
            // Leaves only the part of a row left over below the last whole row.
            while (modHeight > buttonSize.y) {
                modHeight -= buttonSize.y;
            }
            float offset = 0f;
            float lowerCutOff = buttonSize.y * 0.4f;
            float upperCutOff = buttonSize.y * 0.75f;
            // Example with a square area: 1.0 − 4·0.233 ≈ 0.067, below the lower cutoff 0.093, so
            // offset = 0.067 + 0.233 − 0.175 = 0.125 and the height becomes 0.875 of the width, or
            // 3.75 rows. A remainder above 0.175 is cut back to 0.093; one between the cutoffs is
            // left as it is.
            if (modHeight < lowerCutOff) {
                offset = modHeight + buttonSize.y - upperCutOff;
            } else if (modHeight > upperCutOff) {
                offset = modHeight - lowerCutOff;
            }
            // The position is kept; only the height shrinks, with the offset converted from width
            // units back to real size.
            return new Rect(outerRect.pos, new Vec2(outerRect.size.x, outerRect.size.y - offset * outerRect.size.x));
        });

        final ScrollableInner rootScrollable = new ScrollableInner(getParams());

        int teaserCount = 0;
        int levelCounter = 0;
        boolean promptShown = false;
        for (int i = 0; i < levelGroupStore.groupCount(); i++) {
            final boolean allowed = levelGroupStore.getGroup(i).allowed();
            // Only a few levels that are not allowed are shown as a teaser
            if (!allowed && teaserCount++ >= TEASER_LEVELS) {
                break;
            }

            if (!allowed && !promptShown) {
                // Shift row for prompt
                levelCounter += UiLevelSelection.LEVELS_PER_ROW;
                levelCounter = (levelCounter - 1) / UiLevelSelection.LEVELS_PER_ROW * UiLevelSelection.LEVELS_PER_ROW;
            }

            final int x = levelCounter % UiLevelSelection.LEVELS_PER_ROW;
            final int y = levelCounter / UiLevelSelection.LEVELS_PER_ROW;
            levelCounter++;

            // Content height grows to cover the row just used.
            rootScrollable.heightByWidth = Math.max(rootScrollable.heightByWidth, buttonSize.y * (y + 1));

            if (!allowed && !promptShown) {
                // The prompt spans the full width of row y, the row that the first teaser button
                // also uses, and gets depth 10.
                final UiBuyPrompt buyPrompt = new UiBuyPrompt(getParams());
                buyPrompt.setPositioning(new Positioning.Composite(
                        new Positioning.Relative()
                                .setScale(Positioning.Relative.Scale.WIDTH)
                                .setOffsetY2(-y * buttonSize.y - buttonMargin / 2f, Positioning.Relative.Anchor.HIGH)
                                .setOffsetY1(-buttonSize.y + buttonMargin, Positioning.Relative.Anchor.OTHER),
                        new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.1f)));
                buyPrompt.setDepth(10);
                rootScrollable.attach(buyPrompt);
                promptShown = true;
            }

            // A score of zero marks this group as unplayed for firstUnplayedHeight below.
            final int stars = getSettings().progress.getScore(levelGroupStore.getGroup(i));
            final UiLevelButton button = new UiLevelButton(
                    getParams(),
                    levelGroupStore.getName(i),
                    stars,
                    levelGroupStore.getUnlocked(i) && allowed,
                    allowed);
            button.setPositioning(new Positioning.Composite(
                    new Positioning.Relative()
                            .setScale(Positioning.Relative.Scale.WIDTH)
                            .setOffsetX1(x * buttonSize.x + buttonMargin / 2f, Positioning.Relative.Anchor.LOW)
                            .setOffsetY2(-y * buttonSize.y - buttonMargin / 2f, Positioning.Relative.Anchor.HIGH)
                            .setOffsetX2(buttonSize.x - buttonMargin, Positioning.Relative.Anchor.OTHER)
                            .setOffsetY1(-buttonSize.y + buttonMargin, Positioning.Relative.Anchor.OTHER),
                    new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.1f)));
            // The lambda needs an effectively final copy of the loop index.
            final int index = i;
            button.setButtonClickedListener(() -> levelSelectedListener.levelSelected(index));
            rootScrollable.attach(button);

            // Only the first zero-star group sets the value, since every later pass finds it no
            // longer at -1.
            if (firstUnplayedHeight == -1f && stars == 0) {
                // For example, row y = 2 gives 3 · 0.233 ≈ 0.7 of the width.
                firstUnplayedHeight = y + 1f;
                firstUnplayedHeight *= buttonSize.y;
            }
        }
        scrollArea.attach(rootScrollable);
        return scrollArea;
    }

    @Override
    protected void update(float delta) {
        // Replaces the old scroll area with a newly built one so the grid reflects premium;
        // lastIsPremium then stays true, so this runs once.
        if (!lastIsPremium && getSettings().isPremium()) {
            scrollArea.detach();
            attach(scrollArea = createScrollArea());
            lastIsPremium = true;
        }
    }

    public class UiBuyPrompt extends UiStandardButton {
        public UiBuyPrompt(Params params) {
            // The label includes the price returned by the settings.
            super(params, "Buy full version for 60\nmore levels! " + UiLevelSelection.this.getSettings().getPrice());
            setAnimator(Animator.FADE_LIST);
            // A click starts the premium purchase through the settings' natives.
            setButtonClickedListener(() -> getSettings().natives.buyPremium());
            label.scale = FontManager.Scale.fixed(0.18f);
            label.alignX = FontManager.AlignX.CENTER;
        }
    }

    public class ScrollableInner extends UiScrollArea.Scrollable {
        /**
         * Filled by createScrollArea as it places rows and returned as the content height in width
         * units.
         */
        private float heightByWidth;

        public ScrollableInner(Params params) {
            super(params);
        }

        @Override
        public float getHeightByWidth() {
            return heightByWidth;
        }
    }

    public class ScrollableOuter extends UiScrollArea {
        public ScrollableOuter(Params params) {
            super(params);
        }

        @Override
        protected void firstUpdate() {
            // Scrolls the first unplayed row into view on the first update only, and does nothing
            // when every group has stars.
            if (firstUnplayedHeight != -1f) {
                displayUntil(firstUnplayedHeight);
            }
        }
    }
}
