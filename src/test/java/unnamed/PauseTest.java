package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;

public class PauseTest {

    static Object field(String name) {
        return CampaignTest.get(Emu.game.gameState, name);
    }

    /** The sector, whose turn it is and each racer's position, shield and turns. */
    static String race() {
        StringBuffer s = new StringBuffer("sector " + field("sectorProgress") + " racer " + field("currentIndex"));
        for (Object o : (Vector) field("racers")) {
            Inventory r = (Inventory) o;
            // A pause must leave this string unchanged. Any move, hit or turn during the pause
            // changes it.
            s.append(" [" + r.posX + "," + r.posY + " shield " + r.energy + " turns " + r.tickCount + "]");
        }
        return s.toString();
    }

    /** CONTINUE on the pause menu: the same race goes on. */
    static void resume(String before) throws Exception {
        Emu.key(Emu.FIRE);
        Emu.waitFor("the race", () -> Emu.screen() instanceof Camera);
        // The race gets time to run on, so a turn that wrongly went on would show in the snapshot.
        Thread.sleep(300);
        // State 6 is the running race.
        assertEquals(6, Emu.game.state);
        assertFalse(RaceScreen.isIntroPlaying() || (Boolean) field("suspended"));
        assertEquals(before, race());
    }

    @Test
    public void pauseMenuResumesTheRacePlaysTheTutorialAndExits() throws Exception {
        Emu.startAtMenu();
        Emu.menu(Emu.FIRE, 17);
        Emu.key(Emu.FIRE);
        Emu.waitFor("the tutorial", () -> RaceScreen.isIntroPlaying() && Emu.screen() instanceof Camera);
        Emu.menu(Emu.SOFT_L, 13);
        Emu.key(Emu.FIRE);
        Emu.waitFor("the race", () -> Emu.screen() instanceof Camera && (Boolean) field("initialized"));
        // One round of moves, back to the player's choice.
        Emu.key(Emu.SOFT_L);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.SOFT_L);
        // tickCount 1 with currentIndex 0 is the person's next turn, after the computers have
        // moved.
        Emu.waitFor("the player's next turn", () -> RaceScreen.getFirstRacer().tickCount == 1 && (Integer) field("currentIndex") == 0);
        String before = race();

        // The right soft key opens the pause menu, state 2.
        Emu.menu(Emu.SOFT_R, 2);
        resume(before);

        // TUTORIAL comes back to the pause menu, whose CONTINUE still resumes the race.
        Emu.menu(Emu.SOFT_R, 2);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        Emu.waitFor("the tutorial", () -> RaceScreen.isIntroPlaying() && Emu.screen() instanceof Camera);
        // This shows one line further, then the left soft key returns to the pause menu, not the
        // main menu.
        Emu.key(Emu.SOFT_R);
        Emu.menu(Emu.SOFT_L, 2);
        resume(before);

        Emu.menu(Emu.SOFT_R, 2);
        // UP from CONTINUE wraps to the last item, which leads to the main menu.
        Emu.key(Emu.UP);
        Emu.menu(Emu.FIRE, 1);
    }
}
