package unnamed;

/**
 * x and y are kept in FixedMath fixed point; the getters and setters work in pixels.
 */
public final class Vector2 {
   public int x;
   public int y;

   /**
    * Takes pixels and stores them converted to fixed point.
    */
   public Vector2(int x, int y) {
      setX(x);
      setY(y);
   }

   public final void setX(int x) {
      this.x = FixedMath.toFixed(x);
   }

   public final void setY(int y) {
      this.y = FixedMath.toFixed(y);
   }

   public final int getX() {
      return FixedMath.roundFixed(x);
   }

   public final int getY() {
      return FixedMath.roundFixed(y);
   }

   /**
    * The result is fixed point, not pixels.
    */
   public static final int length(Vector2 v) {
      return FixedMath.sqrtFixed(FixedMath.mulFixed(v.x, v.x) + FixedMath.mulFixed(v.y, v.y));
   }
}
