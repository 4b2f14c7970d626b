/*
 * Line segment between two integer points; its slope and its AngleMath angle are computed once in
 * the constructor, and draw offsets it by the camera position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Segment {
	
	public int x1;
    public int y1;
    public int x2;
    public int y2;
    private int slope; // m
    public int angle;

	public Segment(final int x1, final int y1, final int x2, final int y2) {
    	this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.computeSlope();
        this.computeAngle();
	}
	
	private void computeSlope() {
        // Vertical segments divide by 1 instead of 0, so slope becomes the integer rise; otherwise
        // division truncates, e.g. rise 5 over run 2 gives 2.
        this.slope = (y2 - y1) / ((x2 == x1) ? 1 : (x2 - x1));
    }
	
	private void computeAngle() {
		angle = AngleMath.angleOf(this.y2 - this.y1, this.x2 - this.x1);
	}
	
	public final void draw(final Graphics graphics, final int cameraX, final int cameraY) {
		BaseCanvas.resetClip(graphics);
		graphics.drawLine(this.x1 - cameraX, this.y1 - cameraY, this.x2 - cameraX, this.y2 - cameraY);
	}
}
