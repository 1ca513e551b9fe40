package unnamed;

/**
 * Two frames of a sprite sheet that take turns every delay ticks.
 */
public final class Animation {
    private final int frameA, frameB, delay;
    private int ticks, current;

    public Animation(int type, int frameA, int frameB, int delay) {
        this.frameA = frameA; this.frameB = frameB; this.delay = delay; current = frameA;
    }

    public void draw() {
        if (++ticks >= delay) { ticks = 0; current = current == frameA ? frameB : frameA; }
    }

    public int frame() { return current; }
}
