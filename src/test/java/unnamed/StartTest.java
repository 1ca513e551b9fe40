/*
 * Starts the real MIDlet without options and checks the running loop, the runner standing on the
 * ground, a painted frame, that resuming keeps the same thread and that destroying ends it.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletAccess;

import telvavio.Midlet;

public class StartTest {
    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so that the value compares with 0xRRGGBB colours.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void startShowsRunnerOnGroundAndResumeStartsNothingNew() throws Exception {
        MIDletAccess access = Emulator.start("");
        Thread loop = Engine.thread;
        assertNotNull(Midlet.instance);
        assertTrue(loop.isAlive());
        assertTrue(GameState.screenWidth > 0 && GameState.screenHeight > 0);
        assertEquals(Track.floorY(), Runner.posY + Runner.height);
        // The floor is the screen height minus the ground sprite's height, 16 for type 2.
        assertEquals(GameState.screenHeight - Utils.frameHeight(2), Track.floorY());

        Image screen = Image.createImage(GameState.screenWidth, GameState.screenHeight);
        // Paints straight onto an offscreen image instead of going through repaint.
        Engine.canvas.paint(screen.getGraphics());
        int x = Runner.getPosX() + Utils.frameWidth(0) / 2;
        assertEquals(0xC82828, pixel(screen, x, Runner.posY + Runner.height / 2));
        assertEquals(0xFADC00, pixel(screen, Runner.getPosX() + Utils.frameWidth(12) / 2, Runner.posY + Track.labelOffset + Utils.frameHeight(12) / 2));
        // The pixel at 1,1 lies in the 8-pixel left wall, so it has the wall colour.
        assertEquals(Layout.layoutValue(73, 0, 1), pixel(screen, 1, 1));

        access.startApp();
        assertSame(loop, Engine.thread);

        access.destroyApp(true);
        // Waits up to 2 seconds for the loop thread to end.
        loop.join(2000);
        assertFalse(loop.isAlive());
    }
}
