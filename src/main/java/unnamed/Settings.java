package unnamed;

public final class Settings {
    /** 0: a landing drops the held keys and a jump clears GameState.needRedraw. */
    public static int mode;
}
