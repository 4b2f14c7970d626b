/*
 * Runs the ship configuration shop for the first racer. The player picks one of six parts
 * (spaceship, shield, four engines), then browses that part's variants and buys or recharges.
 * State 10 is part selection and 11 is variant selection; 12 exists only briefly while a purchase
 * runs. Backing out of 10 sets finished and writes the racer back, and start then hands over to
 * game state 14. Variants share one numbering, 0-2 ships, 3-5 shields and 6-8 engines, which
 * drives prices, weights, names, detail text and sprite frames. Each key press updates state and
 * labels and flags a background redraw; paint, pumped about every 10 ms, layers the moving parts
 * on top.
 */
package unnamed;

import com.veldator.spacerace.Game;

import javax.microedition.lcdui.Graphics;

public final class ShipConfigScreen extends BaseCanvas {
    private Game game;
    private Inventory shop;
    private InputState navigator;
    private int selectedPart;
    private int selectedVariant;
    private int state;
    private String actionLabel;
    private String backLabel;
    private String manufacturer;
    private String energyType;
    private String powerText;
    private String durabilityText;
    private boolean finished;
    private boolean running;
    private boolean firstFrame;
    private long startTime;
    private SpriteAnimation shipInOnSprite;
    private SpriteAnimation shipInOffSprite;
    private SpriteAnimation shieldsSprite;
    private SpriteAnimation shipsSprite;
    private SpriteAnimation enginesSprite;
    private BitmapFont font;
    private DialogBox textBox;
    private boolean needsRedraw;

    public ShipConfigScreen(Game g) {
        game = g;
        // Edits go to the first racer and are written back with updateRacer only when the screen is
        // left from state 10.
        shop = RaceScreen.getFirstRacer();
        navigator = new InputState(InputState.NAVIGATION_MODE);
        font = Game.getFont();
        textBox = new DialogBox(font);
        // Runs before resetState, while selectedPart and selectedVariant still hold their default
        // 0, so the text box starts with ship variant 0's details.
        updateDetails();
        resetState();
        loadSprites();
    }

    private void resetState() {
        selectedPart = 0;
        // State 10 is part selection, the state a back press from 11 returns to.
        state = 10;
        manufacturer = "NOT AVAILABLE";
        energyType = "NOT AVAILABLE";
        finished = false;
        // firstFrame makes the next paint record the intro start time instead of drawing.
        firstFrame = true;
        needsRedraw = true;
        updateLabels();
    }

    private void loadSprites() {
        shipInOnSprite = new SpriteAnimation("shipInOn.png");
        shipInOffSprite = new SpriteAnimation("shipInOff.png");
        shipsSprite = new SpriteAnimation("shipsTC.png");
        shieldsSprite = new SpriteAnimation("shieldsTC.png");
        enginesSprite = new SpriteAnimation("enginesTC.png");
        // The outline sprites are set up at 14, SPRITE_Y; the three icon sprites two units lower.
        shipInOffSprite.setupShipOutline(14, LayoutConstants.SPRITE_Y, false);
        shipInOnSprite.setupShipOutline(14, LayoutConstants.SPRITE_Y, false);
        shieldsSprite.setupThreeFrameSquare(14, LayoutConstants.SPRITE_Y + 2, false);
        enginesSprite.setupShopEngineIcons(14, LayoutConstants.SPRITE_Y + 2, false);
        shipsSprite.setupThreeFrameSmall(14, LayoutConstants.SPRITE_Y + 2, false);
    }

    public final void start() {
        running = true;
        // Pumps a repaint every 10 ms until onKeyPressed sets finished; an interrupted sleep is
        // ignored and the loop goes on.
        while (running && !finished) {
            requestRepaint();
            displayHolder.serviceRepaints();
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
            }
        }
        proceed();
    }

    public final void proceed() {
        game.setState(14);
    }

    public final void onKeyPressed(int keyCode) {
        navigator.press(keyCode);
        // Action 0 backs out one state. From 10 it reaches 9, which ends the screen and writes the
        // edited racer back; from 11 it returns to 10 without applying anything.
        switch (navigator.action()) {
            case 0:
                retreatState();
                if (state < 10) {
                    finished = true;
                    RaceScreen.updateRacer(shop);
                }
                break;
            case 1:
            case 2:
                // Actions 1 and 2 both confirm. From 11 the state reaches 12, the purchase runs
                // and the state drops back to 11, so the player stays on the same variant after
                // buying.
                advanceState();
                if (state == 12) {
                    System.out.println(new StringBuffer()
                            .append("ESTADO INICIAL : ").append(state).toString());
                    System.out.println("ACTUALIZANDO INFORMACION");
                    buyPart();
                    retreatState();
                    System.out.println(new StringBuffer()
                            .append("ESTADO FINAL : ").append(state).toString());
                }
                break;
            case 3:
                previousOption();
                break;
            case 4:
                nextOption();
                break;
        }
        // Rebuilds the detail text for the variant as it stands after this key; nextOption and
        // previousOption call updateDetails before they change the variant.
        if (state == 11) {
            System.out.println("SEtting manufacturer and energy resources");
            updateDetails();
        }
        updateLabels();
        // The next paint then clears and redraws background, logo, owner and money, so money shown
        // after a purchase is refreshed.
        needsRedraw = true;
        navigator.release();
    }

    private void advanceState() {
        // State stops at 12. Entering 11 loads selectedVariant from getStat, the same value
        // isSameConfig compares with, so the first variant shown counts as the same configuration.
        if (state < 12) {
            state++;
            if (state == 11) {
                selectedVariant = shop.getStat(selectedPart);
            }
        }
    }

    private void buyPart() {
        int price = 0;
        int saved = selectedPart;
        // A different variant costs its own price. Re-selecting the same shield while isFull is
        // false costs price index 9 and is routed to part 6, the recharge case of applyChoice.
        if (isSameConfig()) {
            if (selectedPart == 1) {
                if (shop.isFull()) {
                    // keep 0
                } else {
                    // same shield again: recharge it instead of buying
                    price = shop.getPrice(9);
                    // selectedPart is borrowed to reach case 6 of applyChoice and restored from
                    // saved at the end.
                    selectedPart = 6;
                }
            } else {
                // keep 0
            }
        } else {
            price = shop.getPrice(selectedVariant);
        }
        // Affordability is checked against the price taken here, the charge price for a charge.
        // The same variant otherwise costs nothing.
        if (shop.money >= price) {
            shop.addMoney(-price);
            applyChoice(selectedPart, selectedVariant);
        }
        selectedPart = saved;
    }

    /**
     * Compares money with the selected variant's price. Used by updateLabels to pick BUY or
     * the blank label.
     */
    private boolean canAfford() {
        int money = shop.money;
        System.out.println(new StringBuffer().append("DINERO : ").append(money).toString());
        System.out.println(new StringBuffer()
                .append("PRECIO PIEZA : ").append(shop.getPrice(selectedVariant)).toString());
        // Checks the same price buyPart charges for a different variant, so BUY shows exactly when
        // that purchase would go through.
        if (money >= shop.getPrice(selectedVariant)) {
            System.out.println("LO puedo comprar");
            return true;
        }
        System.out.println("No lo puedo comprar");
        return false;
    }

    /**
     * Maps a part number to the inventory setter: 0 ship, 1 shield, 2 to 5 engine direction codes
     * 0 to 3 (part minus 2, as paintSelection reads them back), 6 a recharge that ignores variant.
     * Other part numbers do nothing.
     */
    public final void applyChoice(int part, int variant) {
        switch (part) {
            case 0:
                shop.setSkin(variant);
                break;
            case 1:
                shop.setLevel(variant);
                break;
            case 2:
                shop.setDirCode(0, variant);
                break;
            case 3:
                shop.setDirCode(1, variant);
                break;
            case 4:
                shop.setDirCode(2, variant);
                break;
            case 5:
                shop.setDirCode(3, variant);
                break;
            case 6:
                shop.resetEnergy();
                break;
        }
    }

    private void retreatState() {
        // No lower bound: dropping below 10 is how onKeyPressed detects an exit.
        state--;
    }

    private void updateLabels() {
        System.out.println(new StringBuffer().append("Actual State :").append(state).toString());
        // Only states 10 and 11 set labels; other states keep the previous ones.
        switch (state) {
            case 10:
                actionLabel = "CHANGE";
                backLabel = "EXIT";
                break;
            case 11:
                backLabel = "CANCEL";
                System.out.println(new StringBuffer()
                        .append("SAMECONFIGURATION : ").append(isSameConfig()).toString());
                // Follows the branches in buyPart so the label names what confirm will do: CHARGE
                // for the same shield while not full, BUY for a different variant that can be
                // paid, dashes otherwise.
                if (isSameConfig()) {
                    if (selectedPart == 1) {
                        if (shop.isFull()) {
                            actionLabel = "     -----    ";
                        } else {
                            actionLabel = "CHARGE";
                        }
                    } else {
                        actionLabel = "     -----    ";
                    }
                } else if (canAfford()) {
                    actionLabel = "BUY";
                } else {
                    actionLabel = "     -----    ";
                }
                break;
        }
    }

    private boolean isSameConfig() {
        int current = shop.getStat(selectedPart);
        if (selectedVariant == current) {
            return true;
        }
        return false;
    }

    private void nextOption() {
        switch (state) {
            case 10:
                // In state 10 the six parts cycle 0 to 5 and wrap.
                selectedPart = (selectedPart + 1) % 6;
                break;
            case 11:
                System.out.println(new StringBuffer()
                        .append("TIPO DE INICIO : ").append(selectedVariant).toString());
                updateDetails();
                // Each part's variants form a band of three starting at a multiple of 3, so for a
                // variant inside its band (v + 1) % 3 is the next position: shield 5 gives 6 % 3 =
                // 0, plus 3, back to 3; engine 7 gives 8 % 3 = 2, plus 6, to 8.
                switch (selectedPart) {
                    case 0:
                        selectedVariant = (selectedVariant + 1) % 3;
                        break;
                    case 1:
                        selectedVariant = (selectedVariant + 1) % 3 + 3;
                        break;
                    default:
                        selectedVariant = (selectedVariant + 1) % 3 + 6;
                        break;
                }
                break;
        }
    }

    private void previousOption() {
        switch (state) {
            case 10:
                int prev = selectedPart - 1;
                if (prev < 0) {
                    prev = 5;
                }
                selectedPart = prev;
                break;
            case 11:
                updateDetails();
                // Stepping below a band's first value wraps to its last: ship 0 to 2, shield 3 to
                // 5, engine 6 to 8.
                switch (selectedPart) {
                    case 0:
                        int p = selectedVariant - 1;
                        if (p < 0) {
                            p = 2;
                        }
                        selectedVariant = p;
                        break;
                    case 1:
                        int m = selectedVariant - 1;
                        if (m < 3) {
                            m = 5;
                        }
                        selectedVariant = m;
                        break;
                    default:
                        int e = selectedVariant - 1;
                        if (e < 6) {
                            e = 8;
                        }
                        selectedVariant = e;
                        break;
                }
                break;
        }
    }

    public final void paint(Graphics g) {
        // Background, logo and the owner and money row are drawn only after a flagged change;
        // everything below is drawn every frame on top.
        if (needsRedraw) {
            paintBackground(g);
            paintLogo(g);
            paintTop(g);
            needsRedraw = false;
        }
        // The first frame only stamps the start time into the intro sprite and returns, so the
        // intro runs from the first painted frame.
        if (firstFrame) {
            startTime = System.currentTimeMillis();
            shipInOffSprite.startTime = startTime;
            firstFrame = false;
            return;
        }
        // For the intro sprite's totalDuration the outline animation plays, in state 10 only;
        // after that the main view takes over.
        if (System.currentTimeMillis() - startTime <= shipInOffSprite.totalDuration) {
            paintIntro(g);
        } else {
            paintMain(g);
        }
        paintDescription(g);
        paintDetails(g);
        paintLabels(g);
    }

    private void paintIntro(Graphics g) {
        if (state == 10) {
            shipInOffSprite.drawAt(g, System.currentTimeMillis());
        }
    }

    private void paintMain(Graphics g) {
        // Part selection shows the outline plus highlight frames for the chosen part; variant
        // selection shows the current loadout with the browsed variant in the chosen slot.
        if (state == 10) {
            paintShipOutline(g);
            paintPartMarker(g);
        } else {
            paintSelection(g);
        }
    }

    private void paintShipOutline(Graphics g) {
        // All nine outline frames are drawn, each after a clip reset.
        for (int i = 0; i < 9; i++) {
            resetClip(g);
            shipInOffSprite.drawFrame(g, i);
        }
    }

    private void paintSelection(Graphics g) {
        switch (selectedPart) {
            case 0:
                paintShipIcon(g, selectedVariant);
                paintShieldIcon(g, shop.level);
                // Engine parts 2 to 5 read direction codes 0 to 3.
                for (int i = 2; i < 6; i++) {
                    paintEngineIcon(g, i, shop.getDirCode(i - 2));
                }
                break;
            case 1:
                paintShipIcon(g, shop.skin);
                paintShieldIcon(g, selectedVariant);
                for (int i = 2; i < 6; i++) {
                    paintEngineIcon(g, i, shop.getDirCode(i - 2));
                }
                break;
            default:
                paintShipIcon(g, shop.skin);
                paintShieldIcon(g, shop.level);
                for (int i = 2; i < 6; i++) {
                    if (i == selectedPart) {
                        paintEngineIcon(g, selectedPart, selectedVariant);
                    } else {
                        paintEngineIcon(g, i, shop.getDirCode(i - 2));
                    }
                }
                break;
        }
    }

    private void paintShipIcon(Graphics g, int idx) {
        // Only variants 0 to 2 draw, as frames 0 to 2; any other value draws nothing.
        switch (idx) {
            case 0:
                resetClip(g);
                shipsSprite.drawFrame(g, 0);
                break;
            case 1:
                resetClip(g);
                shipsSprite.drawFrame(g, 1);
                break;
            case 2:
                resetClip(g);
                shipsSprite.drawFrame(g, 2);
                break;
        }
    }

    private void paintShieldIcon(Graphics g, int idx) {
        // Shield variants 3 to 5 map to frames 0 to 2; any other value draws nothing.
        switch (idx) {
            case 3:
                resetClip(g);
                shieldsSprite.drawFrame(g, 0);
                break;
            case 4:
                resetClip(g);
                shieldsSprite.drawFrame(g, 1);
                break;
            case 5:
                resetClip(g);
                shieldsSprite.drawFrame(g, 2);
                break;
        }
    }

    private void paintEngineIcon(Graphics g, int slot, int idx) {
        // The frame is (variant - 6) * 4 + (slot - 2): engine 7 in slot 4 gives 4 + 2 = frame 6.
        // Variants outside 6..8 or slots outside 2..5 draw nothing.
        switch (idx) {
            case 6:
                switch (slot) {
                    case 2:
                        resetClip(g);
                        enginesSprite.drawFrame(g, 0);
                        break;
                    case 3:
                        resetClip(g);
                        enginesSprite.drawFrame(g, 1);
                        break;
                    case 4:
                        resetClip(g);
                        enginesSprite.drawFrame(g, 2);
                        break;
                    case 5:
                        resetClip(g);
                        enginesSprite.drawFrame(g, 3);
                        break;
                }
                break;
            case 7:
                switch (slot) {
                    case 2:
                        resetClip(g);
                        enginesSprite.drawFrame(g, 4);
                        break;
                    case 3:
                        resetClip(g);
                        enginesSprite.drawFrame(g, 5);
                        break;
                    case 4:
                        resetClip(g);
                        enginesSprite.drawFrame(g, 6);
                        break;
                    case 5:
                        resetClip(g);
                        enginesSprite.drawFrame(g, 7);
                        break;
                }
                break;
            case 8:
                switch (slot) {
                    case 2:
                        resetClip(g);
                        enginesSprite.drawFrame(g, 8);
                        break;
                    case 3:
                        resetClip(g);
                        enginesSprite.drawFrame(g, 9);
                        break;
                    case 4:
                        resetClip(g);
                        enginesSprite.drawFrame(g, 10);
                        break;
                    case 5:
                        resetClip(g);
                        enginesSprite.drawFrame(g, 11);
                        break;
                }
                break;
        }
    }

    private void paintFrame(Graphics g) {
        // MIDP setColor ignores the top byte, so the leading FF has no effect. The first two
        // rectangles end at the screen size; after that each keeps its corner at 1,1 and pulls the
        // right and bottom edges in by one pixel, so the border is two pixels at top and left and
        // five at right and bottom.
        g.setColor(0xFF0D9919);
        g.drawRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        g.setColor(0xFF088E13);
        g.drawRect(1, 1, ScreenConfig.screenWidth - 1, ScreenConfig.screenHeight - 1);
        g.setColor(0xFF027E09);
        g.drawRect(1, 1, ScreenConfig.screenWidth - 2, ScreenConfig.screenHeight - 2);
        g.setColor(0xFF006D00);
        g.drawRect(1, 1, ScreenConfig.screenWidth - 3, ScreenConfig.screenHeight - 3);
        g.setColor(0xFF005A00);
        g.drawRect(1, 1, ScreenConfig.screenWidth - 4, ScreenConfig.screenHeight - 4);
        g.setColor(0xFF088E13);
        g.drawRect(1, 1, ScreenConfig.screenWidth - 5, ScreenConfig.screenHeight - 5);
    }

    private void paintVerticalGrid(Graphics g) {
        // Lines every 5 pixels from x 7 to 167 inclusive, 33 in all.
        for (int x = 7; x <= 167; x += 5) {
            g.drawLine(x, 0, x, ScreenConfig.screenHeight);
        }
    }

    private void paintHorizontalGrid(Graphics g) {
        for (int y = LayoutConstants.GRID_TOP; y <= LayoutConstants.GRID_BOTTOM; y += 5) {
            g.drawLine(0, y, ScreenConfig.screenWidth, y);
        }
    }

    private void paintGrid(Graphics g) {
        g.setColor(0xFF004D00);
        paintHorizontalGrid(g);
        paintVerticalGrid(g);
    }

    private void paintBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(0xFF429144);
        // drawRect covers width + 1 pixels, so the three rectangles start at x - 1, x and x + 1
        // but all end at x + w. Left and top edges get dark, bright and dark lines, while right
        // and bottom end as one dark line.
        g.drawRect(x - 1, y - 1, w + 1, h + 1);
        g.setColor(0xFF3DD245);
        g.drawRect(x, y, w, h);
        g.setColor(0xFF429144);
        g.drawRect(x + 1, y + 1, w - 1, h - 1);
    }

    private void paintBoxes(Graphics g) {
        paintBox(g, 6, LayoutConstants.BOX1_Y, 164, LayoutConstants.BOX1_H);
        paintBox(g, 6, LayoutConstants.BOX2_Y, 52, LayoutConstants.BOX2_H);
        paintBox(g, 59, LayoutConstants.BOX3_Y, 111, LayoutConstants.BOX3_H);
        paintBox(g, 6, LayoutConstants.BOX4_Y, 164, LayoutConstants.BOX4_H);
    }

    private void paintBackground(Graphics g) {
        // Drawn back to front: black fill, grid, frame, boxes, then header text over them.
        g.setColor(0xFF000000);
        g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        paintGrid(g);
        paintFrame(g);
        paintBoxes(g);
        paintHeader(g);
    }

    private void paintLabels(Graphics g) {
        resetClip(g);
        font.drawText(backLabel, g, 4, LayoutConstants.BACK_Y);
        font.drawText(actionLabel, g, 115, LayoutConstants.ACTION_Y);
    }

    private void paintHeader(Graphics g) {
        resetClip(g);
        font.drawText("PLAYER", g, 8, LayoutConstants.PLAYER_LABEL_Y);
        resetClip(g);
        font.drawText("MONEY", g, 126, LayoutConstants.MONEY_LABEL_Y);
    }

    private void paintMoney(Graphics g) {
        resetClip(g);
        // Appending to an empty StringBuffer turns the money into its decimal text.
        font.drawText(new StringBuffer().append("").append(shop.money).toString(), g, 135, LayoutConstants.MONEY_Y);
    }

    private void paintOwner(Graphics g) {
        resetClip(g);
        font.drawText(shop.label.toUpperCase(), g, 10, LayoutConstants.OWNER_Y);
    }

    private void paintTop(Graphics g) {
        paintOwner(g);
        paintMoney(g);
    }

    private void paintLogo(Graphics g) {
        resetClip(g);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4).
        g.drawImage(Game.getTitleImage().image, 5, LayoutConstants.LOGO_Y, 20);
    }

    private void paintDescription(Graphics g) {
        resetClip(g);
        String msg;
        // Part selection shows only the part name; variant selection adds the variant name on a
        // second line.
        if (state == 10) {
            msg = getPartName();
        } else {
            msg = new StringBuffer().append(getPartName()).append("\n").append(getVariantName()).toString();
        }
        font.drawWrapped(msg, g, 62, LayoutConstants.BOX3_Y + 3, 1);
    }

    private void paintDetails(Graphics g) {
        // In variant selection the text box built by updateDetails is drawn against the current
        // time each frame.
        if (state == 10) {
            font.drawText("SELECT ITEM", g, 9, LayoutConstants.SELECT_Y);
        } else {
            textBox.draw(g, System.currentTimeMillis());
        }
    }

    private void updateDetails() {
        String durability = "";
        powerText = "";
        durabilityText = "";
        // Ships get no extra line, shields a durability line and engines a power line; the local
        // durability holds whichever applies and ends the body text.
        switch (selectedPart) {
            case 0:
                manufacturer = Texts.brands[1];
                energyType = Texts.drives[3];
                break;
            case 1:
                manufacturer = Texts.brands[3];
                switch (selectedVariant) {
                    case 3:
                        energyType = Texts.drives[2];
                        durabilityText = new StringBuffer()
                                .append("DURABILITY : ").append(Texts.durabilities[0]).toString();
                        durability = durabilityText;
                        break;
                    case 4:
                        energyType = Texts.drives[2];
                        durabilityText = new StringBuffer()
                                .append("DURABILITY : ").append(Texts.durabilities[1]).toString();
                        durability = durabilityText;
                        break;
                    case 5:
                        energyType = Texts.drives[3];
                        durabilityText = new StringBuffer()
                                .append("DURABILITY : ").append(Texts.durabilities[2]).toString();
                        durability = durabilityText;
                        break;
                }
                break;
            default:
                energyType = Texts.drives[4];
                switch (selectedVariant) {
                    case 6:
                        manufacturer = Texts.brands[2];
                        powerText = new StringBuffer()
                                .append("POWER : ").append(Texts.powers[0]).append(" ")
                                .append("MTONS").toString();
                        durability = powerText;
                        break;
                    case 7:
                        manufacturer = Texts.brands[0];
                        powerText = new StringBuffer()
                                .append("POWER : ").append(Texts.powers[1]).append(" ")
                                .append("MTONS").toString();
                        durability = powerText;
                        break;
                    case 8:
                        manufacturer = Texts.brands[1];
                        powerText = new StringBuffer()
                                .append("POWER : ").append(Texts.powers[2]).append(" ")
                                .append("MTONS").toString();
                        durability = powerText;
                        break;
                }
                break;
        }
        String body = new StringBuffer()
                .append("MANUFACTURER: ").append(manufacturer).append("\n")
                .append("ENERGY: ").append(energyType).append("\n")
                .append("WEIGHT: ").append(shop.getWeight(selectedVariant)).append(" ")
                .append("TONS").append("\n\n")
                .append("PRICE: ").append(shop.getPrice(selectedVariant)).append("\n")
                .append(durability).toString();
        // The body is handed to the text box and timed from now; paintDetails then draws it
        // against the current time.
        textBox.configure(body, false, 9, LayoutConstants.SELECT_Y, 300, 300, 0);
        textBox.charsPerSecond = 20;
        textBox.startAt(System.currentTimeMillis());
    }

    private void paintPartMarker(Graphics g) {
        // Highlight frames per part: spaceship 8, shield the four frames 1, 3, 5 and 7, engines
        // front 0, left 6, back 4, right 2.
        switch (selectedPart) {
            case 0:
                resetClip(g);
                shipInOnSprite.drawFrame(g, 8);
                break;
            case 1:
                resetClip(g);
                shipInOnSprite.drawFrame(g, 1);
                resetClip(g);
                shipInOnSprite.drawFrame(g, 3);
                resetClip(g);
                shipInOnSprite.drawFrame(g, 5);
                resetClip(g);
                shipInOnSprite.drawFrame(g, 7);
                break;
            case 2:
                resetClip(g);
                shipInOnSprite.drawFrame(g, 0);
                break;
            case 3:
                resetClip(g);
                shipInOnSprite.drawFrame(g, 6);
                break;
            case 4:
                resetClip(g);
                shipInOnSprite.drawFrame(g, 4);
                break;
            case 5:
                resetClip(g);
                shipInOnSprite.drawFrame(g, 2);
                break;
        }
    }

    private String getPartName() {
        // Names follow applyChoice's part numbers 0 to 5; any other value reads UNDEFINED.
        switch (selectedPart) {
            case 0:
                return "SPACESHIP";
            case 1:
                return "SHIELD";
            case 2:
                return "FRONG ENGINE";
            case 3:
                return "LEFT ENGINE";
            case 4:
                return "BACK ENGINE";
            case 5:
                return "RIGHT ENGINE";
        }
        return "UNDEFINED";
    }

    private String getVariantName() {
        // Names follow the shared variant numbering 0 to 8; any other value reads UNDEFINED.
        switch (selectedVariant) {
            case 0:
                return "AKURA CLASS";
            case 1:
                return "AMBASSADOR CLASS";
            case 2:
                return "EXCELSIOR CLASS";
            case 3:
                return "SIBEX SHIELD";
            case 4:
                return "QTECH SHIELD";
            case 5:
                return "TIGRON SHIELD";
            case 6:
                return "XIOS ENGINE";
            case 7:
                return "ENGINE EGR";
            case 8:
                return "FEISAR ENGINE ";
        }
        return "UNDEFINED";
    }
}
