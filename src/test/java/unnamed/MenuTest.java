/*
 * Drives the running game's main menu with Emu key presses and checks, through private fields read
 * by reflection, where each key leads and what is painted. menu() polls until a given game state
 * shows a running LevelScreen with the expected items, and returns that screen. paint() runs a
 * screen's paint on the display's event thread into a Recorder, a Graphics that logs the colours,
 * fonts, texts and images drawn. The tests compare these logs with the credits text and with the
 * endpoints of the menu's colour cycles.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each test starts and ends on the main menu of the one game this JVM runs. */
public class MenuTest {
    static final String[] MAIN = {"1 PLAYER", "MULTIPLAYER", "TUTORIAL", "CREDITS", "EXIT"};

    @BeforeClass
    public static void start() throws Exception {
        Emu.startAtMenu();
    }

    @Test
    public void mainMenuMovesWrapsAndOpensItsMenus() throws Exception {
        LevelScreen main = menu(1, MAIN);
        DialogBox exit = ((DialogBox[]) get(main, "itemViews"))[4];
        // typed is when EXIT began typing; selecting it with UP must restart its typing, so its
        // startTime changes to a time no earlier than before.
        long before = System.currentTimeMillis(), typed = exit.startTime;
        Emu.key(Emu.UP);
        assertEquals("up wraps from the top", 4, get(main, "selectedIndex"));
        assertNotEquals("EXIT types itself again", typed, exit.startTime);
        assertTrue(exit.startTime >= before);
        Emu.key(Emu.DOWN);
        assertEquals("down wraps from the bottom", 0, get(main, "selectedIndex"));

        Emu.key(Emu.FIRE);
        // State 17 is the 1 PLAYER submenu; two DOWN presses from index 0 reach BACK at index 2,
        // whose FIRE returns to state 1.
        menu(17, "NEW GAME", "LOADING GAME", "BACK");
        Emu.key(Emu.DOWN);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        menu(1, MAIN);

        Emu.key(Emu.DOWN);
        // The left soft key opens the selected MULTIPLAYER item just as FIRE does.
        Emu.key(Emu.SOFT_L);
        menu(12, "2 PLAYERS", "3 PLAYERS", "EXIT");
        Emu.key(Emu.DOWN);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        menu(1, MAIN);

        Emu.key(Emu.DOWN);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        Emu.waitFor("the tutorial", () -> Emu.screen() instanceof Camera && RaceScreen.isIntroPlaying());
        // The left soft key leaves the tutorial straight back to the main menu.
        Emu.key(Emu.SOFT_L);
        menu(1, MAIN);
    }

    @Test
    public void creditsShowTheirLinesInOrderAndLeaveOnAKeyOrAtTheirEnd() throws Exception {
        ResultScreen credits = openCredits();
        List<String> expected = new ArrayList<>();
        // Each credits line becomes either one "image WxH" token, for a .png name whose image
        // comes from ResourceManager, or its words split on runs of spaces. For example, " A  B"
        // gives [A, B], so the check ignores how the screen pads or breaks its lines.
        for (String line : Texts.credits) {
            expected.addAll(line.endsWith(".png") ? Arrays.asList(image(ResourceManager.getInstance().readBuffer(line).image))
                    : Arrays.asList(line.trim().split(" +")));
        }
        List<String> shown = new ArrayList<>();
        for (String s : paint(credits).shown) {
            // Drawn images are already "image WxH" tokens from Recorder and are kept whole, while
            // texts are split into words like the expected lines.
            shown.addAll(s.startsWith("image ") ? Arrays.asList(s) : Arrays.asList(s.trim().split(" +")));
        }
        assertEquals(expected, shown);

        // Any key, here the digit 5, leaves the credits early.
        Emu.key('5');
        menu(1, MAIN);

        credits = openCredits();
        set(credits, "startTime", System.currentTimeMillis() - 60000); // as if they had scrolled a minute
        // With startTime a minute back, the credits are over and return to the menu without a key.
        menu(1, MAIN);
    }

    @Test
    public void menuTextIsReadableAndItsBoxAndTitleColoursCycle() throws Exception {
        LevelScreen main = menu(1, MAIN);
        Thread.sleep(1000); // the items have typed themselves in
        Set<Integer> backgrounds = new HashSet<>(), boxes = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            Recorder g = paint(main);
            assertEquals(Arrays.asList(MAIN), g.shown.subList(1, 6)); // after the title image
            assertTrue("text fits its 15 px row", g.fonts.get(0).getHeight() < 15);
            for (int c : g.textColors) {
                assertTrue("text stands out", contrast(c, g.fills.get(0)) > 128);
            }
            // between asserts that each channel of the first fill lies within the title cycle's
            // from and to. Five paints 120 ms apart must then give at least three distinct
            // colours.
            backgrounds.add(between(get(main, "titleColor"), g.fills.get(0)));
            boxes.add(between(get(main, "selectedColor"), g.boxes.get(0)));
            Thread.sleep(120);
        }
        assertTrue("the title colour cycles", backgrounds.size() > 2);
        assertTrue("the box colour cycles", boxes.size() > 2);
    }

    /** Waits for the menu of this state with these items, running and ready for keys. */
    static LevelScreen menu(int state, String... items) throws InterruptedException {
        // items is compared with equals against a List, so it passes for any List holding the same
        // strings in order. running must also be true before keys are sent.
        Emu.waitFor("menu " + Arrays.toString(items), () -> Emu.game.state == state && Emu.screen() instanceof LevelScreen
                && get(Emu.screen(), "items").equals(Arrays.asList(items)) && (Boolean) get(Emu.screen(), "running"));
        return (LevelScreen) Emu.screen();
    }

    static ResultScreen openCredits() throws InterruptedException {
        menu(1, MAIN);
        // Three DOWN presses move from 1 PLAYER at index 0 to CREDITS at index 3; the credits run
        // in state 8.
        Emu.key(Emu.DOWN);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        Emu.waitFor("the credits", () -> Emu.game.state == 8 && Emu.screen() instanceof ResultScreen);
        return (ResultScreen) Emu.screen();
    }

    /** Returns the colour after checking that each channel lies between the cycle's two colours. */
    static int between(Object cycle, int color) {
        int from = (Integer) get(cycle, "from"), to = (Integer) get(cycle, "to");
        // The channels are blue, green and red at shifts 0, 8 and 16; alpha is never checked. With
        // from 0x102030, to 0x304050 and colour 0x203040, blue 0x40 lies within 0x30..0x50.
        for (int shift = 0; shift < 24; shift += 8) {
            int c = color >> shift & 0xFF, a = from >> shift & 0xFF, b = to >> shift & 0xFF;
            assertTrue(Integer.toHexString(color) + " out of its cycle", Math.min(a, b) <= c && c <= Math.max(a, b));
        }
        return color;
    }

    static int contrast(int a, int b) {
        int d = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            // Signed channel differences are summed before the absolute value, so this is the gap
            // between the two colours' mean brightness. White against black gives 765 / 3 = 255.
            d += (a >> shift & 0xFF) - (b >> shift & 0xFF);
        }
        return Math.abs(d) / 3;
    }

    static String image(Image image) {
        return "image " + image.getWidth() + "x" + image.getHeight();
    }

    /** Paints the screen on the event thread into a Graphics that records what is drawn. */
    static Recorder paint(BaseCanvas screen) throws InterruptedException {
        Recorder g = new Recorder();
        Display.getDisplay(Emu.game).callSerially(() -> screen.paint(g));
        // The recorder is read only after Emu.sync() returns, once the paint queued on the event
        // thread has run.
        Emu.sync();
        return g;
    }

    static Object get(Object o, String name) {
        return CampaignTest.get(o, name);
    }

    static void set(Object o, String name, Object value) throws ReflectiveOperationException {
        // getDeclaredField searches only the object's own class, so the field must be declared
        // there rather than inherited.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    static final class Recorder extends Graphics {
        int color;
        Font font;
        final List<Integer> fills = new ArrayList<>(), boxes = new ArrayList<>(), textColors = new ArrayList<>();
        final List<Font> fonts = new ArrayList<>();
        /** Texts and images, in the order drawn. */
        final List<String> shown = new ArrayList<>();

        /**
         * Only the low 24 bits are kept, so colours compare with the cycle's RGB values whatever
         * alpha bits a caller passes.
         */
        public void setColor(int c) { color = c & 0xFFFFFF; }
        public int getColor() { return color; }
        public void setFont(Font f) { font = f; }
        public Font getFont() { return font; }
        /**
         * Clipping and translation are ignored, so every draw is recorded whatever its position.
         */
        public void setClip(int x, int y, int w, int h) { }
        public void clipRect(int x, int y, int w, int h) { }
        public int getTranslateX() { return 0; }
        public int getTranslateY() { return 0; }
        /**
         * Each fill and each outline records the colour set before it, in drawing order.
         */
        public void fillRect(int x, int y, int w, int h) { fills.add(color); }
        public void drawRect(int x, int y, int w, int h) { boxes.add(color); }
        public void drawImage(Image img, int x, int y, int anchor) { shown.add(image(img)); }
        public void drawString(String s, int x, int y, int anchor) {
            shown.add(s);
            textColors.add(color);
            fonts.add(font);
        }
    }
}
