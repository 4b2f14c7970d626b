package unnamed;

import com.veldator.spacerace.Game;

import javax.microedition.lcdui.Graphics;

/**
 * The race screen. It shows the race through a view onto the map, whose top-left corner is kept
 * here, and hands the race its keys.
 */
public final class Camera extends BaseCanvas {
    /**
     * Static, so the view corner is shared by every Camera and can be read without one.
     */
    private static int left;
    private static int top;
    private Game game;
    private RaceScreen race;

    public Camera(Game game, RaceScreen race) {
        this.game = game;
        this.race = race;
    }

    public static final void setPosition(int x, int y) {
        left = x;
        top = y;
    }

    /**
     * Halves use integer division: with a view 176 wide, centring on x 200 puts left at 112.
     */
    public static final void centerOn(int x, int y) {
        setPosition(x - ScreenConfig.viewWidth / 2, y - ScreenConfig.viewHeight / 2);
    }

    public static final int getCenterX() {
        return left + ScreenConfig.viewWidth / 2;
    }

    public static final int getCenterY() {
        return top + ScreenConfig.viewHeight / 2;
    }

    public static final int getLeft() {
        return left;
    }

    public static final int getTop() {
        return top;
    }

    public final void paint(Graphics graphics) {
        if (RaceScreen.isIntroPlaying()) {
            race.drawIntro(graphics, left, top);
        } else {
            race.draw(graphics, left, top);
        }
    }

    /**
     * Arrow codes -1 to -4 steer the same as the digits 2, 8, 4 and 6; -6 and -7 are the soft
     * keys.
     */
    public final void onKeyPressed(int key) {
        switch (key) {
            case -1:
            case '2':
                race.moveUp();
                break;
            case -2:
            case '8':
                race.moveDown();
                break;
            case -3:
            case '4':
                race.moveLeft();
                break;
            case -4:
            case '6':
                race.moveRight();
                break;
            case -6:
                race.onLeftSoftkey();
                break;
            case -7:
                race.onRightSoftkey();
                break;
            case '7':
                race.mapKeyPressed();
                break;
        }
    }

    /**
     * Only the map key reports its release, so the race can tell that it is held down.
     */
    public final void onKeyReleased(int key) {
        if (key == '7') {
            race.mapKeyReleased();
        }
    }

    /**
     * Runs the race or the tutorial until it is left: the end of the tutorial returns to the
     * caller, which picks the next state; leaving the race, its results and its menu set it here.
     */
    public final void loop() {
        // A request left from the last run would otherwise end this loop on its first pass.
        race.clearMenuRequest();
        while (true) {
            // Checked first, because the end of the tutorial returns without setting a state.
            if (race.finished) {
                race.endIntro();
                return;
            }
            if (race.exitRequested) {
                game.setState(1);
                return;
            }
            if (race.resultRequested) {
                game.setState(14);
                return;
            }
            if (race.menuRequested) {
                game.setState(2);
                return;
            }
            if (RaceScreen.isIntroPlaying()) {
                race.updateIntro();
            } else {
                race.update();
            }
            requestRepaint();
            // Waits for the paint, so each update is drawn before the next one runs.
            displayHolder.serviceRepaints();
            try {
                // At most 40 passes a second.
                Thread.sleep(25L);
            } catch (InterruptedException e) {
            }
        }
    }
}
