package unnamed;

public final class LevelThresholds {
    /**
     * Three threshold values in rising order.
     */
    public static final int[] levelThresholds = {
        10,
        12,
        15
    };
}
