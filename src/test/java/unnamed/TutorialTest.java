package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TutorialTest {

    static Object field(String name) {
        return CampaignTest.get(Emu.game.gameState, name);
    }

    static void startTutorial() throws InterruptedException {
        Emu.waitFor("the tutorial", () -> RaceScreen.isIntroPlaying() && Emu.screen() instanceof Camera);
    }

    /** Paints the screen on the event thread and tells whether any pixel of the "=>" box is lit. */
    static boolean arrowDrawn() throws InterruptedException {
        // The screen is painted into an off-screen image of its own size so its pixels can be
        // read.
        Image image = Image.createImage(ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(Emu.game).callSerially(() -> {
            Graphics g = image.getGraphics();
            Emu.screen().paint(g);
            done.countDown();
        });
        // Pixels are read only after the paint has run on the event thread.
        done.await();
        int[] rgb = new int[20 * 12];
        // This reads the 20 x 12 px box at x 150 and row Layout.bannerArrowY, with 20 as the
        // scanline width.
        image.getRGB(rgb, 0, 20, 150, Layout.bannerArrowY, 20, 12);
        for (int p : rgb) {
            // Any pure white pixel counts as the arrow, whatever its alpha.
            if ((p & 0xFFFFFF) == 0xFFFFFF) return true;
        }
        return false;
    }

    @Test
    public void tutorialPlaysFromTheMainMenuAndAfterNewGame() throws Exception {
        Emu.startAtMenu();
        Emu.key(Emu.DOWN);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        startTutorial();
        DialogBox banner = (DialogBox) field("banner");
        assertEquals(Texts.tutorialLines[0], banner.text);
        // "=>" shows while the line types (the mouth is drawn then) and once it is typed.
        assertTrue(arrowDrawn());
        // A line is fully typed when visibleCount reaches textLength - 1.
        Emu.waitFor("the line to be typed", () -> banner.visibleCount == banner.textLength - 1);
        assertTrue(arrowDrawn());

        // The right soft key types the next line.
        Emu.key(Emu.SOFT_R);
        // This gives the key time to take effect before the new line is checked.
        Thread.sleep(100);
        assertEquals(Texts.tutorialLines[1], banner.text);
        assertTrue(banner.visibleCount < banner.textLength - 1);
        Emu.key(Emu.SOFT_R);
        Emu.key(Emu.SOFT_R);
        assertEquals(Texts.tutorialLines[3], banner.text);
        // Step 3 shows its two mesh points on the demo ship, and the key waits for the demo.
        Inventory ship = (Inventory) field("introRacer");
        // The demo shows mesh point introTiles[0][0] first.
        Emu.waitFor("the first point", () -> ship.mode == 11 && ship.state == Layout.introTiles[0][0]);
        Emu.key(Emu.SOFT_R);
        // A key pressed during the demo is held back: the step stays 3 until the demo ends.
        assertEquals(3, field("introStep"));
        Emu.waitFor("the second point", () -> ship.state == Layout.introTiles[0][1]);
        Emu.waitFor("the demo", TutorialTest::demoDone);
        Emu.key(Emu.SOFT_R);
        Emu.key(Emu.SOFT_R);
        Emu.waitFor("the demo of step 5", TutorialTest::demoDone);
        // Step 6 then moves the ship.
        Emu.key(Emu.SOFT_R);
        int startX = ship.posX;
        Emu.waitFor("the move", () -> ship.mode == 12);
        Emu.waitFor("the arrival", TutorialTest::demoDone);
        assertTrue(ship.arrived && ship.posX > startX);

        Emu.key(Emu.SOFT_L);
        Emu.waitFor("main menu", () -> Emu.game.state == 1 && Emu.screen() instanceof LevelScreen);
        assertFalse(RaceScreen.isIntroPlaying());

        // After NEW GAME, even with the result of a finished tournament left behind, the tutorial
        // plays and its last line ends it on the tournament menu.
        Emu.menu(Emu.FIRE, 17);
        // A finished tournament's result is left pending to check that NEW GAME still plays the
        // tutorial.
        Emu.game.gameState.resultRequested = true;
        Emu.key(Emu.FIRE);
        startTutorial();
        Thread.sleep(200);
        // State 19 is the tutorial after NEW GAME.
        assertTrue(RaceScreen.isIntroPlaying() && Emu.game.state == 19);
        Field step = RaceScreen.class.getDeclaredField("introStep");
        step.setAccessible(true);
        // Jumping to the last line lets a single key end the tutorial.
        step.setInt(Emu.game.gameState, Texts.tutorialLines.length - 1);
        Emu.key(Emu.SOFT_R);
        Emu.waitFor("tournament menu", () -> Emu.game.state == 13 && Emu.screen() instanceof LevelScreen);
        assertFalse(RaceScreen.isIntroPlaying());
    }

    static boolean demoDone() {
        // The demo is done when introAnimating is false.
        return !(Boolean) field("introAnimating");
    }
}
