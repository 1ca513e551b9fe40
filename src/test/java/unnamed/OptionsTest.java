/*
 * Starts the emulator with difficulty 2 and theme 1, and checks the theme, the runner's body width
 * and its centring.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void jadPropertiesReachTheGame() throws Exception {
        Emulator.start("Difficulty: 2\nTheme: 1\n");
        assertEquals(1, GameState.theme);
        // Column 11 is difficulty 2's bodyWidth, four columns per difficulty.
        assertEquals(Layout.layoutValue(64, 0, 11), Runner.getBodyWidth());
        assertEquals((GameState.screenWidth - Layout.layoutValue(64, 0, 11)) >> 1, Runner.getPosX());
    }
}
