package unnamed;

/**
 * RaceScreen's positions on the 176x204 screen and the campaign's tables.
 */
public final class Layout {
    // Campaign: sectors, circuits, rewards by rank and the computer racers' lanes, per tournament
    public static final int[] sectorsPerLevel = {2, 2, 3, 3, 4, 5};
    /**
     * Circuit numbers count from 1, and each row holds that tournament's sectorsPerLevel entries.
     */
    public static final int[][] sectorCircuits = {
        {1, 2}, {3, 4}, {5, 1, 2}, {3, 4, 5}, {1, 2, 3, 4}, {1, 2, 3, 4, 5}
    };
    /**
     * Rewards for first, second and third place.
     */
    public static final int[][] rewards = {
        {1000, 500, 250}, {1500, 750, 350}, {2000, 1000, 500}, {2500, 1250, 600}, {3000, 1500, 750}, {4000, 2000, 1000}
    };
    /**
     * Per tournament there is one row for each computer racer, with a lane for each sector. Each
     * row alternates lanes 0 and 2, and in every sector the two rows use different lanes.
     */
    public static final int[][][] aiLanes = {
        {{0, 2}, {2, 0}},
        {{2, 0}, {0, 2}},
        {{0, 2, 0}, {2, 0, 2}},
        {{2, 0, 2}, {0, 2, 0}},
        {{0, 2, 0, 2}, {2, 0, 2, 0}},
        {{0, 2, 0, 2, 0}, {2, 0, 2, 0, 2}}
    };

    /**
     * The cursor's 5x5 grid onto the 13 mesh points of Inventory.buildPath; -1 is off the
     * diamond and the centre is point 0.
     */
    public static final int[][] tileGrid = {
        {-1, -1, 1, -1, -1},
        {-1, 2, 3, 4, -1},
        {5, 6, 0, 7, 8},
        {-1, 9, 10, 11, -1},
        {-1, -1, 12, -1, -1}
    };

    // Two mesh points for each animated tutorial step: 3, 5, 6, 8, 9, 10 and 13
    public static final int[][] introTiles = {
        {3, 10}, {6, 7}, {4, 7}, {11, 8}, {3, 10}, {6, 7}, {4, 7}
    };

    public static final int[] racerColors = {0xFFFF00, 0xFF0000, 0x00FFFF};

    // Tutorial banner
    public static final int bannerY = 5;
    public static final int bannerTextY = 13;
    public static final int portraitY = 15;
    public static final int bannerArrowY = 60;
    public static final int bannerEuroY = 60;
    public static final int introRacerY = 120;

    // Minimap overview and its labels
    public static final int miniMapHeight = 100;
    public static final int miniMapOffsetY = -20;
    public static final int sectorLabelY = 130;
    public static final int locationLabelY = 145;
    public static final int softkeyY = 190;

    // Map background scroll, in thousandths: the starfield less the view
    public static final int backgroundScrollWidth = 64000;
    /**
     * 64000 thousandths is 64 pixels of scroll each way.
     */
    public static final int backgroundScrollHeight = 64000;

    // Sector result
    public static final int titleY = 4;
    public static final int playerHeaderY = 24;
    public static final int turnsHeaderY = 24;
    public static final int resultRowY = 40;
    public static final int resultRowStep = 14;
    /**
     * Starts two pixels above the first result row and is one row step high, so it covers one row.
     */
    public static final int highlightY = 38;
    public static final int highlightHeight = 14;
    public static final int creditsY = 90;
    public static final int creditsBeforeY = 104;
    public static final int creditsGemsY = 118;
    public static final int creditsTotalY = 132;

    // Standings
    public static final int standingsNameY = 32;
    public static final int standingsDotY = 46;
    public static final int sectorRowY = 58;
    public static final int sectorRowStep = 12;
    public static final int scoreRowY = 58;
    public static final int scoreRowStep = 12;
    public static final int leftSoftkeyY = 190;
    public static final int rightSoftkeyY = 190;

    // Shield shop
    public static final int moneyY = 30;
    public static final int priceY = 45;
    public static final int shieldLevelY = 65;
    public static final int shieldBarY = 82;
    public static final int shieldBarHeight = 10;
    public static final int shopBackY = 190;
    public static final int shopBuyY = 190;

    /**
     * All values are per mille of ScreenConfig.scale, so 1000 gives 15, 170, 185 and 50 pixels.
     */
    public static final int gapSmall = 15 * ScreenConfig.scale / 1000;
    /**
     * Computed once, when Layout loads, from the scale at that time; at scale 2000, gapSmall is
     * 30.
     */
    public static final int widthMedium = 170 * ScreenConfig.scale / 1000;
    public static final int widthLarge = 185 * ScreenConfig.scale / 1000;
    public static final int gapLarge = 50 * ScreenConfig.scale / 1000;
}
