package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WallTest {

    @Test
    public void aWallCostsShieldByTheSpeedAndBelowZeroTheShipIsDestroyed() throws Exception {
        CampaignTest.firstRace();
        Emu.key(Emu.SOFT_L);
        Inventory person = CampaignTest.racer(0);

        // Two steps up, then on the next turn the kept speed and two more steps meet the wall.
        Emu.key(Emu.UP);
        Emu.key(Emu.UP);
        assertEquals(1, person.state);
        Emu.key(Emu.SOFT_L);
        Emu.waitFor("the person's next turn", () -> person.mode == 11 && person.tickCount == 1);
        assertEquals(6, person.energy);
        Emu.key(Emu.SOFT_L);
        Emu.waitFor("the move's end", () -> person.mode != 12);
        // At 40 pixels a turn the hit costs three bars, and the ship is reflected: it leaves the
        // wall moving down, below the point where the move began.
        assertEquals(3, person.energy);
        assertTrue(System.currentTimeMillis() - (Long) CampaignTest.get(person, "hitTime") < 2000);
        assertTrue(person.velocity.y > 0);
        assertTrue(person.posY > 130);

        // With the shield spent, the next hit destroys the ship and the left soft key leaves. The
        // ship is put back near the wall, so the hit is slow and its bounce reaches no other wall.
        person.energy = 0;
        Emu.waitFor("the person's third turn", () -> person.mode == 11);
        person.setPosY(110);
        Emu.key(Emu.SOFT_L);
        Emu.waitFor("the ship's destruction", () -> !person.alive);
        assertEquals(2, RaceScreen.getActivePlayers());
        Emu.waitFor("the wrecked ship's turn", () -> person.mode == 11);
        Emu.menu(Emu.SOFT_L, 1);
    }
}
