package unnamed;

public final class Layout2 {
   /**
    * All values are per mille of ScreenConfig.scale, so 1000 gives 15, 170, 185 and 50 pixels.
    */
   public static final int gapSmall = 15 * ScreenConfig.scale / 1000;
   public static final int widthMedium = 170 * ScreenConfig.scale / 1000;
   public static final int widthLarge = 185 * ScreenConfig.scale / 1000;
   public static final int gapLarge = 50 * ScreenConfig.scale / 1000;
}
