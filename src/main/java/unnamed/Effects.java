package unnamed;

/**
 * A short flash that plays the frames of sprite sheet 3 once, one a tick.
 */
public final class Effects {
    static final int FLASH = 3;
    private static int flashX, flashY, flashTicks;

    public static void spawnFlash(int x, int y) { flashX = x; flashY = y; flashTicks = Layout.layoutValue(70, FLASH, 2); }

    public static void update() { if (flashTicks > 0) flashTicks--; }

    public static void paint() {
        if (flashTicks > 0) Utils.drawSprite(FLASH, flashX - (Utils.frameWidth(FLASH) >> 1), flashY - (Utils.frameHeight(FLASH) >> 1), Layout.layoutValue(70, FLASH, 2) - flashTicks);
    }
}
