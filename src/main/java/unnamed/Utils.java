/*
 * Keeps the MIDlet, its display and the Graphics being painted in static fields for the rest of
 * the game. Each sprite sheet is one row of equal frames, so frame n starts at n times the frame
 * width.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet and its display, sprite sheets, random numbers and 10-bit fixed point helpers.
 */
public final class Utils {
    static final int ICON_SHEET = 12;
    /**
     * Engine.option reads its properties from here, so init must run before Engine.loadAll.
     */
    static MIDlet midlet;
    static Display display;
    /** The Graphics being painted. */
    static Graphics graphics;
    /**
     * One slot per sprite type from 0 to ICON_SHEET.
     */
    static final Image[] sheets = new Image[ICON_SHEET + 1];
    private static final Random random = new Random();

    public static void init(MIDlet owner) { midlet = owner; display = Display.getDisplay(owner); }

    public static void pause() { GameState.frozen = true; Overlay.open(); }

    public static int frameHeight(int type) { return Layout.layoutValue(70, type, 1); }

    public static int frameWidth(int type) { return Layout.layoutValue(70, type, 0); }

    public static void drawSprite(int type, int x, int y, int frame) { draw(type, frame, x, y, Graphics.TOP | Graphics.LEFT); }

    public static void drawIcon(int id, int x, int y, int anchor) { draw(ICON_SHEET, id, x, y, anchor); }

    private static void draw(int type, int frame, int x, int y, int anchor) {
        // Draws nothing useful unless graphics is set first, as Engine.draw does. For type 3,
        // frame 2 is the 32x32 region at x 64.
        graphics.drawRegion(sheets[type], frame * frameWidth(type), 0, frameWidth(type), frameHeight(type), Sprite.TRANS_NONE, x, y, anchor);
    }

    /** lo <= r < hi. */
    public static int randomRange(int lo, int hi) { return lo + random.nextInt(hi - lo); }

    /**
     * The product is taken in long before the 10-bit shift so it cannot overflow: 3072 times 2
     * gives 6.
     */
    public static int scaleBy(int a, int b) { return (int) ((long) a * b >> 10); }

    public static int clamp(int value, int limit) {
        // The limit is in whole units and is shifted to 10-bit fixed point: a limit of 3 clamps to
        // plus or minus 3072.
        limit <<= 10;
        return value > limit ? limit : value < -limit ? -limit : value;
    }
}
