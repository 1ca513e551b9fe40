package unnamed;

import java.io.File;
import java.io.FileWriter;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts telvavio.Midlet in MicroEmulator's headless host, as the emulator starts it. */
final class Emulator {
    static MIDletAccess start(String properties) throws Exception {
        File jad = File.createTempFile("options", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write(properties);
        out.close();
        Headless.main(new String[] {"--propertiesjad", jad.getPath(), "--appclassloader", "system", "telvavio.Midlet"});
        for (int i = 0; i < 100 && Engine.thread == null; i++) Thread.sleep(50);
        return MIDletBridge.getMIDletAccess();
    }

    /** Ends the loop so that a test drives the ticks itself. */
    static void stopLoop() throws InterruptedException {
        Engine.stop();
        Engine.thread.join(2000);
    }
}
