/*
 * Holds one character's cell in its font's atlas image and its advance. drawGlyph clips to that
 * cell, draws the whole atlas shifted so the cell lands at x, y, then restores the font's clip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Glyph {
   public int sourceY;
   public int sourceX;
   public int advance;
   public BitmapFont font;

   public Glyph(BitmapFont font, int srcx, int srcy, int advance) {
      this.font = font;
      this.sourceX = srcx;
      this.sourceY = srcy;
      this.advance = advance;
   }

   public final int drawGlyph(Graphics g, int x, int y, boolean highlight) {
      if (!highlight) return x + advance;

      if (font.clipEnabled) {
         g.clipRect(x, y, advance, font.fontHeight);
      } else {
         g.setClip(x, y, advance, font.fontHeight);
      }
      g.drawImage(font.image.image, x - sourceX, y - sourceY, Graphics.TOP | Graphics.LEFT);
      g.setClip(font.clipX, font.clipY, font.clipWidth, font.clipHeight);
      return x + advance;
   }
}
