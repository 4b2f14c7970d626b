/*
 * Paints the whole screen in one color on every paint call, black by default.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Background extends BaseCanvas {
   public int color = 0xFF000000;

   public final void paint(Graphics g) {
      g.setColor(color);
      g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
   }
}
