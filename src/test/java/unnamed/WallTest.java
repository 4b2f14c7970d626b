package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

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
        // Two UPs from the centre put the cursor on point 1.
        assertEquals(1, person.state);
        Emu.key(Emu.SOFT_L);
        Emu.waitFor("the person's next turn", () -> person.mode == 11 && person.tickCount == 1);
        // The shield is full at 6 before the hit.
        assertEquals(6, person.energy);
        Emu.key(Emu.SOFT_L);
        Emu.waitFor("the move's start", () -> person.mode == 12);
        // Speed is read at the move's start, before the wall changes the velocity.
        int speed = FixedMath.roundFixed(Vector2.length(person.velocity));
        Emu.waitFor("the move's end", () -> person.mode != 12);
        // At 40 pixels a turn the hit costs three bars, and the ship is reflected at the same
        // speed: it leaves the wall moving down, below the point where the move began.
        assertEquals(3, person.energy);
        // hitTime must have been set within the last 2 seconds.
        assertTrue(System.currentTimeMillis() - (Long) CampaignTest.get(person, "hitTime") < 2000);
        assertTrue(person.velocity.y > 0);
        assertEquals(speed, FixedMath.roundFixed(Vector2.length(person.velocity)));
        assertTrue(person.posY > 130);

        // With the shield spent, the cursor goes from the mesh's top row to its bottom row, four
        // rows down, and the move reaches the bottom wall: the hit destroys the ship and the left
        // soft key leaves.
        person.energy = 0;
        Emu.waitFor("the person's third turn", () -> person.mode == 11);
        for (int i = 0; i < 4; i++) {
            Emu.key(Emu.DOWN);
        }
        Emu.key(Emu.SOFT_L);
        Emu.waitFor("the ship's destruction", () -> !person.alive);
        // One ship of three is gone.
        assertEquals(2, RaceScreen.getActivePlayers());
        // At its next turn the wrecked ship waits for the left soft key, which leaves.
        Emu.waitFor("the wrecked ship's turn", () -> person.mode == 11);
        Emu.menu(Emu.SOFT_L, 1);

        // A ship moving right at 40 pixels a turn meets a 45 degree wall and leaves moving down at
        // the same speed.
        Vector2 velocity = new Vector2(40, 0);
        Field wall = RaceScreen.class.getDeclaredField("lastWallAngle");
        wall.setAccessible(true);
        // lastWallAngle is static, hence the null target.
        wall.setInt(null, 45);
        Method rotate = RaceScreen.class.getDeclaredMethod("rotateVector", Vector2.class, int.class);
        rotate.setAccessible(true);
        rotate.invoke(null, velocity, 0);
        // A 45 degree wall turns (40,0) into (0,40).
        assertEquals(0, velocity.getX());
        assertEquals(40, velocity.getY());

        // Off a wall at 165 degrees the ship leaves at 330: the sine of the fourth quarter.
        velocity = new Vector2(100, 0);
        wall.setInt(null, 165);
        rotate.invoke(null, velocity, 0);
        // (100,0) at 330 degrees gives cos 330 × 100 ≈ 86.6, rounded to 87, and sin 330 × 100 =
        // -50.
        assertEquals(87, velocity.getX());
        assertEquals(-50, velocity.getY());
    }
}
