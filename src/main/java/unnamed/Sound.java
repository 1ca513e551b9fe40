package unnamed;

import javax.microedition.media.Manager;

public final class Sound {
    public static boolean fxOn;
    public static int fxLevel, soundState;

    /** A short tone that rises with the level landed on; silent after game over or without audio. */
    public static void playSound(int level) {
        if (soundState == 0) return;
        try { Manager.playTone(60 + level % 24, 60, 80); } catch (Exception e) { soundState = 0; }
    }
}
