package unnamed;

/**
 * Static state shared by the engine, the runner and the effects.
 */
public final class GameState {
    public static int theme, screenWidth, screenHeight, laneIndex, idleTicks, scrollScale;
    public static boolean gameOver, frozen, pendingTurn, pendingJump, showHelp, needRedraw, forceStop;
    public static final Palette palette = new Palette();

    /** A random value from base up to base * range / 100. */
    public static int jitter(int base, int range) { return Utils.randomRange(base, base * range / 100 + 1); }
}
