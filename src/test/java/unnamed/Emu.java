package unnamed;

import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.veldator.spacerace.Game;

/**
 * Runs the game headless in the test JVM with MicroEmulator, one start per JVM, and presses its
 * keys through the emulator's own input path.
 */
public final class Emu {
    /**
     * The codes the emulator delivers for the arrows, FIRE and the two soft keys.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_L = -6, SOFT_R = -7;
    public static Game game;

    public static Game start() throws InterruptedException {
        // The system class loader keeps the game's statics the ones this test sees.
        Headless.main(new String[] {"--usesystemclassloader", Game.class.getName()});
        // The MIDlet Headless started; every other helper reaches the game through this field.
        game = (Game) MIDletBridge.getCurrentMIDlet();
        sync();
        return game;
    }

    /** Starts the game and waits for the main menu. */
    public static Game startAtMenu() throws InterruptedException {
        start();
        waitFor("main menu", () -> game.state == 1 && BaseCanvas.displayHolder.screen instanceof LevelScreen);
        return game;
    }

    public static void key(int code) throws InterruptedException {
        DisplayAccess access = MIDletBridge.getMIDletAccess(game).getDisplayAccess();
        // Press and release together make a tap, and sync returns only once both have been
        // handled.
        access.keyPressed(code);
        access.keyReleased(code);
        sync();
    }

    /** Presses a key on a menu and waits for the menu of the given state to replace it. */
    public static void menu(int code, int state) throws InterruptedException {
        BaseCanvas before = screen();
        key(code);
        // A new screen is required as well as the state, so a press that leaves the old menu
        // showing does not pass.
        waitFor("menu " + state, () -> game.state == state && screen() != before && screen() instanceof LevelScreen);
    }

    /** Returns once the emulator's event thread has handled what was queued before. */
    public static void sync() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Runs after every event already queued, so the latch opens once those are handled.
        Display.getDisplay(game).callSerially(done::countDown);
        if (!done.await(5, TimeUnit.SECONDS)) {
            fail("the event thread is stuck");
        }
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 15 seconds, then fails naming the game's state and screen.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " in state " + game.state + " on " + screen());
            }
            Thread.sleep(20);
        }
    }

    public static BaseCanvas screen() {
        return BaseCanvas.displayHolder.screen;
    }

    public static boolean destroyed() {
        // The context is gone once the MIDlet has been destroyed.
        return MIDletBridge.getMIDletContext(game) == null;
    }
}
