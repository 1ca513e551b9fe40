package unnamed;

/**
 * Turns colours into the 0xRRGGBB values the display shows.
 */
public final class Palette {
    public int convert(int argb) { return argb & 0xFFFFFF; }

    public int compose(int r, int g, int b) { return channel(r) << 16 | channel(g) << 8 | channel(b); }

    private static int channel(int value) { return value < 0 ? 0 : value > 255 ? 255 : value; }
}
