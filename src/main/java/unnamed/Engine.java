/*
 * Sets up and runs the game on a full-screen canvas. loadAll reads the options, loads the sprite
 * sheets and sizes the game to the screen. start shows the canvas, resets the game and starts a
 * thread that calls tick and repaint about every 50 ms. Key presses only set pending flags that
 * the next tick reads. tick, draw and key are static and synchronized on the class, so key
 * handling, game steps and painting never interleave.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen canvas, its keys and the game loop that joins the runner, the track and the
 * effects once a tick.
 */
public final class Engine extends Canvas implements Runnable {
    /**
     * Each loop pass sleeps whatever is left of this period, at least 1 ms: a pass that takes 12
     * ms sleeps 38, one that takes 70 ms sleeps 1.
     */
    private static final int TICK_MS = 50;
    /** 2: particles bounce at the walls. */
    public static int wrapMode;
    static Engine canvas;
    static Thread thread;
    /**
     * stop writes this from another thread and the loop thread reads it, so volatile makes the
     * loop see the change.
     */
    private static volatile boolean running;
    /**
     * Direction code for the held steer key, 1 for left and 2 for right, applied on each tick
     * while pendingTurn is set.
     */
    private static int turn;
    /**
     * The time newGame ran; each tick passes the milliseconds since then on.
     */
    private static long started;

    /** Options from the JAD or manifest, the sprite sheets, the runner, the particles and the track. */
    public static void loadAll() {
        // Each option falls back to its default when the property is absent or not a number.
        Runner.difficulty = option("Difficulty", 0);
        GameState.theme = option("Theme", 0);
        Settings.mode = option("Mode", 0);
        Sound.fxOn = option("Effects", 1) != 0;
        Sound.fxLevel = option("Effects-Level", 1);
        wrapMode = option("Wrap-Mode", 0);
        try {
            // Sheets whose frame width in table 70 is 0, types 4 to 11, are not loaded and their
            // slots stay null; a sheet image that cannot be read ends loading with a
            // RuntimeException.
            for (int type = 0; type < Utils.sheets.length; type++)
                if (Utils.frameWidth(type) > 0) Utils.sheets[type] = Image.createImage("/sheet" + type + ".png");
        } catch (IOException e) { throw new RuntimeException(e.toString()); }
        canvas = new Engine();
        canvas.setFullScreenMode(true);
        // The size is read after the switch to full-screen mode, and the inits that follow size
        // themselves from it; Track.init, for one, makes one slot per level that fits this height.
        GameState.screenWidth = canvas.getWidth();
        GameState.screenHeight = canvas.getHeight();
        Runner.init(); Particles.init(); Track.init();
    }

    private static int option(String name, int absent) {
        // An absent property gives null, so trim throws NullPointerException, and a non-number
        // throws NumberFormatException; both are caught and give the default. A value of " 2 "
        // gives 2.
        try { return Integer.parseInt(Utils.midlet.getAppProperty(name).trim()); }
        catch (RuntimeException e) { return absent; }
    }

    public static void start() {
        Utils.display.setCurrent(canvas);
        // The game is reset before the loop thread starts, so the first tick works on a fresh
        // game.
        newGame();
        running = true;
        thread = new Thread(canvas);
        thread.start();
    }

    /**
     * Only clears the flag; the loop ends after its current pass and sleep.
     */
    public static void stop() { running = false; }

    static synchronized void newGame() {
        GameState.gameOver = false; GameState.showHelp = true; GameState.pendingTurn = false; GameState.pendingJump = false;
        GameState.laneIndex = 0; GameState.idleTicks = 0;
        Track.reset(); Runner.reset(); Particles.clear();
        // Turns the tones back on, since playSound stays silent while this is 0.
        Sound.soundState = 1;
        started = System.currentTimeMillis();
    }

    public void run() {
        while (running) {
            long begun = System.currentTimeMillis();
            tick();
            repaint();
            long rest = TICK_MS - (System.currentTimeMillis() - begun);
            // An interrupt during the sleep ends the loop.
            try { Thread.sleep(rest > 0 ? rest : 1); } catch (InterruptedException e) { return; }
        }
    }

    static synchronized void tick() {
        // While paused or over, nothing moves and no counters advance.
        if (GameState.frozen || GameState.gameOver) return;
        if (GameState.pendingTurn) Runner.setDirection(turn);
        // pendingJump stays set while the key is held, so a held key tries again on each tick
        // until the runner is neither busy nor halted.
        if (GameState.pendingJump && !Runner.isBusy() && !Runner.isHalted()) {
            Runner.computeShift();
            GameState.showHelp = false;
            Particles.spawnSpark(Runner.getPosX() + Runner.getHeadWidth(), Runner.posY + Runner.height, Runner.getBodyWidth(), Utils.randomRange(0, 3));
        }
        Runner.updateMovement(); Runner.correctPosition(); Runner.startCrumble(); Runner.updateShift();
        GameState.laneIndex = Track.laneAtY(Runner.posY + Runner.height);
        // Taken before resolveCollision so that dust comes only on the tick where the halted state
        // ends, that is, on landing.
        boolean falling = Runner.isHalted();
        Runner.resolveCollision();
        if (falling && !Runner.isHalted())
            Particles.spawnDust(Runner.getPosX() + Runner.getHeadWidth(), Runner.posY + Runner.height, Runner.getBodyWidth(), GameState.laneIndex % 11);
        // Fast when the runner's top is in the top quarter: on a 320-pixel screen, posY below 80.
        boolean fast = Runner.posY < GameState.screenHeight >> 2;
        Runner.advanceDistance(System.currentTimeMillis() - started, fast);
        if (fast) Runner.setFastScroll(); else Runner.resetScroll();
        Runner.render(); Particles.update(); Effects.update();
        // Counts ticks since the last key press, which sets it back to 0.
        GameState.idleTicks++;
    }

    protected void paint(Graphics g) { draw(g); }

    private static synchronized void draw(Graphics g) {
        int w = GameState.screenWidth, h = GameState.screenHeight;
        // Set first because Utils draws sprites through this Graphics, and the track's ground
        // tiles use it.
        Utils.graphics = g;
        g.setColor(Layout.layoutValue(73, GameState.theme, 0));
        g.fillRect(0, 0, w, h);
        Track.paint(g);
        // Drawn back to front, so the overlay and the game-over text land on top.
        Runner.paint(); Particles.render(g); Effects.paint(); Overlay.paint(g);
        if (GameState.gameOver) {
            g.setColor(Layout.layoutValue(73, GameState.theme, 4));
            g.drawString("GAME OVER - press a key", w >> 1, h >> 1, Graphics.HCENTER | Graphics.BASELINE);
        }
    }

    protected void keyPressed(int code) { key(code, true); }

    protected void keyReleased(int code) { key(code, false); }

    /** Steer and jump keys are held until released; any key closes the pause screen or starts a new game. */
    private static synchronized void key(int code, boolean down) {
        int action = canvas.getGameAction(code);
        // Only presses reset the idle count. A press that closes the overlay or starts a new game
        // is used up and neither steers nor jumps.
        if (down) {
            GameState.idleTicks = 0;
            if (Overlay.isOpen()) { Overlay.close(); return; }
            if (GameState.gameOver) { newGame(); return; }
        }
        // Keypad 4 and 6 steer even where no game action is mapped to them. Releasing either steer
        // key clears pendingTurn, whichever key set it.
        if (action == LEFT || code == KEY_NUM4) { turn = 1; GameState.pendingTurn = down; }
        else if (action == RIGHT || code == KEY_NUM6) { turn = 2; GameState.pendingTurn = down; }
        else if (action == FIRE || action == UP || code == KEY_NUM5 || code == KEY_NUM2) GameState.pendingJump = down;
    }
}
