/*
 * Drives a headless game through Emu from the main menu into a new single-player campaign and
 * checks the new racers, which tournaments round one opens, and the first sector's overview. Its
 * helpers are shared by other tests, which reach private fields and statics through get.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

public class CampaignTest {

    /**
     * A Class owner reads a static field, any other owner an instance field; only fields declared
     * on that exact class are found, and any lookup failure fails the test as an AssertionError.
     */
    static Object get(Object owner, String name) {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Inventory racer(int i) {
        // racers is a static Vector on RaceScreen; index 0 is the person with playerNum 0, and 1
        // and 2 are the others.
        return (Inventory) ((Vector<?>) get(RaceScreen.class, "racers")).elementAt(i);
    }

    /** From the main menu: 1 PLAYER, NEW GAME, the tutorial ended at once. */
    static void newGame() throws Exception {
        // Fire on the main menu opens state 17, and fire there starts a new game in the tutorial;
        // the left soft key ends it into state 13, the tournament menu.
        Emu.menu(Emu.FIRE, 17);
        Emu.key(Emu.FIRE);
        Emu.waitFor("tutorial", () -> Emu.screen() instanceof Camera && RaceScreen.isIntroPlaying());
        Emu.menu(Emu.SOFT_L, 13);
    }

    /** Starts the game and a new game's first tournament, up to its first sector's overview. */
    static RaceScreen firstRace() throws Exception {
        Emu.startAtMenu();
        newGame();
        return play();
    }

    /** Confirms the selected tournament and waits for its first sector's overview. */
    static RaceScreen play() throws Exception {
        Emu.key(Emu.FIRE);
        // Taken once after the key; the wait then polls this object until state 5 shows a Camera
        // and its selected racer is in mode 11.
        RaceScreen race = Emu.game.gameState;
        Emu.waitFor("race", () -> Emu.game.state == 5 && Emu.screen() instanceof Camera
                && get(race, "selectedRacer") != null && ((Inventory) get(race, "selectedRacer")).mode == 11);
        return race;
    }

    @Test
    public void newGameOpensOnlyTheTournamentsBelowTheRound() throws Exception {
        Emu.startAtMenu();
        newGame();
        assertFalse(RaceScreen.isVersusMode());
        assertEquals(1, RaceScreen.getRoundNumber());
        for (int i = 0; i < 3; i++) {
            assertEquals(Texts.playerLabels[i], racer(i).label);
            // Only the first racer has playerNum 0; each starts with 1000 money.
            assertEquals(i == 0 ? 0 : 1, racer(i).playerNum);
            assertEquals(1000, racer(i).money);
        }

        BaseCanvas menu = Emu.screen();
        // Down then fire on the second tournament, closed in round one, must leave state 13 and
        // the same menu object after 200 ms.
        Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        Thread.sleep(200);
        assertEquals(13, Emu.game.state);
        assertSame(menu, Emu.screen());

        // Up returns to the first tournament, the only one open.
        Emu.key(Emu.UP);
        RaceScreen race = play();
        assertEquals(0, race.level);
        assertEquals("SECT. " + Texts.circuitNames[Layout.sectorCircuits[0][0] - 1], get(race, "sectorLabel"));
        // The overview opens suspended, and the left soft key resumes it.
        assertTrue((Boolean) get(race, "suspended"));
        Emu.key(Emu.SOFT_L);
        assertFalse((Boolean) get(race, "suspended"));
    }
}
