package unnamed;

public final class Layout2 {
   /**
    * All values are per mille of Metrics.scale, so 1000 gives 15, 170, 185 and 50 pixels.
    */
   public static final int gapSmall = 15 * Metrics.scale / 1000;
   public static final int widthMedium = 170 * Metrics.scale / 1000;
   public static final int widthLarge = 185 * Metrics.scale / 1000;
   public static final int gapLarge = 50 * Metrics.scale / 1000;
}
