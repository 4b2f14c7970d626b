/*
 * Fixed pixel positions for the ship configuration screen, not scaled by ScreenConfig; each BOXn_Y
 * and BOXn_H pair gives a panel's top and height, and the other values place labels and the ship
 * sprite inside them.
 */
package unnamed;

/**
 * ShipConfigScreen's positions on the 176x204 screen.
 */
public final class LayoutConstants {
    public static final int LOGO_Y = 2;
    public static final int GRID_TOP = 0;
    public static final int GRID_BOTTOM = 204;
    /**
     * The first panel spans 35 to 59, so the labels at 36 and the values at 46 sit inside it.
     */
    public static final int BOX1_Y = 35;
    public static final int BOX1_H = 24;
    public static final int PLAYER_LABEL_Y = 36;
    public static final int MONEY_LABEL_Y = 36;
    public static final int OWNER_Y = 46;
    public static final int MONEY_Y = 46;
    /**
     * BOX2 and BOX3 share one row, 63 to 121, and BOX4 runs 125 to 187, leaving the soft-key texts
     * at 190 below every panel.
     */
    public static final int BOX2_Y = 63;
    public static final int BOX2_H = 58;
    public static final int BOX3_Y = 63;
    public static final int BOX3_H = 58;
    public static final int SPRITE_Y = 68;
    public static final int BOX4_Y = 125;
    public static final int BOX4_H = 62;
    public static final int SELECT_Y = 127;
    public static final int BACK_Y = 190;
    public static final int ACTION_Y = 190;
}
