/*
 * Level view for the editor: shows the level through a fresh State, turns off flipping in node
 * positioning, and marks every node view as being in the editor.
 */
package com.jallenex.loginode.editor;

import com.jallenex.loginode.game.UiLevelView;
import com.jallenex.loginode.game.UiNode;
import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.State;
import com.jallenex.loginode.ui.UiElement;

public class UiEditorLevelView extends UiLevelView {
    public UiEditorLevelView(UiElement.Params params, Level level) {
        super(params, new State(level));
        nodePositioner.setAllowFlip(false);
        for(UiNode uiNode : this.uiLevelInner.uiNodes) uiNode.inEditor = true;
    }
}
