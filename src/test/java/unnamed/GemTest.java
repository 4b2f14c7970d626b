/*
 * Checks the first race's gems: there are three, each active, worth a multiple of 20 and placed on
 * a point of lane 0. A gem moved under the person's ship must then be used up when the move ends,
 * adding its value to money, gemMoney and the shown effect value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class GemTest {

    @Test
    public void aTouchedGemAddsItsValueToMoneyAndGemsOnce() throws Exception {
        CampaignTest.firstRace();
        Vector<?> pickups = (Vector<?>) CampaignTest.get(RaceScreen.class, "pickups");
        assertEquals(3, pickups.size());
        Vector<?> lane0 = ((Vector<?>[]) CampaignTest.get(RaceScreen.class, "lanes"))[0];
        for (Object each : pickups) {
            Pickup gem = (Pickup) each;
            assertTrue(gem.active);
            assertTrue(gem.getValue() % 20 == 0);
            boolean onLane = false;
            // A gem counts as on the lane only if its x and y both equal one lane point.
            for (Object point : lane0) {
                onLane |= ((Point) point).x == gem.x && ((Point) point).y == gem.y;
            }
            assertTrue(onLane);
        }

        // A gem moved under the ship, which then stays put for a turn.
        Emu.key(Emu.SOFT_L);
        Inventory person = CampaignTest.racer(0);
        Pickup gem = (Pickup) pickups.elementAt(0);
        // The box is 10 by 10, so putting its top left 5 up and 5 left of the ship places the
        // ship's position at the box's middle.
        gem.x = person.posX - 5;
        gem.y = person.posY - 5;
        Emu.key(Emu.SOFT_L);
        // Waits until the person's mode leaves 12 before reading any result.
        Emu.waitFor("the move's end", () -> person.mode != 12);
        assertFalse(gem.active);
        // 1000 is a new racer's starting money, so the gem's value must be added exactly once.
        assertEquals(1000 + gem.getValue(), person.money);
        assertEquals(gem.getValue(), person.gemMoney);
        assertEquals(gem.getValue(), CampaignTest.get(RaceScreen.class, "effectValue"));
    }
}
