package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class VersusTest {

    static Inventory selected(RaceScreen race) {
        return (Inventory) CampaignTest.get(race, "selectedRacer");
    }

    @Test
    public void peopleTakeTurnsOnTheChosenCircuitAndADestroyedShipDropsOut() throws Exception {
        Emu.startAtMenu();
        Emu.key(Emu.DOWN);
        // MULTIPLAYER opens state 12, and 2 PLAYERS opens the circuit menu, state 16.
        Emu.menu(Emu.FIRE, 12);
        Emu.menu(Emu.FIRE, 16);
        assertTrue(RaceScreen.isVersusMode());
        // 2 PLAYERS gives exactly two racers.
        assertEquals(2, ((Vector<?>) CampaignTest.get(RaceScreen.class, "racers")).size());
        // UP from the first item wraps to the last, which leads back to the main menu.
        Emu.key(Emu.UP);
        Emu.menu(Emu.FIRE, 1);

        Emu.key(Emu.DOWN);
        Emu.menu(Emu.FIRE, 12);
        // This time 3 PLAYERS is chosen.
        Emu.key(Emu.DOWN);
        Emu.menu(Emu.FIRE, 16);
        // Two DOWNs choose the third circuit. versusCircuit counts from 1, so its name is at index
        // 2.
        Emu.key(Emu.DOWN);
        Emu.key(Emu.DOWN);
        RaceScreen race = CampaignTest.play();
        assertEquals(3, race.versusCircuit);
        assertEquals("SECT. " + Texts.circuitNames[2], CampaignTest.get(race, "sectorLabel"));
        // A versus race has no pickups.
        assertNull(CampaignTest.get(RaceScreen.class, "pickups"));
        Emu.key(Emu.SOFT_L);

        // Every racer is a person: each waits on the mesh for its own keys, the last one first.
        Inventory first = CampaignTest.racer(0), second = CampaignTest.racer(1), third = CampaignTest.racer(2);
        // Turns go to the last racer first, then to the others in index order.
        for (Inventory racer : new Inventory[] {third, first, second}) {
            // playerNum is 0 for every person in versus.
            assertEquals(0, racer.playerNum);
            Emu.waitFor("a person's turn", () -> selected(race) == racer && racer.mode == 11);
            // After 300 ms the racer must still be waiting, showing nothing moves without its key.
            Thread.sleep(300);
            assertEquals(11, racer.mode);
            Emu.key(Emu.SOFT_L);
            assertEquals(12, racer.mode);
        }

        // The second ship is wrecked: at its turn it drops out and the third goes on.
        second.energy = 0;
        second.alive = false;
        RaceScreen.decrementActivePlayers();
        for (Inventory racer : new Inventory[] {third, first}) {
            Emu.waitFor("a person's turn", () -> selected(race) == racer && racer.mode == 11);
            Emu.key(Emu.SOFT_L);
        }
        Emu.waitFor("the second's turn", () -> selected(race) == second && second.mode == 11);
        Emu.key(Emu.SOFT_L);
        // Mode 13 puts the wrecked racer out of play, and the turn passes at once to the third.
        assertEquals(13, second.mode);
        Thread.sleep(300);
        assertSame(third, selected(race));
        assertEquals(11, third.mode);

        // The two left arrive: the results show, and a soft key returns to the main menu.
        SectorEndTest.nearTheEnd(first);
        SectorEndTest.nearTheEnd(third);
        Emu.key(Emu.SOFT_L);
        Emu.waitFor("the first's turn", () -> selected(race) == first && first.mode == 11);
        Emu.key(Emu.SOFT_L);
        Emu.waitFor("the results", () -> (Boolean) CampaignTest.get(race, "levelComplete"));
        // The third moves before the first, so it arrives first.
        assertEquals(1, third.rank);
        assertEquals(2, first.rank);
        Emu.menu(Emu.SOFT_R, 1);

        // Again with three: the other two arrive, then the first ship is wrecked. Dropping it at
        // its turn ends the sector with their results, and its left soft key there leaves.
        Emu.key(Emu.DOWN);
        Emu.menu(Emu.FIRE, 12);
        Emu.key(Emu.DOWN);
        Emu.menu(Emu.FIRE, 16);
        CampaignTest.play();
        Emu.key(Emu.SOFT_L);
        Inventory wrecked = CampaignTest.racer(0), second2 = CampaignTest.racer(1), third2 = CampaignTest.racer(2);
        SectorEndTest.nearTheEnd(second2);
        SectorEndTest.nearTheEnd(third2);
        for (Inventory racer : new Inventory[] {third2, wrecked, second2}) {
            Emu.waitFor("a person's turn", () -> selected(race) == racer && racer.mode == 11);
            Emu.key(Emu.SOFT_L);
        }
        // The second arrives in mode 13 before the wreck is made.
        Emu.waitFor("the second's arrival", () -> second2.mode == 13);
        wrecked.energy = 0;
        wrecked.alive = false;
        RaceScreen.decrementActivePlayers();
        Emu.waitFor("the wrecked ship's turn", () -> selected(race) == wrecked && wrecked.mode == 11);
        // Dropping the last racer still in play ends the sector.
        Emu.key(Emu.SOFT_L);
        assertTrue((Boolean) CampaignTest.get(race, "levelComplete"));
        assertEquals(1, third2.rank);
        assertEquals(2, second2.rank);
        // The wrecked ship is unranked, with rank -1.
        assertEquals(-1, wrecked.rank);
        // The left soft key on these results returns to the main menu.
        Emu.menu(Emu.SOFT_L, 1);
    }
}
