package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The shared font, drawn through the platform's own small bold font.
 */
public final class DefaultSoundPlayer extends BitmapFont {

   /**
    * White text, 0xFFFFFF, in the small bold system font.
    */
   public DefaultSoundPlayer() {
      super(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), 0xFFFFFF);
   }
}
