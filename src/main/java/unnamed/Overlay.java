/*
 * Draws the pause screen. Utils.pause freezes the game and opens it, and the next key press closes
 * it through Engine.key. Closing also clears frozen, so ticks go on again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The pause screen over the frozen game; a key closes it.
 */
public final class Overlay {
    private static boolean open;

    public static boolean isOpen() { return open; }

    public static void open() { open = true; }

    public static void close() { open = false; GameState.frozen = false; }

    public static void paint(Graphics g) {
        if (!open) return;
        int w = GameState.screenWidth, h = GameState.screenHeight;
        g.setColor(Layout.layoutValue(73, GameState.theme, 5));
        // A box over the middle third of the screen, inset by an eighth of the width on each side:
        // on 240x320 it is 30,106 with size 180x106.
        g.fillRect(w >> 3, h / 3, w - (w >> 2), h / 3);
        g.setColor(0xFFFFFF);
        // The two lines sit just above and just below the centre.
        g.drawString("PAUSED", w >> 1, h >> 1, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString("press a key", w >> 1, h >> 1, Graphics.HCENTER | Graphics.TOP);
    }
}
