/*
 * Button drawn as a filled rectangle with a padded text label. Each update copies the text into
 * the label and picks its colour from the inherited active flag. Render fills the background with
 * a colour blended from passiveColor toward highlightColor by the inherited highlight amount.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class UiButton extends UiButtonLike {

    public String text = "";
    public Color passiveColor = new Color(0.2f, 0.2f, 0.2f, 1);
    public Color highlightColor = new Color(0.2f, 0.6f, 0.4f, 1);
    public Color textColor = new Color(0xffffffff); //Important, cannot be 0xFFFFFF as then it will default to alpha 0 color
    public Color inactiveTextColor = new Color(0xAAAAAAff); //Important, cannot be 0xFFFFFF as then it will default to alpha 0 color

    protected UiLabel label;

    public UiButton(Params params) {
        super(params);
        setAnimator(Animator.FADE_DIAGONAL);
        label = new UiLabel(params);
        label.scale = FontManager.Scale.prefer(1f);
        // The label is inset by a tenth of the button's height on every side.
        label.setPositioning(new Positioning.Padded(Positioning.Relative.Scale.HEIGHT, 0.1f));
        attach(label);
    }

    @Override
    public void setButtonClickedListener(Runnable buttonClickedListener) {
        this.buttonClickedListener = buttonClickedListener;
    }

    public void setLabelAlignment(FontManager.AlignX alignment) {
        label.alignX = alignment;
    }

    @Override
    public void setInputEventListener(InputEventListener l) {
        throw new RuntimeException("Cannot change the InputEventListener of a button.");
    }

    @Override
    protected void update(float delta) {
        super.update(delta);
        // The text is copied every frame, so assigning the public text field is enough. The colour
        // passes through alphify so the label fades together with the button.
        label.text = this.text;
        label.color = this.alphify(active ? textColor : inactiveTextColor);
    }

    @Override
    protected void render() {
        ShapeRenderer r = getShapeRenderer();
        r.begin();
        r.set(ShapeRenderer.ShapeType.Filled);
        // The copy is needed because libGDX Color.lerp changes the colour it is called on. Without
        // it, passiveColor itself would drift toward highlightColor frame by frame.
        r.setColor(alphify(new Color(passiveColor).lerp(highlightColor, highlight)));
        r.rect(getWindow().pos.x, getWindow().pos.y, getWindow().size.x, getWindow().size.y);
        r.end();
    }
}
