/*
 * Wraps an lcdui Image made either as a solid-colour block through ResourceManager or decoded from
 * a slice of a byte array, and exposes its size and a Graphics for drawing onto it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageBuffer {
   public Image image;

   public ImageBuffer(Image image) {
      this.image = image;
   }

   public static final ImageBuffer create(int width, int height, int color) {
      return new ImageBuffer(ResourceManager.getInstance().createSolidImage(width, height, color));
   }

   /**
    * Decodes length bytes starting at offset, so one resource buffer can hold several images side
    * by side.
    */
   public static final ImageBuffer load(byte[] bytes, int offset, int length) {
      return new ImageBuffer(Image.createImage(bytes, offset, length));
   }

   public final int getWidth() {
      return image.getWidth();
   }

   public final int getHeight() {
      return image.getHeight();
   }

   /**
    * MIDP gives a Graphics only for a mutable image and throws IllegalStateException for an image
    * decoded from bytes, as load makes.
    */
   public final Graphics getGraphics() {
      return image.getGraphics();
   }
}
