package unnamed;

/**
 * A colour that moves from the first colour to the second and back, once a second.
 */
public final class ColorCycle {
   private int from;
   private int to;

   public ColorCycle(int from, int to) {
      setColors(from, to);
   }

   public final void setColors(int from, int to) {
      this.from = from;
      this.to = to;
   }

   /**
    * The low three bytes are blended one by one and the top byte is dropped. From 0x000000 to
    * 0xFF0000 at 250 ms, red is 255*250/500 = 127.
    */
   public final int colorAt(long time) {
      int phase = (int) (time % 1000L);
      // Rises for the first half second and falls for the second, 0 to 500.
      int weight = phase < 500 ? phase : 1000 - phase;
      int color = 0;
      for (int shift = 0; shift < 24; shift += 8) {
         int a = (from >> shift) & 0xFF;
         int b = (to >> shift) & 0xFF;
         color |= (a + (b - a) * weight / 500) << shift;
      }
      return color;
   }
}
