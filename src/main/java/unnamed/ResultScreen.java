/*
 * Scrolls the credits over a filled background, drawing .png entries as centred images and the
 * rest as wrapped text. prepare must run before paint and loop, because paint walks the images
 * array that prepare fills and measures from its start time. loop then repaints about every 25 ms
 * until paint or a key press clears running.
 */
package unnamed;

import com.veldator.spacerace.Game;

import javax.microedition.lcdui.Graphics;

/**
 * The credits: Texts.credits scroll up in order, an entry naming a .png drawn as that image,
 * until they have passed or a key is pressed.
 */
public final class ResultScreen extends BaseCanvas {
    private boolean running;
    private long startTime;
    private ImageBuffer[] images;

    public ResultScreen(Game game, boolean credits) {
    }

    public final void prepare() {
        // One slot per credits entry; entries that are not images stay null, and paint draws them
        // as text.
        images = new ImageBuffer[Texts.credits.length];
        for (int i = 0; i < images.length; i++) {
            if (Texts.credits[i].endsWith(".png")) {
                images[i] = ResourceManager.getInstance().readBuffer(Texts.credits[i]);
            }
        }
        startTime = System.currentTimeMillis();
        running = true;
    }

    public final void paint(Graphics graphics) {
        resetClip(graphics);
        Game.fillBackground(graphics, 0);
        // 30 pixels a second, starting below the screen
        int y = ScreenConfig.screenHeight - (int) ((System.currentTimeMillis() - startTime) * 30 / 1000);
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                // Anchor 20 is Graphics.TOP or LEFT, so the image's top edge sits at y.
                graphics.drawImage(images[i].image, (ScreenConfig.screenWidth - images[i].getWidth()) / 2, y, 20);
                y += images[i].getHeight() + 10;
            } else {
                // drawWrapped's result is used as the y below the wrapped text, then a 10 pixel
                // gap is added, as after images.
                y = Game.getFont().drawWrapped(Texts.credits[i], graphics, 5, y, ScreenConfig.screenWidth - 10) + 10;
            }
        }
        // y is now below the last entry, so a negative value means every entry has scrolled above
        // the top.
        if (y < 0) {
            running = false;
        }
    }

    public final void onKeyPressed(int key) {
        running = false;
    }

    public final void loop() {
        while (running) {
            requestRepaint();
            displayHolder.serviceRepaints();
            try {
                Thread.sleep(25L);
            } catch (InterruptedException e) {
            }
        }
    }
}
