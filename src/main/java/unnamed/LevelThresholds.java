package unnamed;

public final class LevelThresholds {
    /**
     * The mesh point spacings in pixels of engines 6, 7 and 8, in rising order.
     */
    public static final int[] spacings = {
        10,
        12,
        15
    };
}
