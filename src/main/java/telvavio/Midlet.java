/*
 * On the first startApp only, runs Utils.init, Engine.loadAll and Engine.start in that order;
 * pause and destroy forward to Utils.pause and Engine.stop.
 */
package telvavio;

import javax.microedition.midlet.MIDlet;

import unnamed.Engine;
import unnamed.Utils;

public class Midlet extends MIDlet {
    public static Midlet instance;
    protected void startApp() { if (instance == null) { instance = this; Utils.init(this); Engine.loadAll(); Engine.start(); } }
    protected void pauseApp() { Utils.pause(); }
    protected void destroyApp(boolean unconditional) { Engine.stop(); }
}
