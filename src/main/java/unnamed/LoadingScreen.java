/*
 * Plays an intro animation for the logo in a screen-sized off-screen buffer, then shows the whole
 * logo with a LOADING caption. start must run first: it loads the logo, centres it, splits it into
 * 6 by 4 pixel cells and clears the buffer. proceed then repaints every 60 ms while running is
 * true. Each paint call advances one step of a stage machine: vertical grid lines, horizontal grid
 * lines, the cell-by-cell reveal fed by nextCell, the caption, and at stage 4 the end of the loop.
 * A key giving action 1, or any pointer event, jumps straight to stage 3.
 */
package unnamed;

import com.veldator.spacerace.Game;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends BaseCanvas implements CommandListener {

    public LoadingScreen(Game parent) {
    }

    public final void start() {
        xPos = 4;
        yPos = 20;
        lastCell = 0;
        filledCount = 0;
        bufferImage = ImageBuffer.create(ScreenConfig.screenWidth, ScreenConfig.screenHeight, 0);
        bufferGraphics = bufferImage.getGraphics();
        logo = ResourceManager.getInstance().readBuffer("logo.png");
        // The added column and row cover the part-cell left over at the right and bottom, or lie
        // past the edge when the size divides evenly; a 100x30 logo gives 17 columns and 8 rows.
        cols = 1 + logo.getWidth() / 6;
        rows = 1 + logo.getHeight() / 4;
        cellCount = cols * rows;
        cellFilled = new boolean[cellCount];

        random = new Random();
        for (int i = 0; i < cellCount; i++) {
            cellFilled[i] = false;
        }
        xPos = (ScreenConfig.screenWidth - logo.getWidth()) / 2;
        yPos = (ScreenConfig.screenHeight - logo.getHeight()) / 2;
        bufferGraphics.setColor(0x000000);
        bufferGraphics.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        bufferGraphics.setColor(0xA05000);
        stage = 0;
    }

    public final void paint(Graphics g) {
        if (stage == 0) {
            // One line per frame runs down the middle of each cell column, cols - 1 lines in all,
            // then step resets for stage 1.
            if (step >= cols - 1) {
                step = 0;
                stage++;
                return;
            }
            int x = xPos + step * 6 + 3;
            bufferGraphics.drawLine(x, yPos, x, yPos + logo.getHeight() - 1);
            g.drawImage(bufferImage.image, 0, 0, 0);
            step++;
            return;

        }
        if (stage == 1) {
            if (step >= rows - 1) {
                step = 0;
                stage++;
                return;
            }
            // step << 2 is step * 4, so each line runs across the middle of a 4-pixel cell row.
            int y = yPos + (step << 2) + 2;
            bufferGraphics.drawLine(xPos, y, xPos + logo.getWidth() - 1, y);
            g.drawImage(bufferImage.image, 0, 0, 0);
            step++;
            return;

        }
        if (stage == 2) {
            int cell;
            // Once nextCell has nothing left, the whole logo is drawn straight onto the screen,
            // which also covers the one cell nextCell never hands out.
            if ((cell = nextCell()) == -1) {
                g.setColor(0);
                g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
                g.drawImage(logo.image, xPos, yPos, 0);
                stage++;
                return;

            }
            int x = 0;
            int y = 0;
            int i = 0;
            // Each cell is revealed by clipping the buffer to that 6x4 cell and drawing the whole
            // logo through the clip. Only the first five passes fetch a new cell; passes 5 to 9
            // redraw the last one, so at most five new cells appear per frame, fewer if nextCell
            // returns -1.
            for (; cell != -1 && i < 10;) {
                x = cell % cols * 6 + xPos;
                y = (cell / cols << 2) + yPos;
                bufferGraphics.setClip(x, y, 6, 4);
                bufferGraphics.drawImage(logo.image, xPos, yPos, 0);
                if (++i < 5) {
                    cell = nextCell();
                }
            }
            g.drawImage(bufferImage.image, 0, 0, 0);
            scanStep = 5;
            step++;
            // scan lines start alternately from the left and the right edge
            if (step % 2 < 1) {
                scanStep = 5;
                scanX = 0;
            } else {
                scanStep = -5;
                scanX = ScreenConfig.screenWidth - 1;
            }
            // The three lines run from the edge point to the top-left corner of the last cell
            // drawn; they go on the screen after the buffer, so the next frame's buffer copy
            // covers them.
            g.setColor(0xff8040);
            g.drawLine(scanX + scanStep, scanY - hmov, x, y);
            g.setColor(0xc05a00);
            g.drawLine(scanX, scanY, x, y);
            g.setColor(0xff8000);
            g.drawLine(scanX, scanY + 5, x, y);
            return;

        }
        if (stage == 3) {
            g.setColor(0);
            g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
            g.drawImage(logo.image, xPos, yPos, 0);
            Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
            String text = "LOADING";
            g.setFont(font);
            g.setColor(0xff8000);
            // The caption is centred horizontally, 20 pixels above the bottom edge.
            g.drawString(text, (ScreenConfig.screenWidth - font.stringWidth(text)) / 2, ScreenConfig.screenHeight - 20, 0);
            stage++;
            return;

        }
        if (stage == 4) {
            // Ends the loop in proceed after this paint.
            running = false;
        }
    }

    public final void commandAction(Command c, Displayable d) {
    }
    private boolean running = true;
    public int xPos, yPos;
    /**
     * stage is the phase 0 to 4 and step counts lines or reveal frames within it; lastCell and
     * filledCount carry nextCell's progress between calls.
     */
    public int stage = 0, step = 0, cellCount, rows, cols, lastCell, filledCount;
    public int scanX = 5, scanY = 5, scanStep = 5, hmov = 0;
    public boolean[] cellFilled;
    public ImageBuffer bufferImage, logo;
    public Graphics bufferGraphics;
    public Random random;
    private InputState inputState = new InputState(InputState.SKIP_MODE);

    /**
     * Picks a random unfilled cell, marks it and returns it, or returns -1 once only one cell is
     * left unfilled. The start is lastCell plus 1 to 599, since nextInt() % 300 lies in -299..299,
     * then folded into range: cellCount 100, lastCell 40 and a remainder of -120 give 220, folded
     * to 20. The search steps forward before testing, so index 21 is checked first.
     */
    public final int nextCell() {
        int nextCell;
        if (filledCount >= cellCount - 1) {
            return -1;
        }
        for (nextCell = lastCell + 300 + random.nextInt() % 300; nextCell >= cellCount; nextCell -= cellCount);
        boolean searching = true;
        while (searching) {
            nextCell++;
            // Wrapping at cellCount - 1 means the last index is never returned. Because
            // filledCount stays below cellCount - 1, some cell in 0..cellCount-2 is still
            // unfilled, so this loop always ends.
            if (nextCell >= cellCount - 1) {
                nextCell = 0;
            }
            searching = cellFilled[nextCell];
        }
        cellFilled[nextCell] = true;
        filledCount++;
        lastCell = nextCell;
        return nextCell;
    }

    public final void onKeyPressed(int code) {
        inputState.press(code);
        // Action 1 skips the reveal and goes to the captioned logo.
        switch (inputState.action()) {
            case 1:
                stage = 3;
                break;
        }

    }

    public final void onPointer(int x, int y) {
        stage = 3;
    }

    /**
     * Repaints every 60 ms until stage 4 clears running; an interrupt ends the loop early.
     */
    public final void proceed() {
        try {
            while (running) {
                requestRepaint();
                displayHolder.serviceRepaints();
                Thread.sleep(60L);
            }

        } catch (InterruptedException ex) {
            return;
        }
    }
}
