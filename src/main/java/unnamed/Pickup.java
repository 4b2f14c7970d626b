/*
 * Holds a gem's place and value on the track and draws its animated emerald sprite only while
 * active. activate and collect set that flag, and getValue with the fixed 10 by 10 box are read
 * from outside.
 */
package unnamed;

import com.veldator.spacerace.Game;

import javax.microedition.lcdui.Graphics;

/**
 * A gem prize on the track, its box's top left at its lane point, drawn while it is active.
 */
public final class Pickup {
   public int x;
   public int y;
   public boolean active;
   private int value;
   private SpriteAnimation sprite;

   public Pickup(int x, int y, int value) {
      this.x = x;
      this.y = y;
      this.value = value;
      sprite = new SpriteAnimation(Game.getEmeraldImage());
      // The sprite is placed at 0,0 here; draw moves its origin each frame.
      sprite.setupFourFrameFade(0, 0, true);
   }

   public final void activate() {
      active = true;
   }

   public final void collect() {
      active = false;
   }

   public final int getValue() {
      return value;
   }

   /**
    * The box is fixed at 10 by 10 whatever the image size.
    */
   public final int getWidth() {
      return 10;
   }

   public final int getHeight() {
      return 10;
   }

   public final void draw(Graphics g, int camX, int camY) {
      if (active) {
         BaseCanvas.resetClip(g);
         // Screen position is the map position less the camera's top-left: a gem at 200,150 with
         // the camera at 120,100 draws at 80,50.
         sprite.setOrigin(x - camX, y - camY);
         sprite.drawAt(g, System.currentTimeMillis());
      }
   }
}
