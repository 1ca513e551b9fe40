/*
 * Starts the emulator once and stops its loop so each test steps the game itself. Every test gets
 * a new game with modes 0. Helpers place platforms and the runner directly, hold keys for a count
 * of ticks and read Particles' private slots by reflection.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The game loop's jobs, driven tick by tick with the keys the canvas takes. */
public class PlayTest {
    /**
     * Pixels from one level's top to the next, 40 + 8 = 48 in both theme rows.
     */
    private static final int RISE = Track.gapHeight() + Track.platformHeight();

    @BeforeClass
    public static void startEmulator() throws Exception {
        Emulator.start("");
        Emulator.stopLoop();
    }

    @Before
    public void newGame() {
        // Puts back the options that some tests change.
        Settings.mode = 0; Engine.wrapMode = 0;
        Engine.newGame();
    }

    private static void ticks(int count) { for (int i = 0; i < count; i++) Engine.tick(); }

    private static void press(int key, int count) {
        Engine.canvas.keyPressed(key);
        ticks(count);
        // The pending flag is set for exactly count ticks.
        Engine.canvas.keyReleased(key);
    }

    /** A platform under the runner's centre, spanning width pixels from its left. */
    private static Obstacle platform(int level, int width, int slope, boolean crumbly) {
        Obstacle o = Track.obstacleAt(level);
        // Rewrites the level's ring slot so that the platform starts at the runner's x.
        o.set(level, Runner.getPosX(), width, slope, false, crumbly);
        return o;
    }

    private static void standOn(int level) {
        Runner.posY = Track.topOf(level) - Runner.height;
        // Also sets laneIndex, since tick recomputes it only after moving the runner.
        GameState.laneIndex = level;
    }

    private static boolean standsOn(int level) {
        return Runner.posY + Runner.height == Track.topOf(level) && !Runner.isBusy() && !Runner.isHalted();
    }

    private static Object field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static boolean particlesRun() throws Exception {
        // Only the first two slots are checked.
        boolean[] slots = (boolean[]) field(Particles.class, "inUse");
        return slots[0] || slots[1];
    }

    /** A standing jump; the scroll is held back as before the first jump. */
    private static void jump() {
        press(Canvas.KEY_NUM5, 1);
        // Held back so that the floor and the level tops stay put for the rest of the test,
        // because scrollStep scrolls only once showHelp is cleared.
        GameState.showHelp = true;
    }

    private static void landOn(int level) {
        // At most 60 ticks, 3 seconds of game time.
        for (int i = 0; i < 60 && !standsOn(level); i++) Engine.tick();
        assertTrue("lands on level " + level, standsOn(level));
    }

    @Test
    public void steeringRunsBouncesAtTheWallAndStops() {
        int x = Runner.getPosX();
        press(Canvas.KEY_NUM6, 3);
        assertTrue(Runner.getPosX() > x);
        for (int i = 0; i < 60; i++) {
            // Single taps to the right; after each one the runner must stay inside the right wall.
            press(Canvas.KEY_NUM6, 1);
            assertTrue(Runner.getPosX() + Runner.getHeadWidth() + Runner.getBodyWidth() <= GameState.screenWidth - Track.leftEdge());
        }
        // 20 idle ticks let the runner come to rest, and 5 more must leave it where it is.
        ticks(20);
        x = Runner.getPosX();
        ticks(5);
        assertEquals(x, Runner.getPosX());
        for (int i = 0; i < 60; i++) {
            press(Canvas.KEY_NUM4, 1);
            assertTrue(Runner.getPosX() + Runner.getHeadWidth() >= Track.leftEdge());
        }
        // After pushing left, the runner ends within one body width of the left wall.
        assertTrue(Runner.getPosX() + Runner.getHeadWidth() < Track.leftEdge() + Runner.getBodyWidth());
    }

    @Test
    public void jumpRisesLandsWithDustAndHeldKeyFollowsMode() throws Exception {
        platform(1, 60, 0, false);
        Engine.canvas.keyPressed(Canvas.KEY_NUM5);
        Engine.tick();
        assertTrue(Runner.isBusy());
        assertFalse(GameState.showHelp);
        // The spark from the jump.
        assertTrue(particlesRun());
        landOn(1);
        assertTrue(particlesRun());
        // The jump key is still held; in mode 0 the runner stays standing.
        ticks(5);
        assertTrue("mode 0 drops the held key", standsOn(1));

        Engine.canvas.keyReleased(Canvas.KEY_NUM5);
        Settings.mode = 1;
        Engine.canvas.keyPressed(Canvas.KEY_NUM5);
        ticks(2);
        Engine.canvas.keyReleased(Canvas.KEY_NUM5);
        assertTrue("mode 1 jumps again", Runner.isBusy() || Runner.isHalted());
    }

    @Test
    public void fullSpeedJumpSlidesHigherWithFlash() throws Exception {
        // Levels 1 to 3 shrink to one pixel at x 0, inside the wall, so nothing blocks the jump
        // and its full height shows.
        for (int level = 1; level < 4; level++) Track.obstacleAt(level).set(level, 0, 1, 0, false, false);
        Engine.canvas.keyPressed(Canvas.KEY_NUM4);
        // Four ticks running left build speed before the jump.
        ticks(4);
        Engine.canvas.keyPressed(Canvas.KEY_NUM5);
        Engine.tick();
        assertTrue((Integer) field(Effects.class, "flashTicks") > 0);
        int top = Runner.posY;
        // Keeps the highest point, the smallest posY, over 30 ticks.
        for (int i = 0; i < 30; i++) { Engine.tick(); top = Math.min(top, Runner.posY); }
        assertTrue(Track.laneAtY(top + Runner.height) >= 2);
    }

    @Test
    public void walkingOffFallsToTheLevelBelow() {
        platform(1, 30, 0, false);
        jump();
        landOn(1);
        Engine.canvas.keyPressed(Canvas.KEY_NUM6);
        for (int i = 0; i < 20 && !Runner.isHalted(); i++) Engine.tick();
        Engine.canvas.keyReleased(Canvas.KEY_NUM6);
        assertTrue(Runner.isHalted());
        landOn(0);
    }

    @Test
    public void runnerAtRestFallsWhenItsPlatformDriftsFromUnderIt() {
        // The platform starts 2 pixels right of the runner's right edge, so the runner has nothing
        // under it on the first tick.
        Track.obstacleAt(1).set(1, Runner.getPosX() + Runner.getHeadWidth() + Runner.getBodyWidth() + 2, 30, 2, false, false);
        standOn(1);
        Engine.tick();
        assertTrue(Runner.isHalted());
        landOn(0);
    }

    @Test
    public void driftingPlatformCarriesRunnerAndCrumblingOneDrops() throws Exception {
        Obstacle drifting = platform(1, 80, 2, false);
        standOn(1);
        int x = drifting.getX(), offset = Runner.getPosX() - x;
        ticks(3);
        // Slope 2 at scrollScale 1024 moves the platform 2 * 1024 >> 10 = 2 pixels a tick, so 6
        // after 3 ticks.
        assertEquals(x + 6, drifting.getX());
        assertEquals(offset, Runner.getPosX() - drifting.getX());

        Obstacle crumbling = platform(2, 80, 0, true);
        standOn(2);
        Engine.tick();
        assertTrue(crumbling.isMarked());
        assertFalse(crumbling.isClear());
        // Backdating by the crumble time makes isClear true, and the next tick crumbles the
        // platform and drops the runner.
        crumbling.setTime(System.currentTimeMillis() - Layout.layoutValue(72, 0, 8));
        assertTrue(crumbling.isClear());
        Engine.tick();
        assertTrue(Runner.isHalted());
        assertTrue(particlesRun());
        // A new platform at level 1 for the runner to land on.
        platform(1, 80, 0, false);
        landOn(1);
    }

    @Test
    public void levelsScrolledOffComeBackAtTheTop() {
        GameState.showHelp = false;
        while (Track.topOf(0) < GameState.screenHeight + RISE) Track.scrollStep(true);
        int level = Track.obstacleAt(0).getLevel();
        // The slot now holds a new level above the screen.
        assertTrue(level > 0);
        assertTrue(Track.topOf(level) < 0);
    }

    @Test
    public void scrollingEndsTheGameAtTheBottomAndAKeyStartsAnew() {
        int floor = Track.floorY();
        // No jump yet, so showHelp from newGame holds the floor.
        ticks(20);
        assertEquals("no scroll before the first jump", floor, Track.floorY());
        GameState.showHelp = false;
        // Up to 400 ticks, 20 seconds of game time, of scrolling until the game ends.
        for (int i = 0; i < 400 && !GameState.gameOver; i++) Engine.tick();
        assertTrue(GameState.gameOver);
        assertEquals(0, Sound.soundState);

        // With the game over this press starts a new game, and the release only clears
        // pendingJump.
        Engine.canvas.keyPressed(Canvas.KEY_NUM5);
        Engine.canvas.keyReleased(Canvas.KEY_NUM5);
        assertFalse(GameState.gameOver);
        assertTrue(GameState.showHelp);
        assertTrue(Track.obstacleAt(0).isBlocked());
        assertTrue(standsOn(0));
    }
}
