package unnamed;

/**
 * Gives the character of a glyph slot, the inverse of BitmapFont.charToIndex.
 */
public final class DefaultGlyphSource implements GlyphSource {

    /**
     * Every other slot gives the slot less 128, kept in one byte: slot 193 is 'A'.
     */
    public final char glyphAt(int i) {
        if (i == BitmapFont.charToIndex((char) 8364)) {
            return (char) 8364;
        } else if (i == BitmapFont.charToIndex((char) 172)) {
            return (char) 172;
        }
        return (char) ((i - 128) & 0xFF);
    }
}
