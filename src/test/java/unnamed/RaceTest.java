package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class RaceTest {

    @Test
    public void turnsGoRoundWithTheSpeedKeptAndTheComputersOnTheirLanes() throws Exception {
        RaceScreen race = CampaignTest.firstRace();
        // The bonus rows take 0 or 1 entry each, from a weighted pick over two equal weights.
        int[][][] tiles = (int[][][]) CampaignTest.get(race, "tileData");
        // At least one row must hold exactly one entry.
        assertTrue(Arrays.stream(tiles).anyMatch(row -> row != null && row.length == 1));
        // The left soft key starts the race.
        Emu.key(Emu.SOFT_L);
        Inventory person = CampaignTest.racer(0);
        Inventory computer = CampaignTest.racer(1);
        int x = person.posX, y = person.posY;

        // The cursor starts on the mesh's centre; right reaches the point one engine step away.
        Emu.key(Emu.RIGHT);
        // State 7 is the mesh point right of the centre.
        assertEquals(7, person.state);
        Emu.key(Emu.SOFT_L);
        assertEquals(12, person.mode);
        Emu.waitFor("the move's end", () -> person.mode != 12);
        // A move ends where its last frame put the ship, within a pixel of its point.
        assertEquals(x + 10, person.posX, 1.0);
        assertEquals(y, person.posY);

        // The computer racers then move one lane point a turn.
        Emu.waitFor("the first computer's move", () -> computer.mode == 12);
        Emu.waitFor("its end", () -> computer.mode != 12);
        Vector<?>[] lanes = (Vector<?>[]) CampaignTest.get(RaceScreen.class, "lanes");
        Point second = (Point) lanes[computer.lane].elementAt(1);
        assertEquals(second.x, computer.posX, 1.0);
        assertEquals(second.y, computer.posY, 1.0);
        // After reaching lane point 1, the racer's next target is point 2.
        assertEquals(2, computer.lanePoint);

        // Back to the person: the mesh is centred one move further on.
        Emu.waitFor("the person's next turn", () -> person.mode == 11);
        // The head is the position plus the kept move. At 10 px a turn, the mesh centre lies 10 px
        // right of the ship.
        assertEquals(person.posX + 10, person.getHeadX());
        assertEquals(y, person.getHeadY());
        assertEquals(1, person.tickCount);
    }
}
