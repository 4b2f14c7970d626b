/*
 * Draws a buoy sprite for a marker at a fixed position and moves it on every paint to follow the
 * view offset passed in. The constructor places the sprite as if that offset were zero, and the
 * public frame field picks which frame paint draws.
 */
package unnamed;

import com.veldator.spacerace.Game;

import javax.microedition.lcdui.Graphics;

public final class Marker extends Widget {

	public int posX;
	public int posY;
	private int offsetX;
	private int offsetY;
	public int group;
	private SpriteAnimation sprite;
	public int frame = 0;

	public Marker(int posX, int posY, int group) {
		this.posX = posX;
		this.posY = posY;
		this.group = group;
		computeOffsets();
		createSprite();
	}

	// The sprite is drawn centered on the marker position
	private void computeOffsets() {
		offsetX = posX - 5;
		offsetY = posY - 5;
	}

	private void createSprite() {
		sprite = new SpriteAnimation(Game.getBuoyImage());
		sprite.setupTwoFrameSlow(offsetX, offsetY, true);
	}

	private void updatePosition(int x, int y) {
		// The position is taken relative to the view origin and moved 5 up and left. For posX 120
		// and x 100, the sprite is placed at 15.
		offsetX = posX - x - 5;
		offsetY = posY - y - 5;
		sprite.setOrigin(offsetX, offsetY);
	}

	public final void paint(Graphics graphics, int x, int y) {
		updatePosition(x, y);
		BaseCanvas.resetClip(graphics);
		sprite.drawFrame(graphics, frame);
	}
}
