package unnamed;

public final class ScreenConfig {
    public static GlyphSource renderer = new DefaultGlyphSource();
    /**
     * Default screen size in pixels, used for full-screen fills and centring.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 204;
    public static int scale = 1000;
    /**
     * The map view above the race HUD, and the HUD's rows.
     */
    public static int viewWidth = 176;
    public static int viewHeight = 180;
    public static int hudY = 180;
    public static int barY = 185;
    public static int shieldMeterY = 185;

    public static final char getGlyph(int i) {
        return renderer.glyphAt(i);
    }
}
