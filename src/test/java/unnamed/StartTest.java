package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class StartTest {

    @Test
    public void loadingRunsAndAKeySkipsToTheMainMenu() throws Exception {
        // start() rather than startAtMenu(), so that the loading screen is seen.
        Emu.start();
        Emu.waitFor("loading screen", () -> Emu.screen() instanceof LoadingScreen);
        LoadingScreen loading = (LoadingScreen) Emu.screen();
        // A paint before start() can move stage on by itself; a drawn grid line (step > 0) shows
        // that start() has run, so the key is not undone by its stage = 0.
        Emu.waitFor("the grid to be drawn", () -> loading.stage == 1 && loading.step > 0);

        Emu.key(Emu.FIRE);
        Emu.waitFor("main menu", () -> Emu.game.state == 1 && Emu.screen() instanceof LevelScreen);
        // The key cut the cell by cell reveal short and jumped to the LOADING frame, the last.
        assertTrue(loading.filledCount < loading.cellCount - 1);
        assertEquals(4, loading.stage);

        Field items = LevelScreen.class.getDeclaredField("items");
        items.setAccessible(true);
        // The expected value is built as a Vector, the type the field holds.
        assertEquals(new Vector<>(Arrays.asList("1 PLAYER", "MULTIPLAYER", "TUTORIAL", "CREDITS", "EXIT")), items.get(Emu.screen()));
    }
}
