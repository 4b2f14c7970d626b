/*
 * Saves a changed racer and round, goes back to the main menu and loads the save, checking that
 * label, money, ship, level, engines and round return. It then opens the third tournament and
 * checks that the loaded engines shape the ship's path mesh.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class LoadGameTest {

    /**
     * From the main menu: 1 PLAYER, then down and fire on LOADING GAME, ending on the tournament
     * menu.
     */
    static void loadingGame() throws Exception {
        Emu.menu(Emu.FIRE, 17); // 1 PLAYER
        Emu.key(Emu.DOWN);
        Emu.menu(Emu.FIRE, 13); // LOADING GAME opens the tournament menu
    }

    @Test
    public void loadingGameRestoresTheSavedRacer() throws Exception {
        Emu.startAtMenu();
        loadingGame(); // no saved game yet: the new racers go on
        Inventory racer = RaceScreen.getFirstRacer();
        assertEquals("PL1", racer.label);
        assertEquals(1000, racer.money);
        assertEquals(1, RaceScreen.getRoundNumber());

        racer.label = "ACE";
        racer.money = 450;
        racer.setSkin(2);
        racer.setLevel(4);
        racer.setDirCodes(new int[] {7, 6, 8, 6});
        // Two calls take the round from 1 to 3, which opens the third tournament.
        RaceScreen.nextRound();
        RaceScreen.nextRound();
        Emu.game.gameState.saveGame();

        Emu.key(Emu.UP); // EXIT
        Emu.menu(Emu.FIRE, 1);
        loadingGame();
        racer = RaceScreen.getFirstRacer();
        assertEquals("ACE", racer.label);
        assertEquals(450, racer.money);
        assertEquals(2, racer.skin);
        assertEquals(4, racer.level);
        // energy is never set here, yet after loading it reads 8.
        assertEquals(8, racer.energy);
        assertArrayEquals(new int[] {7, 6, 8, 6}, racer.dirCodes);
        assertEquals(3, RaceScreen.getRoundNumber());

        Emu.key(Emu.DOWN);
        Emu.key(Emu.DOWN);
        // Two downs from the first tournament select the third.
        Emu.key(Emu.FIRE); // the third tournament is open, its race has the loaded engines
        Emu.waitFor("race", () -> Emu.game.state == 5 && Emu.screen() instanceof Camera);
        assertEquals(2, Emu.game.gameState.level);
        Field path = Inventory.class.getDeclaredField("pathPoints");
        path.setAccessible(true);
        int[][] mesh = (int[][]) path.get(RaceScreen.getFirstRacer());
        // The second coordinate of mesh point 10, below the centre, is 12 more than point 0's, and
        // point 3's, above it, is 15 less.
        assertEquals(12, mesh[10][1] - mesh[0][1]); // front engine 7
        assertEquals(-15, mesh[3][1] - mesh[0][1]); // back engine 8
    }
}
