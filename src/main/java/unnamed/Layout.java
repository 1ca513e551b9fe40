package unnamed;

/**
 * Static tables of ints that tune the game, looked up by table number, row and column.
 */
public final class Layout {
    // 62, one row per theme: accel, airAccel, unused, maxSpeed, fastDecel, slowDecel, fastThreshold,
    // fastRiseStep, fastFallStep, bigShiftMin, speedCap, frictionPct, shiftFactor.
    private static final int[][] MOTION = {{3, 1, 0, 5, 2, 1, 3, 12, 12, 30, 3, 50, 90}, {3, 1, 0, 5, 2, 1, 3, 12, 14, 30, 3, 50, 90}};
    // 64, per difficulty 0/1/2: runnerSheet, slideSheet, headWidth, bodyWidth.
    private static final int[][] BODY = {{0, 1, 4, 16, 0, 1, 5, 14, 0, 1, 6, 12}};
    // 66, one row per theme: the ground's sprite type.
    private static final int[][] GROUND = {{2}, {2}};
    // 71, one row per theme: columns 5 to 7 are sparkSpeed, slideSpeed, edgeMargin.
    private static final int[][] JUMP = {{0, 0, 0, 0, 0, 6, 5, 6}, {0, 0, 0, 0, 0, 6, 5, 6}};
    // 70, one row per sprite type: frame width, frame height, frame count.
    private static final int[][] SHEETS = {{24, 32, 20}, {24, 24, 20}, {16, 16, 1}, {32, 32, 4}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0},
        {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {16, 16, 59}};
    // 72, one row per theme: wallWidth, gapHeight, platformHeight, minSpan, maxSpan, driftPct, maxSlope, crumblePct,
    // crumbleMs, scrollSpeed and fastScrollSpeed (10-bit fixed point pixels per tick), scrollScale, windSpeed.
    private static final int[][] TRACK = {{8, 40, 8, 56, 110, 30, 2, 25, 900, 700, 3072, 1024, 1}, {8, 40, 8, 56, 110, 30, 2, 25, 900, 700, 3072, 1024, 0}};
    // 73, one row per theme: background, wall, platform, crumbling platform, text, overlay colours.
    private static final int[][] COLOURS = {{0x87CEEB, 0x6B4226, 0x2E8B57, 0xCD853F, 0x000000, 0x202040}, {0x101830, 0x3A3A5A, 0x5060A0, 0x8A5A9A, 0xFFFFFF, 0x000000}};
    // 68: two frames per animation; 67: frame delays in ticks.
    private static final int[] FRAMES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
    private static final int[] DELAYS = {2, 3, 4, 5, 4, 3, 3, 2};
    private static final int MAX_BURST_SIZE = 40;

    public static int layoutValue(int table, int row, int col) {
        switch (table) {
            case 62: return MOTION[row][col];
            case 64: return BODY[row][col];
            case 66: return GROUND[row][col];
            case 70: return SHEETS[row][col];
            case 71: return JUMP[row][col];
            case 72: return TRACK[row][col];
            default: return COLOURS[row][col];
        }
    }

    public static int layoutSprite(int table, int index) { return table == 68 ? FRAMES[index] : DELAYS[index]; }

    public static int layoutSize(int table) { return MAX_BURST_SIZE; }
}
