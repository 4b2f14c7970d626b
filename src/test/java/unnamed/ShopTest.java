package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class ShopTest {

    static Object get(Object o, String name) throws Exception {
        // Only fields declared on the runtime class are found, not inherited ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** From the main menu through a new game's tutorial and an ORION race to the shop menu. */
    static void reachShopMenu() throws Exception {
        Emu.menu(Emu.FIRE, 17); // 1 PLAYER
        Emu.key(Emu.FIRE);      // NEW GAME
        Emu.waitFor("tutorial", () -> Emu.screen() instanceof Camera && RaceScreen.isIntroPlaying());
        Emu.menu(Emu.SOFT_L, 13);
        Emu.key(Emu.FIRE);      // ORION
        Emu.waitFor("race", () -> Emu.game.state == 5 && Emu.screen() instanceof Camera);
        // Requesting the result ends the race at once, leading to the shop menu, state 14.
        Emu.game.gameState.resultRequested = true;
        Emu.waitFor("shop menu", () -> Emu.game.state == 14 && Emu.screen() instanceof LevelScreen);
    }

    @Test
    public void buyingAnEngineAndChargingTheShieldAreSavedOnExit() throws Exception {
        Emu.startAtMenu();
        reachShopMenu();
        Inventory racer = RaceScreen.getFirstRacer();
        racer.money = 3000; // as if the race had paid 2000
        racer.energy = 2;   // and the shield had taken hits

        Emu.key(Emu.FIRE); // SHOP
        Emu.waitFor("parts shop", () -> Emu.screen() instanceof ShipConfigScreen);
        BaseCanvas shop = Emu.screen();
        assertEquals("EXIT", get(shop, "backLabel"));
        Emu.key(Emu.DOWN);
        Emu.key(Emu.DOWN); // FRONG ENGINE
        Emu.key(Emu.FIRE); // CHANGE: the fitted engine 6 first
        assertEquals("CANCEL", get(shop, "backLabel"));
        Emu.key(Emu.DOWN); // engine 7, 2500
        assertEquals("BUY", get(shop, "actionLabel"));
        Emu.key(Emu.FIRE);
        // 3000 - 2500 leaves 500. dirCodes[0] holds the fitted engine.
        assertEquals(500, racer.money);
        assertEquals(7, racer.dirCodes[0]);
        Emu.key(Emu.DOWN); // engine 8, 5000: money doesn't cover it
        // A label starting with "-" marks an item the money doesn't cover. FIRE on it then changes
        // nothing.
        assertTrue(((String) get(shop, "actionLabel")).trim().startsWith("-"));
        Emu.key(Emu.FIRE);
        assertEquals(500, racer.money);
        assertEquals(7, racer.dirCodes[0]);

        Emu.key(Emu.SOFT_L); // CANCEL
        Emu.key(Emu.UP);     // SHIELD
        Emu.key(Emu.FIRE);   // the fitted shield 3, not full
        assertEquals("CHARGE", get(shop, "actionLabel"));
        Emu.key(Emu.FIRE);
        // Charging from 2 to 6 bars costs 50 here: 500 - 50 = 450.
        assertEquals(450, racer.money);
        assertEquals(6, racer.energy);

        Emu.key(Emu.SOFT_L); // CANCEL
        Emu.menu(Emu.SOFT_L, 14); // EXIT
        // The whole save string is compared, so any change to the save format must change it here
        // too.
        assertEquals("PL1#450#1#3#0#7#6#6#6", GameUtils.loadString("actualgame"));
    }
}
