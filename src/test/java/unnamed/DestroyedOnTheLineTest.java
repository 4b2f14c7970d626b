package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;

public class DestroyedOnTheLineTest {

    @Test
    public void aShipDestroyedOnItsArrivingMoveLeavesTheSectorOpenForTheLastLiveRacer() throws Exception {
        RaceScreen race = CampaignTest.firstRace();
        // Leaves the overview.
        Emu.key(Emu.SOFT_L);
        Inventory person = CampaignTest.racer(0);
        Inventory second = CampaignTest.racer(1);
        Inventory third = CampaignTest.racer(2);
        SectorEndTest.nearTheEnd(second);
        // The third racer is two lane points further back: it arrives on its second move.
        Vector<?> lane = ((Vector<?>[]) CampaignTest.get(RaceScreen.class, "lanes"))[third.lane];
        // Places the racer on the fourth point from the end, with the third-last point as its
        // target.
        Point back = (Point) lane.elementAt(lane.size() - 4);
        third.setPosX(back.x);
        third.setPosY(back.y);
        third.lanePoint = lane.size() - 3;

        // With the shield spent, the person steers up-right into the top wall just before the line.
        person.energy = 0;
        person.setPosX(405);
        person.setPosY(110);
        Emu.key(Emu.UP);
        Emu.key(Emu.RIGHT);
        Emu.key(Emu.SOFT_L);
        Emu.waitFor("the person's arrival", () -> person.mode == 13);
        assertFalse(person.alive);
        // Although destroyed on its arriving move, the person keeps first place.
        assertEquals(1, person.rank);

        Emu.waitFor("the second racer's arrival", () -> second.rank == 2);
        // The third racer is still live, so the results wait for it.
        assertFalse((Boolean) CampaignTest.get(race, "resultsShown"));
        Emu.waitFor("the results", () -> (Boolean) CampaignTest.get(race, "resultsShown"));
        assertEquals(3, third.rank);
        assertEquals(6, third.getScore(0));
    }
}
