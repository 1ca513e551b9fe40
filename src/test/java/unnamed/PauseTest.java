/*
 * Checks that pausing stops the game under the overlay and that a key press resumes it.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletAccess;

public class PauseTest {
    @Test
    public void pauseFreezesUnderOverlayAndKeyResumes() throws Exception {
        MIDletAccess access = Emulator.start("");
        Emulator.stopLoop();
        // Key 6 stays held through the pause, so pendingTurn is still set after it.
        Engine.canvas.keyPressed(Canvas.KEY_NUM6);
        access.pauseApp();
        assertTrue(GameState.frozen);
        assertTrue(Overlay.isOpen());
        int x = Runner.getPosX();
        Engine.tick();
        assertEquals(x, Runner.getPosX());

        access.startApp();
        // This press is used up by closing the overlay, but the earlier right turn is still
        // pending, so the next tick moves the runner.
        Engine.canvas.keyPressed(Canvas.KEY_NUM5);
        assertFalse(Overlay.isOpen());
        assertFalse(GameState.frozen);
        Engine.tick();
        assertTrue(Runner.getPosX() > x);
    }
}
