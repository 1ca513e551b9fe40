package unnamed;

/**
 * One platform of the track: its level, span and drift, and the crumble timer the runner starts.
 */
public final class Obstacle {
    private int level, x, width, slope;
    private boolean blocked, marked;
    boolean crumbly, crumbled;
    private long time;
    int targetY;

    void set(int level, int x, int width, int slope, boolean blocked, boolean crumbly) {
        this.level = level; this.x = x; this.width = width; this.slope = slope; this.blocked = blocked; this.crumbly = crumbly;
        marked = false; crumbled = false;
    }

    /** Moves by the drift, turning back at the walls. */
    void drift(int minX, int maxX) {
        x += slope * GameState.scrollScale >> 10;
        if (x < minX || x + width > maxX) { slope = -slope; x = x < minX ? minX : maxX - width; }
    }

    public int getX() { return x; }
    public int getWidth() { return width; }
    public int getLevel() { return level; }
    public int getSlope() { return slope; }
    public boolean isBlocked() { return blocked; }
    public boolean isPassed() { return Track.topOf(level) >= GameState.screenHeight; }
    public boolean isMarked() { return marked; }
    public void setMarked(boolean marked) { this.marked = marked; }
    public void setTime(long time) { this.time = time; }
    public void setTargetY(int targetY) { this.targetY = targetY; }
    public int getIconX() { return 0; }

    /** True once a crumbling platform was stood on long enough ago that it has gone. */
    public boolean isClear() {
        return crumbly && marked && System.currentTimeMillis() - time >= Layout.layoutValue(72, GameState.theme, 8);
    }
}
