package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The one Canvas the MIDlet shows. Paint and input go to the active screen.
 */
public final class DisplayHolder extends Canvas {

	/**
	 * Must be set before the first paint or key event, since every callback uses it unchecked.
	 */
	public BaseCanvas screen;

	public DisplayHolder() {
		// Full screen leaves no title or ticker, so the screens paint the whole display.
		setFullScreenMode(true);
	}

	protected void paint(final Graphics graphics) {
		screen.paint(graphics);
	}

	protected void keyPressed(final int key) {
		screen.onKeyPressed(key);
	}

	protected void keyReleased(final int key) {
		screen.onKeyReleased(key);
	}

	protected void keyRepeated(final int key) {
		screen.onKeyRepeated(key);
	}

	protected void pointerPressed(final int x, final int y) {
		screen.onPointer(x, y);
	}
}
