/*
 * Maps a glyph slot index to the character drawn in that slot.
 */
package unnamed;

public interface GlyphSource {
    char glyphAt(int i);
}
