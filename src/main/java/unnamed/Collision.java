/*
 * Integer hit tests for the game's geometry: box overlap, point in rectangle, and whether a point
 * lies within a tolerance of a Segment's interior. The segment test first projects the point with
 * FixedMath helpers, then compares squared distances in long arithmetic so that no square root is
 * needed.
 */
package unnamed;

public final class Collision {
	
   /**
    * Edges are inclusive, because only strict gaps return false: boxes that just touch, such as
    * x1=0, w1=10 and x2=10, count as overlapping.
    */
   public static final boolean boxesOverlap(final int x1, final int y1, final int w1, final int h1, final int x2, final int y2, final int w2, final int h2) {
      if (y2 + h2 < y1) {
         return false;
      }
      if (y2 > y1 + h1) {
         return false;
      }
      if (x2 + w2 < x1) {
         return false;
      }
      if (x2 > x1 + w1) {
         return false;
      }
      return true;
   }
   
   public static final boolean rectContainsPoint(final int px, final int py, final int rx, final int ry, final int rw, final int rh) {
      if (px < rx) {
         return false;
      }
      if (px > rx + rw) {
         return false;
      }
      if (py < ry) {
         return false;
      }
      if (py > ry + rh) {
         return false;
      }
      return true;
   }

	public static final boolean isPointNearSegment(final Segment segment, final int px,
			final int py, final int tolerance) {
		int t;

		// Rejects points whose projection falls at or past either end (t <= 0 or t >= 1), so only
		// the open stretch between the endpoints is tested.
		if ((t = computeSegmentParam(segment.x1, segment.y1, segment.x2, segment.y2, px, py)) <= FixedMath
				.toFixed(0)
				|| t >= FixedMath.toFixed(1)) {
			return false;
		}

		// Shifting both endpoints so the point sits at the origin makes D the cross product, and
		// the point's distance to the line is |D| / sqrt(dr2).
		final long x1 = segment.x1 - px;
		final long y1 = segment.y1 - py;
		final long x2 = segment.x2 - px;
		final long y2 = segment.y2 - py;

		final long dx = x2 - x1;
		final long dy = y2 - y1;
		final long dr2 = dx * dx + dy * dy;
		final long D = x1 * y2 - x2 * y1;

		// Multiplies tolerance squared by dr2 instead of dividing. Example: segment (0,0)-(10,0)
		// and point (5,3) give D=30 and dr2=100; with tolerance 3, 900-900=0, so the point counts
		// as near.
		return tolerance * tolerance * dr2 - D * D >= 0;
	}

   public static final boolean rectOverlapsHitbox(final Inventory inventory, final Pickup pickup) {
      if (boxesOverlap(inventory.boxX, inventory.boxY, inventory.boxWidth, inventory.boxHeight, pickup.x, pickup.y, pickup.getWidth(), pickup.getHeight())) {
         return true;
      }
      return false;
   }
   
	// Fixed-point parameter of the projection of (x, y) onto the segment
	private static int computeSegmentParam(final int x1, final int y1,
			final int x2, final int y2, final int x, final int y) {
		final int vX = FixedMath.toFixed(x2 - x1);
		final int vY = FixedMath.toFixed(y2 - y1);
		final int wX = FixedMath.toFixed(x - x1);
		final int wY = FixedMath.toFixed(y - y1);
		return FixedMath.divFixed(
				FixedMath.addFixed(FixedMath.mulFixed(wX, vX),
						FixedMath.mulFixed(wY, vY)),
				FixedMath.addFixed(FixedMath.mulFixed(vX, vX),
						FixedMath.mulFixed(vY, vY)));
	}
}
