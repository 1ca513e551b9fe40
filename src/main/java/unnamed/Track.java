package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The platforms, one level per slot, stacked upward from the ground at level 0. Levels that
 * scroll a slot past the bottom are built again as new levels at the top.
 */
public final class Track {
    public static int labelOffset, windSpeed;
    private static Obstacle[] ring;
    private static int floorY, bottom, scrolled;

    private static int value(int col) { return Layout.layoutValue(72, GameState.theme, col); }

    public static int leftEdge() { return value(0); }
    public static int gapHeight() { return value(1); }
    public static int platformHeight() { return value(2); }
    public static int floorY() { return floorY; }

    /** The rise from one level's top to the next. */
    private static int rise() { return gapHeight() + platformHeight(); }

    static int topOf(int level) { return floorY - level * rise(); }

    /** Makes room for the levels that fill the screen with a few to spare above. */
    static void init() {
        ring = new Obstacle[GameState.screenHeight / rise() + 4];
        for (int i = 0; i < ring.length; i++) ring[i] = new Obstacle();
        labelOffset = -Utils.frameHeight(Utils.ICON_SHEET) - 4;
        windSpeed = value(12);
    }

    /** A new track: the ground at the bottom and new platforms above it. */
    static void reset() {
        floorY = GameState.screenHeight - Utils.frameHeight(Layout.layoutValue(66, GameState.theme, 0));
        bottom = 0; scrolled = 0;
        GameState.scrollScale = value(11);
        for (int level = 0; level < ring.length; level++) build(level);
    }

    private static void build(int level) {
        int wall = leftEdge(), right = GameState.screenWidth - wall;
        if (level == 0) { obstacleAt(0).set(0, wall, right - wall, 0, true, false); return; }
        int width = Utils.randomRange(value(3), value(4));
        int slope = Utils.randomRange(0, 100) < value(5) ? Utils.randomRange(1, value(6) + 1) * (Utils.randomRange(0, 2) * 2 - 1) : 0;
        obstacleAt(level).set(level, Utils.randomRange(wall, right - width + 1), width, slope, false, Utils.randomRange(0, 100) < value(7));
    }

    public static Obstacle obstacleAt(int level) { return ring[(level % ring.length + ring.length) % ring.length]; }

    /** The level whose top is the nearest at or below y. */
    public static int laneAtY(int y) {
        int rise = rise(), d = floorY - y;
        return d >= 0 ? d / rise : -((rise - 1 - d) / rise);
    }

    /**
     * Drifts the platforms, crumbles those whose time is up and scrolls down: not before the
     * first jump, quicker when fast. Returns the pixels scrolled.
     */
    public static int scrollStep(boolean fast) {
        int step = 0;
        if (!GameState.showHelp) {
            scrolled += value(fast ? 10 : 9);
            step = scrolled >> 10; scrolled &= 1023; floorY += step;
        }
        for (int i = 0; i < ring.length; i++) {
            Obstacle o = ring[i];
            if (!o.isBlocked()) o.drift(leftEdge(), GameState.screenWidth - leftEdge());
            o.targetY += step;
            if (o.isClear() && !o.crumbled) { o.crumbled = true; Particles.spawnSmoke(o.getX(), o.targetY, o.getWidth()); }
        }
        while (topOf(bottom) >= GameState.screenHeight + rise()) { build(bottom + ring.length); bottom++; }
        return step;
    }

    /** The walls, the platforms that stand and the ground's tiles. */
    static void paint(Graphics g) {
        int w = GameState.screenWidth, wall = leftEdge(), ground = Layout.layoutValue(66, GameState.theme, 0);
        g.setColor(Layout.layoutValue(73, GameState.theme, 1));
        g.fillRect(0, 0, wall, GameState.screenHeight);
        g.fillRect(w - wall, 0, wall, GameState.screenHeight);
        for (int level = bottom; level < bottom + ring.length; level++) {
            Obstacle o = obstacleAt(level);
            if (o.isBlocked()) for (int x = 0; x < w; x += Utils.frameWidth(ground)) Utils.drawSprite(ground, x, topOf(level), 0);
            else if (!o.isClear()) {
                g.setColor(Layout.layoutValue(73, GameState.theme, o.crumbly ? 3 : 2));
                g.fillRect(o.getX(), topOf(level), o.getWidth(), platformHeight());
            }
        }
    }
}
