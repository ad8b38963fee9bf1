/*
 * Shows a full-size overlay for editing one Config's parameters in place. Three nested columns
 * draw a black panel with a thin border in the placeholder colour. Return and Reset buttons sit at
 * the panel's lower left, and beside them is a list with one row per parameter: its description,
 * its current value and minus/plus buttons. Every step or reset changes the Config directly,
 * rewrites the affected value text and asks the UiAlgorithm to rescore. Closing with Return
 * therefore keeps all changes, since nothing is buffered. valueLabels is filled in the same order
 * as config.parameters, so updateValueLabels can pair them by index.
 */
package com.jallenex.loginode.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.ui.MouseOverCheck;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiButton;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;
import com.jallenex.loginode.ui.UiList;

import java.util.ArrayList;
import java.util.List;

public class UiConfig extends UiElement {
    private final Config config;
    /**
     * Parallel to config.parameters: entry i shows parameter i. The parameter list must keep its
     * size after construction, or updateValueLabels goes out of step with it.
     */
    private List<UiLabel> valueLabels = new ArrayList<>();

    /**
     * algorithm is only used to re-score the level after a value changes or is reset.
     */
    public UiConfig(Params params, Config config, UiAlgorithm algorithm) {
        super(params);
        this.config = config;

        // Nested background columns.
        UiColumn outerColumn = new UiColumn(getParams(), new Color(0), 0.0f);
        this.attach(outerColumn);
        UiColumn middleColumn = new UiColumn(getParams(), GameSettings.PLACEHOLDER_COLOR, 0.1f);
        outerColumn.attach(middleColumn);
        UiColumn innerColumn = new UiColumn(getParams(), Color.BLACK, 0.01f);
        middleColumn.attach(innerColumn);

        // Return button
        UiButton button = new UiButton(getParams());
        button.text = "Return";
        // Detaching only removes the overlay; changes already made to the Config stay in effect.
        button.setButtonClickedListener(() -> detach());
        // Width-scaled offsets from the inner column's lower left: Return reaches 0.18 across and
        // 0.1 up, and Reset sits above it from 0.12 to 0.18, leaving a 0.02 gap between them.
        button.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.WIDTH)
                .setOffsetX2(0.18f, Positioning.Relative.Anchor.LOW)
                .setOffsetY2(0.1f, Positioning.Relative.Anchor.LOW));
        innerColumn.attach(button);

        // Reset button
        UiButton resetButton = new UiButton(getParams());
        resetButton.text = "Reset";
        resetButton.textColor = Color.WHITE;
        resetButton.setButtonClickedListener(() -> {
            // Every parameter may change on reset, so all value labels are refreshed, not just
            // one, before the level is rescored.
            config.reset();
            updateValueLabels();
            algorithm.updateScore();
        });
        resetButton.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.WIDTH)
                .setOffsetX2(0.18f, Positioning.Relative.Anchor.LOW)
                .setOffsetY1(0.12f, Positioning.Relative.Anchor.LOW)
                .setOffsetY2(0.18f, Positioning.Relative.Anchor.LOW));
        innerColumn.attach(resetButton);

        // List of parameter rows.
        UiList list = new UiList(getParams());
        // Starts 0.2 from the left, just right of the buttons' 0.18 edge.
        list.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.WIDTH)
                .setOffsetX1(0.2f, Positioning.Relative.Anchor.LOW));

        for(Config.Parameter parameter : config.parameters) {
            // One container per parameter: the description fills the upper half, and the value and
            // its two buttons share the lower half.
            UiElement element = new UiElement(getParams());

            // Creating description of the current parameter.
            UiLabel label = new UiLabel(getParams(), parameter.description);
            label.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT)
                    .setOffsetY1(0.5f, Positioning.Relative.Anchor.LOW));
            element.attach(label);

            // Creating current value label of the parameter.
            UiLabel valueLabel = new UiLabel(getParams(), parameterValue(parameter));
            // In height-scaled units the minus button takes the first unit from the left and the
            // plus button the last unit on the right, while the value label fills the space
            // between them.
            valueLabel.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT)
                    .setOffsetY2(0.5f, Positioning.Relative.Anchor.LOW)
                    .setOffsetX1(1.f, Positioning.Relative.Anchor.LOW)
                    .setOffsetX2(-1.f, Positioning.Relative.Anchor.HIGH));
            valueLabels.add(valueLabel);
            element.attach(valueLabel);

            // Creating increase button.
            UiButton increaseButton = new UiButton(getParams());
            increaseButton.text = "+";
            increaseButton.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT)
                    .setOffsetY2(0.5f, Positioning.Relative.Anchor.LOW)
                    .setOffsetX1(-1.f, Positioning.Relative.Anchor.HIGH));
            // The lambda captures this row's parameter and label, so a click refreshes only its
            // own row before rescoring.
            increaseButton.setButtonClickedListener(() -> {
                parameter.increase();
                valueLabel.text = parameterValue(parameter);
                algorithm.updateScore();
            });
            element.attach(increaseButton);

            // Creating decrease button.
            UiButton decreaseButton = new UiButton(getParams());
            decreaseButton.text = "-";
            decreaseButton.setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.HEIGHT)
                    .setOffsetY2(0.5f, Positioning.Relative.Anchor.LOW)
                    .setOffsetX2(1.f, Positioning.Relative.Anchor.LOW));
            decreaseButton.setButtonClickedListener(() -> {
                parameter.decrease();
                valueLabel.text = parameterValue(parameter);
                algorithm.updateScore();
            });
            element.attach(decreaseButton);
            // Each parameter row gets weight 0.15 and is followed by an empty 0.075 spacer.
            list.addElement(element, 0.15f);
            list.addElement(new UiElement(getParams()), 0.075f);
        }
        innerColumn.attach(list);
    }

    /**
     * A filled rectangle inset horizontally by padding on each side, drawn in a single colour.
     */
    private class UiColumn extends UiElement {
        final Color color;
        final float padding;

        UiColumn(Params params, Color color, float padding) {
            super(params);
            this.color = color;
            this.padding = padding;
            setMouseOverCheck(MouseOverCheck.RECTANGLE);
            // Only the X edges are inset, so the column keeps its parent's vertical extent.
            setPositioning(new Positioning.Relative().setScale(Positioning.Relative.Scale.WIDTH)
                    .setOffsetX1(padding, Positioning.Relative.Anchor.LOW)
                    .setOffsetX2(-padding, Positioning.Relative.Anchor.HIGH));
        }

        @Override
        protected void render() {
            ShapeRenderer shapeRenderer = getShapeRenderer();
            shapeRenderer.begin();
            shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(color);
            // Fills the element's whole window rectangle every frame, opening and closing the
            // renderer on each call.
            shapeRenderer.rect(getWindow().pos.x, getWindow().pos.y, getWindow().size.x, getWindow().size.y);
            shapeRenderer.end();
        }
    }

    private String parameterValue(Config.Parameter parameter) {
        // Integer parameters are rounded for display, so 2.5 shows as "3"; others show two
        // decimals, so 1.5 shows as "1.50".
        if(parameter.integer) return "" + Math.round(parameter.getValue());
        return String.format("%.2f", parameter.getValue());
    }

    private void updateValueLabels() {
        // Relies on valueLabels and config.parameters having the same order and length.
        for(int i = 0; i < config.parameters.size(); i++) {
            valueLabels.get(i).text = parameterValue(config.parameters.get(i));
        }
    }
}
