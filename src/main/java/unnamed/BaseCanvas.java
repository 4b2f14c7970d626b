/*
 * Screens drawn through one shared DisplayHolder: the static initializer creates the holder and
 * installs a Background as the current screen, and setScreen swaps which screen the holder shows.
 * Subclasses implement paint and override the empty input and show hooks. Redraws go through
 * requestRepaint, so a screen can switch off its own redraws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseCanvas {
	
	public static DisplayHolder displayHolder;
	public static Background idleScreen;
	public boolean repaintEnabled;
	
	static {
		BaseCanvas.displayHolder = new DisplayHolder();
		BaseCanvas.idleScreen = new Background();
		BaseCanvas.displayHolder.screen = idleScreen;
	}

	public BaseCanvas() {
		this.repaintEnabled = true;
	}
	
	public static final void setScreen(final BaseCanvas screen) {
		BaseCanvas.displayHolder.screen = screen;
	}
	
	public void onKeyPressed(final int key) {
	}
	
	public void onKeyRepeated(final int key) {
	}

	public void onShow() {
	}

	public abstract void paint(final Graphics graphics);
	
	public void onKeyReleased(final int key) {
	}
	
	public void onPointer(final int x, final int y) {
	}
	
	/**
	 * Screens with repaintEnabled cleared skip repaint.
	 */
	public final void requestRepaint() {
		if (this.repaintEnabled) {
			BaseCanvas.displayHolder.repaint();
		}
	}
	
	// Clips to the whole screen, undoing the current translation
	public static final void resetClip(final Graphics graphics) {
		// Example: with translation (10, 20), the clip origin becomes (-10, -20) in translated
		// coordinates, which is the physical screen origin (0, 0).
		graphics.setClip(-graphics.getTranslateX(), -graphics.getTranslateY(), ScreenConfig.screenWidth, ScreenConfig.screenHeight);
	}
}
