/*
 * Describes one menu choice as an immutable pair of an action type and a level number, and
 * declares the listener that receives it. Actions that need no level use -1 and are shared
 * constants, while selectLevel makes a new instance per call.
 */
package com.jallenex.loginode.menu;

public class MenuAction {
    public interface MenuActionListener {
        void onAction(MenuAction action);
    }
    public enum Type {
        SELECT_LEVEL,
        EXIT_GAME,
        EDITOR,
        SETTINGS,
        DEV_SETTINGS,
        TRAILER,
        MENU,
        RESUME
    }
    public final Type type;
    public final int level;
    private MenuAction(Type type, int level) {
        this.type = type;
        this.level = level;
    }
    public static final MenuAction EXIT = new MenuAction(Type.EXIT_GAME, -1);
    public static final MenuAction EDITOR = new MenuAction(Type.EDITOR, -1);
    public static final MenuAction SETTINGS = new MenuAction(Type.SETTINGS, -1);
    public static final MenuAction DEV_SETTINGS = new MenuAction(Type.DEV_SETTINGS, -1);
    public static final MenuAction TRAILER = new MenuAction(Type.TRAILER, -1);
    public static final MenuAction MENU = new MenuAction(Type.MENU, -1);
    public static final MenuAction RESUME = new MenuAction(Type.RESUME, -1);
    /**
     * The level is passed through unchecked; UiBase hands it to groupIndex as a group number.
     */
    public static MenuAction selectLevel(int level) {
        return new MenuAction(Type.SELECT_LEVEL, level);
    }
}
