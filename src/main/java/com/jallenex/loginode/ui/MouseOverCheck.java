/*
 * Hit tests for whether a point lies over a tile's Rect: NONE never matches, RECTANGLE includes
 * the edges, and OVAL tests the ellipse inscribed in the rect.
 */
package com.jallenex.loginode.ui;

public interface MouseOverCheck {
    MouseOverCheck NONE = (tile, mousePos) -> false;
    MouseOverCheck RECTANGLE = (tile, mousePos) ->
            (tile.pos.x <= mousePos.x && mousePos.x <= tile.pos.sum(tile.size).x)
                    &&
                    (tile.pos.y <= mousePos.y && mousePos.y <= tile.pos.sum(tile.size).y);
    MouseOverCheck OVAL = (tile, mousePos) -> {
        Vec2 normalized = mousePos.diff(tile.pos.sum(tile.size.scale(0.5f)));
        normalized = new Vec2(normalized.x / tile.size.x * 2, normalized.y / tile.size.y * 2);
        return normalized.length() <= 1.0f;
    };

    boolean isMouseOver(Rect tile, Vec2 mousePos);
}
