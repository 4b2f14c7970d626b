/*
 * Menu screen that builds one of several fixed menus, draws each item as a DialogBox that types
 * itself in, and turns key presses into a new game state. A setup method fills items, creates one
 * box per item and sets ready. runMenu then repaints in a loop until a selection calls setState,
 * which writes Game.state and ends the loop. menuType, chosen by the setup method, selects both
 * the selection handler and the extra drawing in paint. Items are only ever appended, so a second
 * setup call on one instance would add to the existing list.
 */
package unnamed;

import com.veldator.spacerace.Game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LevelScreen extends BaseCanvas {
    private Game game;
    private Vector items;
    private Vector itemValues;
    /**
     * Index of the highlighted item; key handling wraps it within 0 to items.size()-1.
     */
    private int selectedIndex;
    private InputState keyInput;
    /**
     * One box per item, at the same index as its label in items.
     */
    private DialogBox[] itemViews;
    /**
     * Set by the setup methods: 0 main, 2 continue, 4 tournament, 5 shop, 6 players, 7 circuit, 8
     * new game. handleSelection and paint both switch on it.
     */
    private int menuType;
    private BitmapFont font;
    private ColorCycle selectedColor;
    private ColorCycle warningColor;
    private ColorCycle titleColor;
    private SpriteAnimation previewView;
    private int menuX;
    private int menuY;
    /**
     * paint draws nothing until a setup method has built itemViews and set this.
     */
    private boolean ready;
    /**
     * Loop flag for runMenu; setState clears it.
     */
    private boolean running;

    public LevelScreen(final Game game) {
        this.game = game;
        // Each ColorCycle takes two colors and is sampled with the current time on every paint.
        this.selectedColor = new ColorCycle(-16757504, -16711936);
        this.warningColor = new ColorCycle(-65536, -16757504);
        this.titleColor = new ColorCycle(-16768512, -16757504);
        // All three run in the constructor, so items, itemValues and font exist before any setup
        // method adds items or builds boxes.
        this.initPreview();
        this.initState();
        this.loadFont();
    }

    private void initPreview() {
        (this.previewView = new SpriteAnimation(Game.getCircuitsImage())).setupRowAnimation(130, 50, false);
    }

    private void initState() {
        this.ready = false;
        this.running = false;
        this.menuX = 0;
        this.menuY = 0;
        this.selectedIndex = 0;
        this.items = new Vector();
        this.itemValues = new Vector();
        this.keyInput = new InputState(InputState.DEFAULT_MODE);
    }

    private void loadFont() {
        this.font = Game.getFont();
    }

    public final void setupMainMenu() {
        this.menuType = 0;
        this.menuY = 50;
        this.menuX = 50;
        // Order fixes the indices that mainSelection handles, 0 to 4.
        this.addItem("1 PLAYER");
        this.addItem("MULTIPLAYER");
        this.addItem("TUTORIAL");
        this.addItem("CREDITS");
        this.addItem("EXIT");
        final int size = this.items.size();
        // Boxes must exist before createItemViews, which configures them by index.
        this.itemViews = new DialogBox[size];
        for (int i = 0; i < size; ++i) {
            this.itemViews[i] = new DialogBox(this.font);
        }
        this.createItemViews(size);
        this.ready = true;
    }

    public final void setupTournamentMenu() {
        this.menuType = 4;
        this.menuY = 60;
        this.menuX = 50;
        // Six tournaments at indices 0 to 5 and EXIT at 6; paintCursor and tournamentSelection
        // treat 6 as always selectable.
        this.addItem(Texts.tournamentNames[0]);
        this.addItem(Texts.tournamentNames[1]);
        this.addItem(Texts.tournamentNames[2]);
        this.addItem(Texts.tournamentNames[3]);
        this.addItem(Texts.tournamentNames[4]);
        this.addItem(Texts.tournamentNames[5]);
        this.addItem("EXIT");
        final int size = this.items.size();
        this.itemViews = new DialogBox[size];
        for (int i = 0; i < size; ++i) {
            this.itemViews[i] = new DialogBox(this.font);
        }
        this.createItemViews(size);
        this.ready = true;
    }

    public final void setupCircuitMenu() {
        this.menuType = 7;
        this.menuY = 50;
        this.menuX = 20;
        this.addItem(Texts.circuitNames[0]);
        this.addItem(Texts.circuitNames[1]);
        this.addItem(Texts.circuitNames[2]);
        this.addItem(Texts.circuitNames[3]);
        this.addItem(Texts.circuitNames[4]);
        // EXIT is index 5, the last item. circuitSelection maps indices 0 to 4 to circuits 1 to 5,
        // and paint shows no preview for the last item.
        this.addItem("EXIT");
        final int size = this.items.size();
        this.itemViews = new DialogBox[size];
        for (int i = 0; i < size; ++i) {
            this.itemViews[i] = new DialogBox(this.font);
        }
        this.createItemViews(size);
        this.ready = true;
    }

    public final void setupShopMenu() {
        this.menuType = 5;
        this.menuY = 50;
        this.menuX = 50;
        this.addItem("SHOP");
        this.addItem("TOURNAMENT");
        this.addItem("EXIT");
        final int size = this.items.size();
        this.itemViews = new DialogBox[size];
        for (int i = 0; i < size; ++i) {
            this.itemViews[i] = new DialogBox(this.font);
        }
        this.createItemViews(size);
        this.ready = true;
    }

    public final void setupNewGameMenu() {
        this.menuType = 8;
        this.menuY = 50;
        this.menuX = 50;
        this.addItem("NEW GAME");
        this.addItem("LOADING GAME");
        this.addItem("BACK");
        final int size = this.items.size();
        this.itemViews = new DialogBox[size];
        for (int i = 0; i < size; ++i) {
            this.itemViews[i] = new DialogBox(this.font);
        }
        this.createItemViews(size);
        this.ready = true;
    }

    public final void setupPlayersMenu() {
        this.menuType = 6;
        this.menuY = 50;
        this.menuX = 50;
        this.addItem("2 PLAYERS");
        this.addItem("3 PLAYERS");
        this.addItem("EXIT");
        final int size = this.items.size();
        this.itemViews = new DialogBox[size];
        for (int i = 0; i < size; ++i) {
            this.itemViews[i] = new DialogBox(this.font);
        }
        this.createItemViews(size);
        this.ready = true;
    }

    /**
     * EXIT at index 2 returns to state 1, as BACK and EXIT do in the other menus.
     */
    public final void setupContinueMenu() {
        this.menuType = 2;
        this.menuY = 50;
        this.menuX = 50;
        this.addItem("CONTINUE");
        this.addItem("TUTORIAL");
        this.addItem("EXIT");
        final int size = this.items.size();
        this.itemViews = new DialogBox[size];
        for (int i = 0; i < size; ++i) {
            this.itemViews[i] = new DialogBox(this.font);
        }
        this.createItemViews(size);
        this.ready = true;
    }

    public final int addItem(final String s) {
        // The label doubles as the item's value.
        return this.addItem(s, s);
    }

    public final int addItem(final String s, final String value) {
        this.items.addElement(s);
        this.itemValues.addElement(value);
        // The returned index is also the item's row on screen.
        return this.items.size() - 1;
    }

    public final void paintBackground(final Graphics graphics) {
        // The clip is reset first, so the fill covers the whole screen even after a DialogBox has
        // left a narrower clip.
        resetClip(graphics);
        Game.fillBackground(graphics, this.titleColor.colorAt(System.currentTimeMillis()));
        this.paintLogo(graphics);
    }

    private void paintCursor(final Graphics graphics) {
        final int left = this.menuX - 3;
        // Rows are 15 px apart, as in createItemViews, and the box sits 3 px left of and 2 px
        // above the text; e.g. menuY 50 and selectedIndex 2 give top 78.
        final int top = this.menuY + this.selectedIndex * 15 - 2;
        resetClip(graphics);
        // Assumes 7 px per character; e.g. EXIT gives a width of 28.
        final int textWidth = ((String)this.items.elementAt(this.selectedIndex)).length() * 7;
        // Tournaments not yet unlocked are marked with the warning color
        if (this.menuType == 4 && this.selectedIndex >= RaceScreen.getRoundNumber() && this.selectedIndex != 6 && !RaceScreen.isVersusMode()) {
            graphics.setColor(this.warningColor.colorAt(System.currentTimeMillis()));
        }
        else {
            graphics.setColor(this.selectedColor.colorAt(System.currentTimeMillis()));
        }
        graphics.drawRect(left, top, textWidth, 10);
    }

    private void paintPreview(final Graphics graphics) {
        resetClip(graphics);
        // Fixed frame at (128, 48), 38 by 33 px, around the preview.
        graphics.drawRect(128, 48, 38, 33);
        this.previewView.drawFrame(graphics, this.selectedIndex);
    }

    private void paintLogo(final Graphics graphics) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so (5, 5) is the image's top-left corner.
        graphics.drawImage(Game.getTitleImage().image, 5, 5, 20);
    }

    public final void paint(final Graphics graphics) {
        if (this.ready) {
            this.paintBackground(graphics);
            if (this.menuType == 4) {
                Game.getFont().drawText("CHOOSE TOURNAMENT :", graphics, 10, 40);
            }
            for (int i = 0; i < this.items.size(); ++i) {
                if (i == this.selectedIndex) {
                    // The cursor is drawn before its item, so the label's text lands on top of the
                    // rectangle.
                    this.paintCursor(graphics);
                }
                // Each box derives its revealed length from the time passed here, so items keep
                // typing in across frames.
                this.itemViews[i].draw(graphics, System.currentTimeMillis());
            }
            if (this.menuType == 7) {
                if (this.selectedIndex < this.items.size() - 1) {
                    this.paintPreview(graphics);
                }
            }
        }
    }

    private void createItemViews(final int n) {
        for (int i = 0; i < n; ++i) {
            final int x = this.menuX;
            final int y = this.menuY + i * 15;
            final String s = (String)this.items.elementAt(i);
            // Each box spans the screen width and is 20 px tall, with rows 15 px apart.
            this.itemViews[i].configure(s, false, x, y, ScreenConfig.screenWidth, 20, 0);
            this.itemViews[i].charsPerSecond = 20;
            // Start times are staggered by 150 ms per row, so items type in from top to bottom;
            // e.g. row 3 begins 450 ms after setup.
            this.itemViews[i].startAt(System.currentTimeMillis() + i * 150);
        }
    }

    private void startItemAnimation(final int n) {
        // Restarting the newly highlighted item's box makes its label type in again on each move.
        this.itemViews[n].startAt(System.currentTimeMillis());
    }

    public final void onKeyPressed(final int n) {
        // The raw key is mapped to a menu action through press and action; release runs after
        // every case, whether or not the action was handled.
        this.keyInput.press(n);
        switch (this.keyInput.action()) {
            // Actions 0 and 2 select, 3 and 5 move up, 4 and 6 move down; any other action only
            // leads to the repaint.
            case 0:
            case 2: {
                this.handleSelection(this.selectedIndex);
                break;
            }
            case 3:
            case 5: {
                --this.selectedIndex;
                if (this.selectedIndex < 0) {
                    // Wraps to the last item; e.g. in a three-item menu, moving up from 0 goes to
                    // 2.
                    this.selectedIndex = this.items.size() - 1;
                }
                this.startItemAnimation(this.selectedIndex);
                break;
            }
            case 4:
            case 6: {
                ++this.selectedIndex;
                if (this.selectedIndex >= this.items.size()) {
                    // Wraps back to the first item past the last one.
                    this.selectedIndex = 0;
                }
                this.startItemAnimation(this.selectedIndex);
                break;
            }
        }
        this.keyInput.release();
        // Also runs after a selection; after mainSelection has cleared repaintEnabled, this call
        // does nothing.
        this.requestRepaint();
    }

    public final void handleSelection(final int n) {
        // Passes the item index to the handler for the current menu; each handler picks the next
        // game state.
        switch (this.menuType) {
            case 0: {
                this.mainSelection(n);
                break;
            }
            case 2: {
                this.continueSelection(n);
                break;
            }
            case 7: {
                this.circuitSelection(n);
                break;
            }
            case 8: {
                this.newGameSelection(n);
                break;
            }
            case 5: {
                this.shopSelection(n);
                break;
            }
            case 6: {
                this.playersSelection(n);
                break;
            }
            case 4: {
                this.tournamentSelection(n);
                break;
            }
        }
    }

    public final void newGameSelection(final int level) {
        switch (level) {
            case 0: {
                // Both index 0 and index 1 start a campaign; 1 also loads a saved game before
                // moving to state 13.
                this.game.startCampaign();
                this.setState(19);
                break;
            }
            case 1: {
                this.game.startCampaign();
                this.game.loadGame();
                this.setState(13);
                break;
            }
            case 2: {
                this.setState(1);
                break;
            }
        }
    }

    public final void circuitSelection(final int n) {
        switch (n) {
            case 0: {
                // Circuit numbers are one-based, so index 0 selects circuit 1.
                this.game.setCircuit(n + 1);
                this.setState(5);
                break;
            }
            case 1: {
                this.game.setCircuit(n + 1);
                this.setState(5);
                break;
            }
            case 2: {
                this.game.setCircuit(n + 1);
                this.setState(5);
                break;
            }
            case 3: {
                this.game.setCircuit(n + 1);
                this.setState(5);
                break;
            }
            case 4: {
                this.game.setCircuit(n + 1);
                this.setState(5);
                break;
            }
            case 5: {
                this.setState(1);
                break;
            }
        }
    }

    public final void shopSelection(final int level) {
        switch (level) {
            case 0: {
                this.setState(11);
                break;
            }
            case 1: {
                this.game.setLevel(1);
                this.setState(13);
                break;
            }
            case 2: {
                this.game.setLevel(2);
                this.setState(1);
                break;
            }
        }
    }

    public final void playersSelection(final int n) {
        switch (n) {
            case 0: {
                // The player count is fixed by the item chosen, 2 or 3, before moving to state 16.
                this.game.startVersus(2);
                this.setState(16);
                break;
            }
            case 1: {
                this.game.startVersus(3);
                this.setState(16);
                break;
            }
            case 2: {
                this.setState(1);
                break;
            }
        }
    }

    // Locked tournaments are ignored unless in versus mode
    public final void tournamentSelection(final int level) {
        switch (level) {
            case 5: {
                // An index below RaceScreen.getRoundNumber() is unlocked; e.g. with round number 3
                // only indices 0 to 2 start a race, while versus mode unlocks all.
                if (level < RaceScreen.getRoundNumber() || RaceScreen.isVersusMode()) {
                    this.game.setLevel(5);
                    this.setState(5);
                }
                break;
            }
            case 6: {
                this.setState(1);
                break;
            }
            case 4: {
                if (level < RaceScreen.getRoundNumber() || RaceScreen.isVersusMode()) {
                    this.game.setLevel(4);
                    this.setState(5);
                }
                break;
            }
            case 3: {
                if (level < RaceScreen.getRoundNumber() || RaceScreen.isVersusMode()) {
                    this.game.setLevel(3);
                    this.setState(5);
                }
                break;
            }
            case 2: {
                if (level < RaceScreen.getRoundNumber() || RaceScreen.isVersusMode()) {
                    this.game.setLevel(2);
                    this.setState(5);
                }
                break;
            }
            case 1: {
                if (level < RaceScreen.getRoundNumber() || RaceScreen.isVersusMode()) {
                    this.game.setLevel(1);
                    this.setState(5);
                }
                break;
            }
            case 0: {
                if (level < RaceScreen.getRoundNumber() || RaceScreen.isVersusMode()) {
                    this.game.setLevel(0);
                    this.setState(5);
                }
                break;
            }
        }
    }

    public final void mainSelection(final int n) {
        // Turns repaint off for this screen before leaving it; this class does not set it back to
        // true.
        this.repaintEnabled = false;
        switch (n) {
            case 0: {
                this.setState(17);
                break;
            }
            case 1: {
                this.setState(12);
                break;
            }
            case 2: {
                this.setState(9);
                break;
            }
            case 3: {
                this.setState(8);
                break;
            }
            case 4: {
                this.setState(15);
                break;
            }
        }
    }

    private void continueSelection(final int n) {
        switch (n) {
            case 0: {
                this.setState(6);
                break;
            }
            case 1: {
                this.setState(10);
                break;
            }
            case 2: {
                this.setState(1);
                break;
            }
        }
    }

    private void setState(final int state) {
        // Writing game.state hands control back to Game; clearing running ends runMenu's loop
        // after its current pass.
        this.game.state = state;
        this.running = false;
    }

    public final void runMenu() {
        this.running = true;
        // Runs on the calling thread: each pass requests a repaint and services it at once, then
        // sleeps 25 ms, so at most about 40 frames per second. Only a selection, through setState,
        // ends it.
        while (this.running) {
            this.requestRepaint();
            BaseCanvas.displayHolder.serviceRepaints();
            try {
                // An interrupt only cuts the sleep short; the loop keeps going while running is
                // true.
                Thread.sleep(25L);
            } catch (InterruptedException ex) {}
        }
    }
}
