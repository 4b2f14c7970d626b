package unnamed;

public final class Point {
   public int x;
   public int y;

   // the third argument is ignored
   public Point(int x, int y, int absolute) {
      this.x = x;
      this.y = y;
   }
}
