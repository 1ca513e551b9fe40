/*
 * Runs short particle effects from a pool of slotCount slots, each a set of parallel per-particle
 * arrays. A spawn method picks a colour and calls spawnParticles, which claims the first free slot
 * and fills a row of size >> 1 particles two pixels apart; when every slot is busy the effect is
 * dropped. Each tick, update moves live particles in fixed point and frees a slot once all its
 * lifeTicks reach 0, and render draws each live particle as a filled square. init must run first,
 * because it allocates every array the other methods index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Particles {
    /**
     * Two slots means at most two effects are alive at once; slotLength, set in init, caps the
     * particles per effect.
     */
    private static int slotCount = 2, slotLength;
    // positions and speeds are fixed point with 10 fractional bits
    private static int[][] particleX, particleY, colors;
    /**
     * A particle is live while lifeTicks is positive; sizes is the side of its square in pixels.
     */
    private static byte[][] lifeTicks, sizes;
    private static short[][] fallSpeed, riseSpeed, drift;
    private static byte[][] ageTicks;
    /**
     * wideBurst is false only for dust, which then gets the slowing rise and growing fall in
     * update.
     */
    private static boolean[] inUse, wideBurst;
    private static int screenWidth, maxBurstSize, ageLimit;

    /**
     * The colour index given to spawnDust must stay within these 11 entries, and the one given to
     * spawnSpark within the 3 puffColors.
     */
    private static final int[] dayColors = {-8149436, -2677485, -3102350, -6718114, -9615080, -12496778, -8690098, -4878779, -2848490, -4013375, -13141248};
    private static final int[] nightColors = {-6040328, -879884, -12036984, -798021, -1790464, -2730752, -7551535, -8026236, -3954265, -6565141, -267377};
    private static final int[] puffColors = {-9571336, -1347256, -1706763};
    private static final int[] sparkDayColors = {-16743937, -256, -65536, -16716281};
    private static final int[] sparkNightColors = {-16711681, -256, -65536, -65282};

    public static void init() {
        screenWidth = GameState.screenWidth;
        // Spawn sizes must stay at or below maxBurstSize, because a spawn writes size >> 1 entries
        // into arrays slotLength long.
        maxBurstSize = Layout.layoutSize(46);
        slotLength = maxBurstSize >> 1;

        particleX = new int[slotCount][slotLength];
        particleY = new int[slotCount][slotLength];
        colors = new int[slotCount][slotLength];
        lifeTicks = new byte[slotCount][slotLength];
        fallSpeed = new short[slotCount][slotLength];
        riseSpeed = new short[slotCount][slotLength];
        drift = new short[slotCount][slotLength];
        sizes = new byte[slotCount][slotLength];
        ageTicks = new byte[slotCount][slotLength];
        inUse = new boolean[slotCount];
        wideBurst = new boolean[slotCount];
        ageLimit = 12;
    }

    /**
     * Zeroes every particle and frees both slots, so the next spawn starts in slot 0; the arrays
     * must already exist from init.
     */
    public static void clear() {
        for (int slot = 0; slot < slotCount; slot++) {
            for (int particle = 0; particle < slotLength; particle++) {
                particleX[slot][particle] = 0;
                particleY[slot][particle] = 0;
                colors[slot][particle] = 0;
                lifeTicks[slot][particle] = 0;
                fallSpeed[slot][particle] = 0;
                riseSpeed[slot][particle] = 0;
                drift[slot][particle] = 0;
                sizes[slot][particle] = 0;
                ageTicks[slot][particle] = 0;
            }
            inUse[slot] = false;
            wideBurst[slot] = false;
        }
    }

    /**
     * Theme 0 reads dayColors and any other theme nightColors.
     */
    public static void spawnDust(int x, int y, int size, int colorIndex) {
        spawnParticles(x, y, size, GameState.theme == 0 ? dayColors[colorIndex] : nightColors[colorIndex], false, false);
    }

    public static void spawnSpark(int x, int y, int size, int colorIndex) {
        spawnParticles(x, y, size, puffColors[colorIndex], true, false);
    }

    /**
     * size * 50 / 100 equals size >> 1, so the row starts at x: size 30 gives 7 particles at x, x
     * + 2 up to x + 12. 0xFFFFFFFF is -1, the random spark tint, and shortLife halves the speeds.
     */
    public static void spawnBurst(int x, int y, int size) {
        int center = x + (size >> 1);
        int half = size * 50 / 100;
        spawnParticles(center - half, y, half, 0xFFFFFFFF, true, true);
    }

    /**
     * Smoke spans 30 percent of size on each side of the centre: size 30 gives centre x + 15, half
     * 9, a row from x + 6 and 4 particles.
     */
    public static void spawnSmoke(int x, int y, int size) {
        int center = x + (size >> 1);
        int half = size * 3 / 10;
        spawnParticles(center - half, y, half, -2192267, true, false);
    }

    /**
     * Colours -1 and -2 are flags, and any other value is a base colour to jitter. Entries at size
     * >> 1 and beyond are not written; they stay inert because a slot is only free once every
     * lifeTicks is 0.
     */
    private static void spawnParticles(int x, int y, int size, int colour, boolean wide, boolean shortLife) {
        int s = -1;
        for (int slot = 0; slot < slotCount; slot++) {
            if (!inUse[slot]) { s = slot; break; }
        }
        // With all slots busy, the effect is dropped rather than replacing a live one.
        if (s == -1) return;
        int half = size >> 1;

        for (int p = 0; p < half; p++) {
            if (shortLife) {
                particleX[s][p] = (x + p * 2) << 10;
                particleY[s][p] = y << 10;
                lifeTicks[s][p] = 30;
                // Short-life particles last 30 ticks instead of 50, and their speeds, drawn
                // between 2 and 12 pixels in fixed point, are halved.
                fallSpeed[s][p] = (short) (Utils.randomRange(2 << 10, 12 << 10) >> 1);
                riseSpeed[s][p] = (short) (Utils.randomRange(2 << 10, 12 << 10) >> 1);
                sizes[s][p] = (byte) (Utils.randomRange(1, 4));
            } else {
                particleX[s][p] = (x + p * 2) << 10;
                particleY[s][p] = y << 10;
                lifeTicks[s][p] = 50;
                fallSpeed[s][p] = (short) (Utils.randomRange(2 << 10, 12 << 10));
                riseSpeed[s][p] = (short) (Utils.randomRange(2 << 10, 12 << 10));
                sizes[s][p] = (byte) (Utils.randomRange(1, 4));
            }
            // offset runs from -(size >> 1) in steps of 2, so each particle in the row gets a
            // different drift; the wide factor 102400 is five times the narrow 20480.
            int offset = -(size >> 1) + p * 2;
            if (!wide) drift[s][p] = (short) (Utils.clamp(Utils.scaleBy(offset << 10, 20480), screenWidth) >> 10);
            else drift[s][p] = (short) (Utils.clamp(Utils.scaleBy(offset << 10, 102400), screenWidth) >> 10);

            // Random spark tint: red moves either way by up to 30, green only drops, and blue
            // drops by up to 60 by day or 30 by night.
            if (colour == -1) {
                int pick = Utils.randomRange(0, 4);
                int tint = (GameState.theme == 0 ? sparkDayColors[pick] : sparkNightColors[pick]);
                tint = GameState.palette.convert(tint);
                int plusminus = 30;
                int r = (tint >> 16) + Utils.randomRange(-plusminus, plusminus);
                int g = ((tint >> 8) & 0xff) + Utils.randomRange(-plusminus, 0);
                int b = (tint & 0xff) + Utils.randomRange((GameState.theme == 0 ? -60 : -30), 0);
                colors[s][p] = GameState.palette.compose(r, g, b);
            } else if (colour == -2) {
                // Flag -2 uses one fixed base colour with the same 20-point jitter per channel as
                // a given colour.
                int tint = GameState.palette.convert(-6361857);
                int plusminus = 20;
                int r = (tint >> 16) + Utils.randomRange(-plusminus, plusminus);
                int g = ((tint >> 8) & 0xff) + Utils.randomRange(-plusminus, plusminus);
                int b = (tint & 0xff) + Utils.randomRange(-plusminus, plusminus);
                colors[s][p] = GameState.palette.compose(r, g, b);
            } else {
                int tint = GameState.palette.convert(colour);
                int plusminus = 20;
                int r = (tint >> 16) + Utils.randomRange(-plusminus, plusminus);
                int g = ((tint >> 8) & 0xff) + Utils.randomRange(-plusminus, plusminus);
                int b = (tint & 0xff) + Utils.randomRange(-plusminus, plusminus);
                colors[s][p] = GameState.palette.compose(r, g, b);
            }
            ageTicks[s][p] = 0;
        }

        inUse[s] = true;
        wideBurst[s] = wide;
    }

    /**
     * fallSpeed pushes particles down and riseSpeed pushes them up. Outside wide bursts, riseSpeed
     * loses one pixel per tick down to 0 and fallSpeed grows by 1/64. With ageLimit 12, size drops by
     * one every 13 ticks and never goes below 1.
     */
    public static void update() {
        for (int slot = 0; slot < slotCount; slot++) {
            if (!inUse[slot]) continue;
            // dead stays true only if no particle in the slot had life left at the start of this
            // tick.
            boolean dead = true;
            boolean wide = wideBurst[slot];

            for (int p = 0; p < slotLength; p++) {
                if (lifeTicks[slot][p] > 0) {
                    dead = false;
                    if (!wide) {
                        // Track.windSpeed is in whole pixels, so it is shifted to fixed point
                        // before it is added to the fall.
                        particleY[slot][p] += fallSpeed[slot][p] + (Track.windSpeed << 10);
                        particleY[slot][p] -= riseSpeed[slot][p];
                        particleX[slot][p] += drift[slot][p];
                        lifeTicks[slot][p]--;
                        if (riseSpeed[slot][p] > 0) {
                            riseSpeed[slot][p] -= 1 << 10;
                            if (riseSpeed[slot][p] < 0) riseSpeed[slot][p] = 0;
                        }
                        fallSpeed[slot][p] += fallSpeed[slot][p] >> 6;
                        ageTicks[slot][p]++;
                        if (ageTicks[slot][p] > ageLimit) { ageTicks[slot][p] = 0; if (sizes[slot][p] > 1) sizes[slot][p]--; }
                    } else {
                        particleY[slot][p] += fallSpeed[slot][p] + (Track.windSpeed << 10);
                        particleY[slot][p] -= riseSpeed[slot][p];
                        particleX[slot][p] += drift[slot][p];
                        lifeTicks[slot][p]--;
                        ageTicks[slot][p]++;
                        if (ageTicks[slot][p] > ageLimit) { ageTicks[slot][p] = 0; if (sizes[slot][p] > 1) sizes[slot][p]--; }
                    }
                    // In wrap mode 2, a particle at or past either track edge has its drift
                    // negated and bounces back; the right bound is (screenWidth - leftEdge) << 10,
                    // because - binds tighter than <<.
                    if (Engine.wrapMode == 2) {
                        int leftBound = Track.leftEdge() << 10;
                        int rightBound = GameState.screenWidth - Track.leftEdge() << 10;
                        if (particleX[slot][p] <= leftBound || particleX[slot][p] >= rightBound) drift[slot][p] = (short) -drift[slot][p];
                    }
                }
            }
            // Freeing the slot here leaves every lifeTicks at 0, which spawnParticles relies on
            // for entries it does not rewrite.
            if (dead) inUse[slot] = false;
        }
    }

    public static void render(Graphics graphics) {
        for (int slot = 0; slot < slotCount; slot++) {
            if (!inUse[slot]) continue;
            for (int p = 0; p < slotLength; p++) {
                if (lifeTicks[slot][p] > 0) {
                    // Shifting right by 10 drops the fractional bits and gives whole-pixel
                    // coordinates.
                    int px = particleX[slot][p] >> 10, py = particleY[slot][p] >> 10;
                    byte pSize = sizes[slot][p];
                    graphics.setColor(colors[slot][p]);
                    graphics.fillRect(px, py, pSize, pSize);
                }
            }
        }
    }
}
