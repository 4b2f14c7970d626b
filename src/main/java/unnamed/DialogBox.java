/*
 * Typewriter text box. configure sets the text and the box, startAt records a start time, and each
 * draw turns the elapsed time into a count of revealed characters. The shared BitmapFont then
 * draws the text, clipped to the box, up to that character. Scrolling mode instead draws pending
 * characters one at a time and moves the text up one line when the font's highlightAtStart flag is
 * set and its spacing exceeds scrollThreshold.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class DialogBox {
    public boolean centered;
    public int y;
    public String text;
    public Vector lines;
    public BitmapFont renderer;
    public int visibleCount;
    public int printedCount;
    public int x;
    public int width;
    public int height;
    public int textY;
    public int scrollThreshold;
    public int style;
    public long startTime;
    public int charsPerSecond;
    public int textLength;

    public DialogBox(final BitmapFont renderer) {
        // Default reveal speed; callers may overwrite it, as LevelScreen sets 20 for menu items.
        this.charsPerSecond = 12;
        this.renderer = renderer;
    }

    public final void configure(final String text, final boolean centered, final int x, final int y, final int width, final int height, final int style) {
        this.text = text;
        this.centered = centered;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.style = style;
        this.textLength = text.length();
        this.lines = new Vector();
        // Two line heights above the box bottom; e.g. y=50, height=20 and lineHeight 8 give 54.
        this.scrollThreshold = y + height - 2 * this.renderer.lineHeight;
        // textY is passed as the y position to drawLinesBlock, and it starts at the box top.
        this.textY = y;
    }

    public final boolean draw(final Graphics graphics, final long time) {
        return this.drawProgressive(graphics, time, false);
    }

    // Returns false once the whole text has been revealed
    public final boolean drawProgressive(final Graphics graphics, final long time, final boolean scrolling) {
        boolean stillTyping = true;
        this.renderer.clipEnabled = true;
        this.renderer.setClip(this.x, this.y, this.width, this.height);
        // Elapsed milliseconds times characters per second, over 1000; e.g. 500 ms at 12 per
        // second gives 6. A time before startTime gives a negative count, which is clamped to 0
        // below.
        this.visibleCount = (int)((time - this.startTime) * this.charsPerSecond) / 1000;
        if (this.visibleCount >= this.textLength) {
            // Clamped to the last character's index, so visibleCount stays a valid index once the
            // whole text is shown.
            this.visibleCount = this.textLength - 1;
            stillTyping = false;
        }
        else if (this.visibleCount < 0) {
            this.visibleCount = 0;
        }
        graphics.setClip(this.x, this.y, this.width, this.height);
        if (scrolling) {
            this.renderer.highlightUpTo = false;
            this.drawPending(graphics);
            if (this.renderer.highlightAtStart && this.renderer.spacing > this.scrollThreshold) {
                this.textY -= this.renderer.lineHeight;
                this.renderer.highlightUpTo = true;
                this.renderer.highlightIndex = this.visibleCount;
                this.renderer.drawLinesBlock(this.text, graphics, this.centered, this.x, this.textY, this.width, this.height, this.style, this.lines);
            }
        }
        else {
            this.renderer.highlightUpTo = true;
            this.renderer.highlightIndex = this.visibleCount;
            this.renderer.drawLinesBlock(this.text, graphics, this.centered, this.x, this.textY, this.width, this.height, this.style, this.lines);
        }
        // Restores the shared font's highlight and clip state, since the same BitmapFont instance
        // is handed to every menu box.
        this.renderer.highlightIndex = -1;
        this.renderer.highlightUpTo = true;
        this.renderer.resetClip();
        return stillTyping;
    }

    private void drawPending(final Graphics graphics) {
        // Catches printedCount up to visibleCount, drawing once per newly revealed character.
        // printedCount persists between calls, so each character is drawn once until startAt
        // resets it.
        while (this.printedCount <= this.visibleCount) {
            this.drawNextChar(graphics);
        }
    }

    private void drawNextChar(final Graphics graphics) {
        this.renderer.highlightIndex = this.printedCount;
        this.renderer.drawLinesBlock(this.text, graphics, this.centered, this.x, this.textY, this.width, this.height, this.style, this.lines);
        ++this.printedCount;
    }

    /**
     * Resets both counters so the reveal restarts; a time in the future delays the first
     * character, which gives menu items their staggered starts.
     */
    public final void startAt(final long time) {
        this.printedCount = 0;
        this.visibleCount = 0;
        this.startTime = time;
    }
}
