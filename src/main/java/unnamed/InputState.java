package unnamed;

/**
 * Turns a key code into a screen action, by mode. Menus: 0 and 2 confirm, 3 and 5 go up, 4 and
 * 6 go down. Navigation: 0 back, 1 and 2 forward, 3 previous, 4 next. Skip: 1 for any key. No
 * action is -1.
 */
public final class InputState {
    public static final int DEFAULT_MODE = 0;
    public static final int NAVIGATION_MODE = 1;
    public static final int SKIP_MODE = 2;

    private int mode;
    private int action = -1;

    public InputState(int mode) {
        this.mode = mode;
    }

    /**
     * Keys the mode does not list leave the last action in place. In skip mode every key, listed
     * or not, gives 1.
     */
    public final void press(int key) {
        if (mode == SKIP_MODE) {
            action = 1;
        } else if (mode == NAVIGATION_MODE) {
            switch (key) {
                case -6: action = 0; break;
                case -5: action = 1; break;
                case -7: action = 2; break;
                // Up and left, by arrow or by digit, both mean previous; down and right both mean
                // next.
                case -1: case -3: case '2': case '4': action = 3; break;
                case -2: case -4: case '8': case '6': action = 4; break;
            }
        } else {
            switch (key) {
                case -5: action = 0; break;
                case -6: action = 2; break;
                case -1: action = 3; break;
                case -2: action = 4; break;
                case '2': action = 5; break;
                case '8': action = 6; break;
            }
        }
    }

    /**
     * The action stays set until release, so every poll sees one press until then.
     */
    public final int action() {
        return action;
    }

    public final void release() {
        action = -1;
    }
}
