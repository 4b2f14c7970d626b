/*
 * Draws text from a glyph atlas image, or through a platform Font when built with one, and
 * measures, aligns, wraps and progressively reveals it. In atlas mode init loads the image, then
 * onLoad lets a subclass register glyphs, and only after that is the space width measured.
 * drawLinesBlock splits text on newlines, wraps it with wrapLines and passes each line to
 * drawAligned. Format 0 is left, 1 justified, 2 centered and 3 right. highlightCounter carries the
 * highlight position across those lines, and Glyph reads the clip fields back when it draws.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BitmapFont {
   public int    clipX          = 0;
   public int    clipY          = 0;
   public int    clipWidth      = ScreenConfig.screenWidth;
   public int    clipHeight     = ScreenConfig.screenHeight;
   public boolean clipEnabled    = false;
   public int    fontHeight;
   private Glyph[] glyphs;
   private String  imageName;
   public int    lineHeight;
   private int     spaceWidth;
   public int   spacing;
   
   public ImageBuffer image;
   private boolean useFontObject = false;
   public Font font;
   public int color;

   /**
    * -1 draws every character; otherwise it is the position, counted from the start of a block,
    * where the reveal or highlight stops.
    */
   public int highlightIndex = -1;
   private int        highlightCounter = 0;
   /**
    * In atlas mode, true draws every character up to highlightIndex, and false draws only the one
    * at highlightIndex.
    */
   public boolean highlightUpTo = false;
   public boolean highlightAtStart = false;
   public boolean returnLineCount = false;

   public BitmapFont(String filename, String imageName, int fontHeight, int spacing) {
      this.imageName = imageName;
      this.fontHeight = fontHeight;
      
      init();
   }
   
   private void initFont(Font font, int color, int spacing) {
      this.font = font;
      this.color = color;
      lineHeight = font.getHeight() + spacing;
      useFontObject = true;
      fontHeight = font.getHeight();
      spaceWidth = measureWidth(" ");
   }

   public BitmapFont(Font font, int color) {
      initFont(font, color, 1);
   }

   public final void init() {
      lineHeight = fontHeight;
      // Slots cover indexes 0 to 255, matching what charToIndex yields for single-byte characters
      // plus the two remapped ones.
      glyphs = new Glyph[256];
 
      image = ResourceManager.getInstance().readBuffer(imageName);
      
      // Subclasses register their glyph cells here, after the atlas image is loaded.
      onLoad();
      // Runs after onLoad, since before any glyph is registered the space would measure as zero
      // width.
      spaceWidth = measureWidth(" ");
   }
   
   public final void addGlyph(int chardex, int srcx, int srcy, int width) {
      glyphs[chardex] = new Glyph(this, srcx, srcy, width);
   }
   
   public void onLoad() {}
   
   /**
    * Each row is {character, source x, source y, advance width}.
    */
   public final void addGlyphs(int[][] glyphs) {
      for (int v = 0; v < glyphs.length; ++v) {
         addGlyph(charToIndex((char)glyphs[v][0]), glyphs[v][1],glyphs[v][2],glyphs[v][3]);
      }
   }
  
   /**
    * Maps a char to slot 0 to 255 by its low byte: the byte cast gives -128 to 127 and adding 128
    * shifts it, so 'A' (65) goes to 193. Two chars get fixed slots 96 and 104, and chars with the
    * same low byte share a slot.
    */
   public static final int charToIndex(char c) {
      if (c == 8364) {
         return 120 - 24;
      } else if (c == 172) {
         return (int)-24 + 128;
      } else {
         return (byte)c + 128;
      }
   }

   public final int measureWidth(String text) {
      if (useFontObject) return font.stringWidth(text);
      int width = 0;

      for (int v = 0; v < text.length(); ++v) {
         try {
            // A char with no registered glyph throws on its null slot and is caught, so it adds no
            // width.
            width += glyphs[charToIndex(text.charAt(v))].advance;
         } catch (Exception e) {}
      }

      return width;
   }

   public final int drawText(String text, Graphics g, int x, int y) {
      return drawAligned(text, g, x, y, 0, 0);
   }

    public final int drawAligned(String txt, Graphics g, int x, int y, int maxlength, int format) {
        if (g == null) {
            return -1;
        }
        if (useFontObject) {
            if (this.highlightIndex != -1) {
                // Typed text shows the characters up to the highlight index, counted across lines.
                int shown = Math.max(0, Math.min(this.highlightIndex + 1 - this.highlightCounter, txt.length()));
                // The counter advances by the full line length even when the line is cut. Example:
                // highlightIndex 5 with 3 characters already counted shows 3 of "HELLO" and leaves
                // the counter at 8.
                this.highlightCounter += txt.length();
                txt = txt.substring(0, shown);
            }
            int x1 = x;
            int w = measureWidth(txt);
            if (format == 2) {
                x = x1 + (maxlength - w) / 2;
            } else if (format == 3) {
                x = x1 + (maxlength - w);
            }
            g.setFont(this.font);
            g.setColor(this.color);
            g.drawString(txt, x, y, 20);
            return x + w;
        } else {
            int penX = x;
            long gapThousandths = 0L;
            if (format == 1) {
                if (txt.length() > 1) {
                    int w1 = measureWidth(txt);
                    if (w1 < maxlength) {
                        // Example: maxlength 100, measured width 82 and 10 characters give 18 *
                        // 1000 / 9 = 2000, two extra pixels after each glyph.
                        gapThousandths = (maxlength - w1) * 1000 / (txt.length() - 1);
                    }
                }
            } else if (format == 2) {
                penX += (maxlength - measureWidth(txt)) / 2;
            } else if (format == 3) {
                penX += maxlength - measureWidth(txt);
            }
            // justified text spreads the spare width in thousandths of a pixel
            long spaceAccum = gapThousandths;
            // With no highlight index every glyph counts as highlighted, which is what makes
            // drawGlyph paint it.
            boolean highlighted = this.highlightIndex == -1;
            for (int v = 0; v < txt.length(); v++) {
                try {
                    if (this.highlightIndex != -1 && (highlighted = this.highlightUpTo ? this.highlightCounter <= this.highlightIndex : this.highlightCounter == this.highlightIndex)) {
                        this.highlightAtStart = v == 0;
                    }
                    penX = this.glyphs[charToIndex(txt.charAt(v))].drawGlyph(g, penX, y, highlighted);
                    this.highlightCounter++;
                    // Whole pixels of the accumulated amount are added, and the remainder carries
                    // on, so each gap gets its share of the spare width.
                    penX = (int) (penX + spaceAccum / 1000);
                    spaceAccum = spaceAccum % 1000 + gapThousandths;
                } catch (Exception e) {
                }
            }
            return penX;
        }
    }

   public final int drawWrapped(String text, Graphics g, int x, int y, int lineWidth) {
      return drawLinesBlock(text, g, false, x, y, lineWidth, 0, 0, null);
   }
   
   public final int drawLinesBlock(String text, Graphics g, boolean centered, int x, int y, int lineWidth, int height, int format, Vector textLines) {
      highlightCounter = 0;
      Vector lines = null;
      boolean presetLines = false;
      highlightAtStart = false;

      // A supplied Vector that already holds lines is drawn as is and text is ignored. An empty
      // one is filled with the wrapped lines, so the caller can keep them for the next call.
      if (textLines == null) {
         lines = new Vector(16);
      } else {
         lines = textLines;
         if (textLines.size() > 0) presetLines = true;
      }

      if (!presetLines) {
         DelimitedTokens multilineTokens = new DelimitedTokens(text, '\n');

         while (multilineTokens.hasMoreTokens()) {
            wrapLines(lines, multilineTokens.nextToken(), lineWidth);
         }
      }
      if (centered) {
         // Example: height 100, 3 lines and lineHeight 12 move y down by (100 - 36) / 2 = 32.
         y += (height - lines.size() * lineHeight) / 2;
      }

      Enumeration linesEnum = lines.elements();
      int index = 1;

      while (linesEnum.hasMoreElements()) {
         // Only the final line of the whole block drops from justified to left-aligned, so it is
         // not stretched to full width.
         if (index == lines.size() && format == 1) format = 0;
         int newFormat = format;
         drawAligned((String)linesEnum.nextElement(), g, x, y, lineWidth, newFormat);
         ++index;
         y += lineHeight;
      }
      // index starts at 1 and steps once per line, so 3 lines return 4.
      if (returnLineCount) return index;
      return y;
   }

   /**
    * Greedy wrap: each word costs its width plus one space, the first word included. A word that
    * would pass lineWidth starts a new line, and it is never split.
    */
   private void wrapLines(Vector lines, String text, int lineWidth) {
      int w = 0;
      boolean beg = true;
      StringBuffer line = new StringBuffer();
      DelimitedTokens wordTokens = new DelimitedTokens(text, ' ');

      while (wordTokens.hasMoreTokens()) {
         String word = wordTokens.nextToken();
         int wordWidth = measureWidth(word);

         if ((w += spaceWidth + wordWidth) > lineWidth) {
            lines.addElement(line.toString());
            line = new StringBuffer(word);
            w = wordWidth;
            beg = false;
         } else {
            if (!beg) line.append(" ");
            line.append(word);
            beg = false;
         }
      }
      // The line still being built is always added, so each paragraph yields at least one entry.
      lines.addElement(line.toString());
   }

   public final int drawJustified(String text, Graphics g, int x, int y, int lineWidth, int format) {
      return drawLinesBlock(text, g, false, x, y, lineWidth, 0, format, null);
   }
   /**
    * While clipEnabled, Glyph intersects each glyph's clip with the current clip, then restores
    * this rectangle after every drawn glyph.
    */
   public final void setClip(int x, int y, int width, int height) {
      clipX = x;
      clipY = y;
      clipWidth = width;
      clipHeight = height;
      clipEnabled = true;
  }
  
  public final void resetClip() {
      clipX = 0;
      clipY = 0;
      clipWidth = ScreenConfig.screenWidth;
      clipHeight = ScreenConfig.screenHeight;
      clipEnabled = false;
  }
}
