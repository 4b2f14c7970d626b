package unnamed;

import org.junit.Test;

/** EXIT ends the MIDlet, so it gets a JVM of its own. */
public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Emu.startAtMenu();
        MenuTest.menu(1, MenuTest.MAIN);
        // UP moves the selection to EXIT and FIRE chooses it.
        Emu.key(Emu.UP);
        Emu.key(Emu.FIRE);
        Emu.waitFor("the MIDlet to be destroyed", Emu::destroyed);
    }
}
