package unnamed;

public final class ScreenConfig {
    public static GlyphSource renderer = new DefaultGlyphSource();
    /**
     * Default screen size in pixels, used for full-screen fills and centring.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 204;

    public static final char getGlyph(int i) {
        return renderer.glyphAt(i);
    }
}
