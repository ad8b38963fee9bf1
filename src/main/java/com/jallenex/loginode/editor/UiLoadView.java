/*
 * A file picker that fades in, lists each stored level name as a button, and hands the picked name
 * to FileSelectedListener; pressing Return hands over an empty name instead. Three nested UiColumn
 * panels, each inset by its padding, draw a transparent outer area, a placeholder-coloured frame
 * and a black inner panel. The inner panel holds the Return button and the list. Every accepted
 * selection starts a fade-out.
 */
package com.jallenex.loginode.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.jallenex.loginode.game.GameSettings;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.MouseOverCheck;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiButton;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiList;

public class UiLoadView extends UiElement {
    interface FileSelectedListener {
        void onSelected(String fileName);
    }

    private final FileSelectedListener listener;

    public UiLoadView(Params params, EditorFileManager manager, FileSelectedListener listener) {
        super(params);
        this.listener = listener;
        setFadeTime(0.1f);
        fadeIn();

        // Paddings of 0, 0.1 and 0.01 of the width make the middle panel show as a frame around
        // the black inner one.
        UiColumn outerColumn = new UiColumn(getParams(), new Color(0x00000000), 0.00f);
        attach(outerColumn);
        UiColumn middleColumn = new UiColumn(getParams(), GameSettings.PLACEHOLDER_COLOR, 0.1f);
        outerColumn.attach(middleColumn);
        UiColumn innerColumn = new UiColumn(getParams(), Color.BLACK, 0.01f);
        middleColumn.attach(innerColumn);

        UiButton button = new UiButton(getParams());
        {
            button.text = "Return";
            button.setButtonClickedListener(()->fileSelected(""));
            // Return occupies the left 0.18 of the width and ends 0.1 above the low edge. The list
            // starts at 0.2, so the two do not overlap horizontally.
            button.setPositioning(new Positioning.Relative()
                    .setScale(Positioning.Relative.Scale.WIDTH)
                    .setOffsetX2(0.18f, Positioning.Relative.Anchor.LOW)
                    .setOffsetY2(0.1f, Positioning.Relative.Anchor.LOW));
        }

        UiList list = new UiList(getParams());
        {
            list.setPositioning(new Positioning.Relative()
                    .setScale(Positioning.Relative.Scale.WIDTH)
                    .setOffsetX1(0.2f, Positioning.Relative.Anchor.LOW));
            for (String str : manager.storedLevels()) {
                UiButton item = new UiButton(getParams());
                item.text = str;
                // str is captured per iteration, so each button reports its own level name.
                item.setButtonClickedListener(() -> fileSelected(str));
                item.setLabelAlignment(FontManager.AlignX.LEFT);
                list.addElement(item, 0.05f);
            }
        }

        innerColumn.attach(button);
        innerColumn.attach(list);
    }

    private void fileSelected(String fileName) {
        // Acts only when getFade() returns 0. Any other value drops the click without fading out
        // or calling the listener.
        if (getFade() != 0) return;
        fadeOut();
        listener.onSelected(fileName);
    }

    private class UiColumn extends UiElement {
        final Color color;
        final float padding;

        UiColumn(Params params, Color color, float padding) {
            super(params);
            this.color = color;
            this.padding = padding;
            setMouseOverCheck(MouseOverCheck.RECTANGLE);
            // Insets the left and right edges by padding, measured as a fraction of the width.
            setPositioning(new Positioning.Relative()
                    .setScale(Positioning.Relative.Scale.WIDTH)
                    .setOffsetX1(padding, Positioning.Relative.Anchor.LOW)
                    .setOffsetX2(-padding, Positioning.Relative.Anchor.HIGH)
            );

        }

        @Override
        protected void render() {
            ShapeRenderer shapeRenderer = getShapeRenderer();
            shapeRenderer.begin();
            shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(alphify(color));
            // Fills this column's whole window with the colour after alphify, opening and closing
            // the shape batch within this one call.
            shapeRenderer.rect(getWindow().pos.x, getWindow().pos.y, getWindow().size.x, getWindow().size.y);
            shapeRenderer.end();
        }
    }
}
