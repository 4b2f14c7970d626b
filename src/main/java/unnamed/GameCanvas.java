package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet base of Game.
 */
public abstract class GameCanvas extends MIDlet {
}
