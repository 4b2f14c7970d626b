/*
 * Runs the race screen of a space race. It reads a circuit file into grouped waypoint markers,
 * wall segments and three lanes, then places the racers and takes turns. On each turn, update
 * advances the selected racer's physics until it stops or crosses the finish line, then pans the
 * camera to the next racer that has not finished. Softkey handlers step the screen through the
 * suspended overview, moving, sector results, standings and shield shop. A separate tutorial path
 * runs through startIntro, updateIntro and drawIntro. Track, racers and pickups are static so the
 * static collision checks reach them, and racers must be added before startLevel.
 */
package unnamed;

import com.veldator.spacerace.Game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RaceScreen
{
    // Pista
    private int mapWidth, mapHeight;
    /**
     * Angle of the last wall segment touchesTrack hit. rotateVector reflects about it, so
     * touchesTrack must run before bounceOffWall for the angle to be current.
     */
    private static int lastWallAngle;
    /**
     * Waypoint indices set by findSectorBoundaries. firstGroupEnd is the last marker before the
     * final group change and lastIndex is the last marker; createFinishLine joins them.
     */
    private int firstGroupEnd, lastIndex;
    /**
     * firstGroupStart is always 0 and secondGroupStart is the first marker after the final group
     * change. createStartLine joins them, and the waypoint blink splits the markers at
     * secondGroupStart.
     */
    private int firstGroupStart, secondGroupStart;
    /**
     * Markers in file order, each tagged with the 0-based '@' section of the header it came from.
     */
    private static Vector waypoints;
    /**
     * Wall segments in world coordinates, one entry per consecutive waypoint pair. touchesTrack
     * tests against them, and null means no track is loaded.
     */
    private static Vector trackSegments;
    /**
     * The same pairs scaled down for the minimap, index for index with trackSegments.
     */
    private static Vector miniMapSegments;
    /**
     * Three lanes of Points, indexed by a racer's lane field. Lane 0 also fixes the start angle
     * and the pickup spots.
     */
    private static Vector[] lanes;

    // Enlaces entre los puntos de cada carril
    private static int[][][] nextLinks;

    // Tabla de casillas con valores aleatorios
    private int[][][] tileData;

    // Premios dispersos
    private static Vector pickups;

    // Corredores
    private static Vector racers;
    /**
     * The racer whose turn it is. While racing it is kept at racers[currentIndex], but it switches
     * to the first racer when results open so the panels and shop show that racer.
     */
    private Inventory selectedRacer;
    /**
     * Cursor in the 5 by 5 Layout.tileGrid; the tile value under it becomes the selected racer's
     * state.
     */
    private int selectedRow, selectedCol;
    /**
     * Start point of the last racer placed by placeRacersOnLanes.
     */
    private int laneStartX, laneStartY;

    // Sectores
    public int versusCircuit, level;
    /**
     * sectorProgress counts the sectors finished in this level and is also the index of the sector
     * being run. arrivedCount is how many racers arrived while others were still racing, so a new
     * arrival's place is arrivedCount + 1.
     */
    private int sectorProgress,
                arrivedCount;
    private static Segment finishLine;
    /**
     * Only drawn here, beside the finish line; no test in this class uses it.
     */
    private static Segment startLine;

    // Estados y variables de control
    public boolean exitRequested = false,
                   resultRequested = false;
    /**
     * Set when winning the newest level raises the round; drawStandings then announces the new
     * tournament.
     */
    private boolean newRoundUnlocked;
    /**
     * True from startSector until the left softkey or resume clears it. While true, draw shows the
     * minimap with CONTINUE instead of the track.
     */
    private boolean suspended;
    /**
     * Set by either softkey during the tutorial to end it; cleared by startIntro, endIntro and
     * startLevel.
     */
    public boolean finished = false;

    /**
     * Set by the right softkey during play when no results or shop are up; the owner clears it
     * with clearMenuRequest.
     */
    public boolean menuRequested = false;

    /**
     * resultsShown puts a results or shop overlay up and freezes update. shieldShopOpen picks the
     * shop over the results. levelComplete marks that every sector of the level is done.
     */
    private boolean resultsShown, shieldShopOpen, levelComplete;
    /**
     * Within results, true shows the sector panel and false shows the tournament standings.
     */
    private boolean sectorResultShown;

    // Indices
    private int animFrame;
    /**
     * Index of selectedRacer in racers. nextRacer moves it, and drawRacers skips it so the
     * selected racer is drawn last.
     */
    private int currentIndex;

    // Sprites e imagenes
    private SpriteAnimation mouthSprite;
    private SpriteAnimation barSprite;
    private SpriteAnimation backgroundSprite;

    // Efecto de puntuacion
    private static int effectValue;
    /**
     * Must be static for the static checkPickups to set it. It is the start time of the floating
     * "+ value" text, which drawScoreEffect shows for 1.5 seconds.
     */
    private static long effectStartTime;
    /**
     * World position of that text, 10 px left of and 30 px above the pickup.
     */
    private static int effectX, effectY;
    private static boolean effectVisible;

    // Tiempos
    private static long turnStartTime;
    /**
     * When the camera pan toward the next racer began; update measures the pan from it.
     */
    private long moveStartTime;
    /**
     * Pan length in ms, from 250 to 1500, picked by startCameraMove from the distance.
     */
    private long moveDuration;
    /**
     * Last time the minimap drew the racer markers. Pressing the map key sets it, so the markers
     * first appear 200 ms after the press.
     */
    private long lastBlinkTime;

    // Animacion del movimiento de camara
    private int deltaX, deltaY;
    /**
     * Camera centre when the pan began; each pan frame adds a growing fraction of deltaX and
     * deltaY to it.
     */
    private int originX, originY;
    /**
     * Camera centre computed for the current pan frame.
     */
    private int dragX, dragY;

    // Puntero (pantalla tactil)
    private boolean mapKeyHeld;

    // -- Estados de la pantalla --------------------------------------
    private boolean initialized;   // true cuando la pista ya ha cargado

    // Estado de introduccion
    private static boolean introPlaying;
    /**
     * introStep indexes Texts.tutorialLines. introState is 0 when idle, 1 and 2 while the two demo
     * tiles show, and 3 while the demo racer moves. introFrame picks the row of Layout.introTiles
     * and moves on after each demo.
     */
    private int introStep, introState, introFrame;
    /**
     * Start of the current demo phase; each tile phase lasts just over 2 s.
     */
    private long introStepTime;
    /**
     * True while a demo runs; the right softkey is ignored until it becomes false.
     */
    private boolean introAnimating;
    private Inventory introRacer;
    private String introText;
    /**
     * Types out the tutorial text at 25 characters per second, as set in initDefaults.
     */
    private DialogBox banner;

    // Modo multijugador
    private static boolean versusMode;
    private static int totalPlayers;    // Jugadores en el sector (no se reduce)
    private static int activePlayers;   // Jugadores que aun corren (se reduce)

    /**
     * Round counter, starting at 1. Winning level roundNumber - 1 raises it while it is below 6,
     * and drawStandings then names tournament roundNumber - 1 as available.
     */
    private static int roundNumber;

    /**
     * Shared game font; the banner is built on it.
     */
    private BitmapFont font;

    // Colores interpolados
    private ColorCycle pathColor;
    /**
     * Each ColorCycle gives a colour that changes with time between its two ends. pathColor is for
     * walls, lineColor for the start and finish lines, highlightColor for the selection disc
     * (recoloured per racer index in update), and accentColor for shield bars and the player's
     * result row.
     */
    private ColorCycle lineColor;
    private ColorCycle highlightColor;
    private ColorCycle accentColor;

    // Etiquetas de sector
    private String sectorLabel, lengthLabel, locationLabel;

    // -----------------------------------------------------------------

    public RaceScreen()
    {
        resetCursor();
        initDefaults();
        initBackground();
        initBarSprite();
        initMouthSprite();

        // Each cycle starts from opaque black; highlightColor gets a new pair whenever the turn
        // passes.
        pathColor      = new ColorCycle(0xFF000000, 0xFFFFFFFF);
        lineColor     = new ColorCycle(0xFF000000, 0xFFFF0000);
        highlightColor = new ColorCycle(0xFF000000, 0xFFFF0000);
        accentColor    = new ColorCycle(0xFF000000, 0xFF00FF00);
    }

    // -- Inicializacion ---

    private void initDefaults()
    {
        // The player counts, effect value, versus mode, racer list and round are static, so
        // building any screen wipes them for all instances.
        totalPlayers    = 0;
        activePlayers   = 0;
        mapKeyHeld     = false;
        resultRequested = false;
        initialized     = false;
        introAnimating  = false;
        // The font must be set before the banner, which is built from it.
        font         = Game.getFont();
        banner       = new DialogBox(font);
        introRacer   = null;
        effectValue  = 0;
        banner.charsPerSecond = 25;
        versusMode   = false;
        racers   = null;
        roundNumber = 1;
    }

    public final void startIntro()
    {
        // Setting introPlaying first makes the static collision checks skip walls and pickups for
        // the demo racer.
        introPlaying = true;
        Camera.setPosition(0, 0);
        introStep    = 0;
        exitRequested = false;
        introAnimating = false;
        finished   = false;
        introState = 0;
        resultRequested = false;
        introFrame  = 0;

        // The demo racer must exist before drawIntro draws it and before updateIntro moves it.
        createIntroRacer();

        introText = Texts.tutorialLines[introStep];

        showIntroMessage();
    }

    /**
     * Drops waypoints, walls, lanes and pickups. Until loadSector runs again, getVisibleSegments
     * returns null, so touchesTrack reports no hit. The minimap segments and the start and finish
     * lines are kept.
     */
    public final void clearTrack()
    {
        waypoints   = null;
        trackSegments  = null;
        lanes    = null;
        pickups = null;
    }

    private void showIntroMessage()
    {
        // Restarts the typed text for the current step from now. onRightSoftkey calls this after
        // each advanceIntro so the text and step match.
        introText = Texts.tutorialLines[introStep];
        banner.configure(introText, false, 40, Layout.bannerTextY, 120, 85, 0);
        banner.startAt(System.currentTimeMillis());
    }

    private void advanceIntro()
    {
        // The step is raised before the switch, so the cases are the new step. Example: from step
        // 2 a press gives step 3, which sets introState 1 and starts a demo. From step 3, step 4
        // falls to the default and only shows text.
        if(introStep<=Texts.tutorialLines.length)
        switch (++introStep)
        {
            // Pasos que incluyen una demostracion animada
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 13:
                introAnimating = true;
                introState = 1;
                introStepTime = System.currentTimeMillis();
                break;

            default:
                introState = 0;
                introAnimating  = false;
                break;
        }
    }

    public final void endIntro()
    {
        // Clears the demo racer and the tutorial flag together, since drawRacers and
        // drawShieldMeter read introRacer only while introPlaying is true.
        introRacer = null;
        introPlaying = false;
        finished  = false;
    }

    public static final boolean isIntroPlaying() { return introPlaying; }

    public static final void startTurnTimer()
    {
        // Start of the current move. updatePhysics gets the time elapsed since it, for racers and
        // the demo racer alike.
        turnStartTime = System.currentTimeMillis();
    }

    public final void resetRounds()
    {
        // Puts the round back to 1; loadGame later restores a saved round.
        roundNumber = 1;
    }

    public final void addRacer(Inventory racer)
    {
        // The list is created on the first add. The order of adds fixes each racer's index, and
        // index 0 gets special handling in getFirstRacer, assignLanes, isPlayerWinner, getReward
        // and saveGame.
        if (racers == null) racers = new Vector();

        racers.addElement(racer);
    }

    private int findActiveRacerIndex()
    {
        // Returns the last index whose playerNum is 0, or 0 when none matches. Example: playerNums
        // 1, 0, 0 give 2.
        int activeRacerIndex = 0;
        for (int i = 0; i < racers.size(); ++i)
        {
            if (((Inventory) racers.elementAt(i)).playerNum == 0) activeRacerIndex = i;
        }

        return activeRacerIndex;
    }

    public static final int getRoundNumber()
    {
        return roundNumber;
    }

    public static final void nextRound()
    {
        ++roundNumber;
    }

    public static final void setNumberOfPlayers(int count)
    {
        // Both counts start equal. Only activePlayers is lowered later, so totalPlayers keeps the
        // sector's starting count.
        totalPlayers = count;
        activePlayers = count;
        System.out.println(new StringBuffer().append("setNumberOfPlayers - Numero de jugadores : ").append(activePlayers).toString());
    }

    public static final void decrementActivePlayers()
    {
        // There is no lower bound; a count below 1 no longer matches the one-player exit test in
        // onLeftSoftkey.
        --activePlayers;
    }

    public static final int getActivePlayers()
    {
        return activePlayers;
    }

    // Cambia al juego multijugador
    public static final void setVersusMode()
    {
        versusMode = true;
    }

    // Sale del modo multijugador
    public static final void setCampaignMode()
    {
        versusMode = false;
    }

    // Verdadero si estamos en modo multijugador
    public static final boolean isVersusMode()
    {
        return versusMode;
    }

    public final void initBarSprite()
    {
        // Two-frame bar sprite. drawHud draws frame 0 once, and drawShieldMeter draws frame 1 once
        // per energy unit.
        barSprite = new SpriteAnimation(Game.getShieldbarImage());
        barSprite.setupTwoFrameWide(50, ScreenConfig.barY, false);
    }

    public final void initMouthSprite()
    {
        // Mouth animation, drawn over the portrait only while banner.draw returns true.
        mouthSprite = new SpriteAnimation(Game.getMouthImage());
        mouthSprite.setupPairAnimation(15, Layout.portraitY, true);
    }

    public final void resetRacersForRace()
    {
        // Resets every racer before a sector. Vector holds references, so the setElementAt
        // write-back stores the same object again; the other per-racer loops below follow the same
        // pattern.
        Inventory racer;
        for (int i = 0; i < racers.size(); ++i)
        {
            racer = (Inventory) racers.elementAt(i);
            racer.reset();
            racers.setElementAt(racer, i);
        }
    }

    public final void rechargeRacersShields()
    {
        // startLevel calls this only in versus mode.
        Inventory racer;
        for (int i = 0; i < racers.size(); ++i)
        {
            racer = (Inventory) racers.elementAt(i);
            racer.resetEnergy();
            racers.setElementAt(racer, i);
        }
    }

    public static final void clearRacers()
    {
        // After this, hasNoRacers is true and the next addRacer builds a fresh list.
        racers = null;
    }

    public static final boolean hasNoRacers()
    {
        boolean empty;
        if(racers == null)
        {
            empty = true;
        }
        else
        {
            empty = false;
        }

        return empty;
    }

    public final void saveGame()
    {
        // Saves the round plus only the first racer's name, money, level, direction codes and
        // skin, as one string under the key actualgame. It needs at least one racer.
        Inventory racer = getFirstRacer();
        SaveData data = new SaveData(racer.label, racer.money, roundNumber, racer.level, racer.dirCodes, racer.skin);
        GameUtils.saveString("actualgame", data.toString());
    }

    public final boolean loadGame()
    {
        SaveData data = new SaveData();
        String record = GameUtils.loadString("actualgame");
        // An empty record means nothing was saved and leaves all state unchanged. Otherwise the
        // round is restored before the racer fields.
        if(!record.equals(""))
        {
            data.parse(record);
            roundNumber = data.round;
            applySavedState(data);

            return true;
        }
        else
        {
            return false;
        }
    }

    public final void applySavedState(SaveData data)
    {
        // Maps the saved fields onto the first racer: upgrades to direction codes, stock to level
        // and shipType to skin. indexOf finds that same object at index 0, so the write-back lands
        // there.
        Inventory racer = getFirstRacer();
        racer.setDirCodes(data.upgrades);
        racer.setLevel(data.stock);
        racer.setSkin(data.shipType);
        racer.label = data.name;
        racer.money = data.money;
        this.racers.setElementAt(racer, this.racers.indexOf(racer));
    }

    public static final Inventory getFirstRacer()
    {
        // Returns null for an empty list. racers itself must not be null, or size() throws
        // NullPointerException.
        return (0 < racers.size() ? (Inventory) racers.elementAt(0) : null);
    }

    public static final void updateRacer(Inventory racer)
    {
        // Matches by label, not by object, and replaces every entry with that label, so duplicate
        // labels all become this racer.
        for (int i = 0; i < racers.size(); ++i)
        {
            if (((Inventory) racers.elementAt(i)).label.equals(racer.label))
            {
                racers.setElementAt(racer, i);
            }
        }
    }

    public final void selectCurrentRacer()
    {
        // Obtiene al vehiculo seleccionado actualmente
        selectedRacer = (Inventory) racers.elementAt(currentIndex);
        // Mode 11 makes the racer wait for input; update uses it to follow a human racer's aim
        // point.
        selectedRacer.mode = 11;
    }

    public final void loadSector()
    {
        // The steps run in a fixed order. Loading fills the waypoints, lanes and map size, and the
        // boundaries need the waypoints. The start angle needs at least two points in lane 0. The
        // segments divide by the map size, so it must be non-zero, and the lines need the
        // boundaries.
        loadSectorFile(sectorProgress);
        findSectorBoundaries();
        assignStartAngles();
        initLaneLinks();
        initBonusTiles();
        buildTrackSegments();
        createFinishLine();
        createStartLine();
        updateSectorLabels(sectorProgress);
        // Pickups exist only outside versus mode, matching checkPickups and draw, which also skip
        // them in versus.
        if(!versusMode)
        {
            spawnPickups();
        }
    }

    public final void placeRacers()
    {
        // Racers go to the first point of their lane. The turn then opens with the last playerNum
        // 0 racer, and the camera is centred on it.
        placeRacersOnLanes();
        currentIndex = findActiveRacerIndex();
        selectCurrentRacer();
        Camera.centerOn(selectedRacer.posX, selectedRacer.posY);
    }

    public final void startSector()
    {
        // Runs for each new sector. Racers are reset before lanes are chosen, since assignLanes
        // reads sectorProgress and placeRacers needs the lanes loadSector builds. fillBonusTiles
        // refills the tile table that loadSector just filled. initialized is set once the track
        // and racers are ready, and draw checks it.
        arrivedCount = 0;
        animFrame = 0;
        suspended = true;
        resultsShown = false;
        sectorResultShown = false;
        shieldShopOpen = false;
        resetRacersForRace();
        resetRacers();
        prepareRacers();
        assignLanes();
        loadSector();
        placeRacers();
        fillBonusTiles();
        initialized = true;
    }

    public final void startLevel()
    {
        initialized    = false;
        exitRequested   = false;
        levelComplete         = false;
        resultRequested   = false;
        newRoundUnlocked     = false;
        finished     = false;
        introPlaying  = false;
        effectVisible = false;
        // sectorProgress returns to 0, and prepareSectors sizes each racer's score list for this
        // level before the first sector starts.
        sectorProgress  = 0;
        if(versusMode)
        {
            // Versus play recharges the racers' shields at every level start.
            rechargeRacersShields();
        }
        prepareSectors();
        clearTrack();
        startSector();
    }

    // -- Modo historia ---

    // Crea el vehiculo que muestra las lineas de tutorial
    private void createIntroRacer()
    {
        // The only racer drawRacers draws while the tutorial plays.
        introRacer = new Inventory(40, Layout.introRacerY, 0, 0, 0, Texts.playerLabels[0], 1000);
    }

    // Verdadero cuando se han corrido todos los sectores del nivel
    private boolean isLevelComplete()
    {
        // In versus mode a level is one sector, so the arrival that ends the sector ends the
        // level. Campaign example: with 3 sectors, sectorProgress reaches 3 after the third sector
        // and this returns true.
        if(!versusMode)
        {
            if (sectorProgress < Layout.sectorsPerLevel[level]) return false;
        }
        return true;
    }

    private boolean isNewestLevel()
    {
        // Example: roundNumber 3 makes level 2 the newest.
        if(level == roundNumber - 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private void createFinishLine()
    {
        // Static so crossesFinishLine can reach it; the endpoint indices come from
        // findSectorBoundaries.
        Marker first = (Marker) waypoints.elementAt(firstGroupEnd);
        int x1 = first.posX;
        int y1 = first.posY;
        Marker last = (Marker) waypoints.elementAt(lastIndex);
        int x2 = last.posX;
        int y2 = last.posY;
        finishLine = new Segment(x1, y1, x2, y2);
    }

    private void createStartLine()
    {
        Marker first = (Marker) waypoints.elementAt(firstGroupStart);
        int x1 = first.posX;
        int y1 = first.posY;
        Marker last = (Marker) waypoints.elementAt(secondGroupStart);
        int x2 = last.posX;
        int y2 = last.posY;
        startLine = new Segment(x1, y1, x2, y2);
    }

    private void updateSectorLabels(int sector_index)
    {
        // Circuit numbers are 1-based while the Texts arrays are 0-based. Example: circuit 2 reads
        // entry 1 of the names, lengths and locations.
        int sector_letter_texts;
        if(!versusMode)
        {
            sector_letter_texts = Layout.sectorCircuits[level][sector_index];
        }
        else
        {
            sector_letter_texts = versusCircuit;
        }

        sectorLabel = new StringBuffer().append("SECT. ").append(Texts.circuitNames[sector_letter_texts - 1]).toString();
        lengthLabel = new StringBuffer().append("LENGTH : ").append(Texts.circuitLengths[sector_letter_texts - 1]).append(" ").append("PARSECS").toString();
        locationLabel = new StringBuffer().append("LOCATION : ").append(Texts.circuitLocations[sector_letter_texts - 1]).toString();
    }

    // Salta al siguiente corredor que siga en el sector

    public final void nextRacer()
    {
        // tick runs on the outgoing racer before the index moves; the results panel lists
        // tickCount under TURNS. selectedRacer is not changed here, so callers must call
        // selectCurrentRacer afterwards.
        selectedRacer.tick();

        currentIndex = (currentIndex + 1) % racers.size();
        // Skips racers in mode 13, which have already finished the sector. At least one racer
        // must be in another state or the search never ends.
        for(Inventory racer = (Inventory)racers.elementAt(currentIndex); racer.mode == 13; racer = (Inventory)racers.elementAt(currentIndex))
        {
            currentIndex = (currentIndex + 1) % racers.size();
        }
    }

    public final void mapKeyPressed()
    {
        mapKeyHeld = true;
        // Delays the first minimap marker blink by 200 ms from the press.
        lastBlinkTime = System.currentTimeMillis();
    }

    public final void mapKeyReleased()
    {
        mapKeyHeld = false;
    }

    // -- Tienda del escudo ---

    // Compra un nivel de escudo
    private void buyShield()
    {
        // Price item 9 is the shield charge. Nothing is bought when money is short or the shield
        // is full. Example: 100 money against a price of 150 changes nothing.
        if (selectedRacer.money < selectedRacer.getPrice(9) || selectedRacer.isFull()) return;

        selectedRacer.gainEnergy();
        selectedRacer.addMoney(-selectedRacer.getPrice(9));
    }

    /**
     * Resets the selection cursor to the center.
     */
    public final void resetCursor()
    {
        // Row 2, column 2 is the centre of the 5 by 5 grid.
        selectedRow = 2;
        selectedCol = 2;
    }

    /**
     * Returns true if the grid position is valid.
     */
    private boolean isTileValid(int row, int col)
    {
        // Cells holding -1 are holes. Callers must range-check row and col first, as the move
        // methods do through the short-circuit ||.
        if (Layout.tileGrid[row][col] != -1)
        {
            return true;
        }
        return false;
    }

    public final void moveUp()
    {
        if(!introPlaying)
        {
            // All four move methods follow one rule. If the step leaves the grid or lands on a
            // hole, the other coordinate shifts one cell toward the centre (below 2 goes up, 2 or
            // above goes down). The move is kept only when the stepped coordinate is still on the
            // grid. Example: at row 1, col 0 with a hole at row 0, col 0, moving up lands on row
            // 0, col 1.
            int nextRow = this.selectedRow - 1;
            int nextCol = this.selectedCol;

            if(nextRow < 0 || !(this.isTileValid(nextRow, nextCol)))
            {
                if(this.selectedCol < 2)
                {
                    ++nextCol;
                }
                else
                {
                    --nextCol;
                }
            }

            if(nextRow >= 0)
            {
                this.selectedRow = nextRow;
                this.selectedCol = nextCol;
            }

            // The tile under the cursor is applied even when the cursor did not move.
            this.selectedRacer.state = this.getTile(this.selectedRow, this.selectedCol);
            this.selectedRacer.applyState();
        }

    }

    public final void moveDown()
    {
        if(!introPlaying)
        {
            int nextRow = this.selectedRow + 1;
            int nextCol = this.selectedCol;

            // Row 5 is past the bottom of the grid; in that case the column shift is dropped along
            // with the move.
            if(nextRow >= 5 || !(this.isTileValid(nextRow, nextCol)))
            {
                if(this.selectedCol < 2)
                {
                    ++nextCol;
                }
                else
                {
                    --nextCol;
                }
            }

            if(nextRow < 5)
            {
                this.selectedRow = nextRow;
                this.selectedCol = nextCol;
            }

            this.selectedRacer.state = this.getTile(this.selectedRow, this.selectedCol);
            this.selectedRacer.applyState();
        }
    }

    public final void moveLeft()
    {
        if(!introPlaying)
        {
            int nextRow = this.selectedRow;
            int nextCol = this.selectedCol - 1;
            if(nextCol < 0 || !(this.isTileValid(nextRow, nextCol)))
            {
                if(this.selectedRow < 2)
                {
                    ++nextRow;
                }
                else
                {
                    --nextRow;
                }
            }

            if(nextCol >= 0)
            {
                this.selectedRow = nextRow;
                this.selectedCol = nextCol;
            }

            this.selectedRacer.state = this.getTile(this.selectedRow, this.selectedCol);
            this.selectedRacer.applyState();
        }

    }

    public final void moveRight()
    {
        if(!introPlaying)
        {
            int nextRow = this.selectedRow;
            int nextCol = this.selectedCol + 1;
            // Testing selectedRow is the same as testing nextRow here, because the row only
            // changes after this test.
            if(nextCol >= 5 || !(this.isTileValid(this.selectedRow, nextCol)))
            {
                if(this.selectedRow < 2)
                {
                    ++nextRow;
                }
                else
                {
                    --nextRow;
                }
            }

            if(nextCol < 5)
            {
                this.selectedRow = nextRow;
                this.selectedCol = nextCol;
            }

            this.selectedRacer.state = this.getTile(this.selectedRow, this.selectedCol);
            this.selectedRacer.applyState();
        }

    }

    // Tecla izquierda: continuar, volver o lanzar el movimiento
    public final void onLeftSoftkey()
    {
        // During tutorial: end tutorial
        if (introPlaying)
        {
            finished = true;
            return;
        }

        if (!selectedRacer.alive)
        {
            // A destroyed racer first gets mode 14; the versus branch below replaces it with 13,
            // the finished mode.
            selectedRacer.mode = 14;
            // In a three-player versus race, a destroyed racer is scored 0 and dropped from the
            // rotation while others remain; when the other two have both arrived, the sector ends
            // with their results. Otherwise, and on the results, the race ends.
            if (versusMode && totalPlayers == 3 && activePlayers > 1 && !resultsShown) {
                selectedRacer.setScore(0, 0);
                selectedRacer.mode = 13;
                racers.setElementAt(selectedRacer, currentIndex);
                // Example with three racers: two earlier arrivals each found someone still racing,
                // so arrivedCount is 2, which equals totalPlayers - 1.
                if (arrivedCount == totalPlayers - 1) {
                    levelComplete = true;
                    sectorResultShown = true;
                    resultsShown = true;
                    selectedRacer = getFirstRacer();
                    return;
                }
                // Otherwise the turn passes straight to the next racer not in mode 13, with no
                // camera pan.
                nextRacer();
                selectCurrentRacer();
                return;
            }
            exitRequested = true;
            return;
        }

        // With one active player counted, the left key leaves the race.
        if (activePlayers == 1)
        {
            exitRequested = true;
            return;
        }

        // The first press after startSector only closes the suspended minimap.
        if (suspended)
        {
            suspended = false;
            return;
        }

        if (levelComplete)
        {
            if (versusMode) exitRequested = true;
            else resultRequested = true;
        }
        else
        {
            // On the results pages, leaving the shop writes the first racer back by label.
            // Otherwise the next sector starts, and startSector itself clears resultsShown.
            if (resultsShown)
            {
                if (shieldShopOpen)
                {
                    updateRacer(selectedRacer);
                    shieldShopOpen = false;
                }
                else
                {
                    startSector();
                    resultsShown = false;
                }
            }
            else
            {
                // A playerNum 1 racer is a computer racer and follows its lane. Any other racer
                // launches along its chosen aim and enters mode 12, the moving state update
                // advances, with the move timer restarted.
                if (selectedRacer.playerNum == 1) moveAlongLane();
                else
                {
                    selectedRacer.clearFlags();
                    selectedRacer.startRun();
                    selectedRacer.mode = 12;
                    startTurnTimer();
                }
            }
        }
    }

    // -- Loop de juego principal ---

    // Tecla derecha: avanzar el tutorial, abrir la tienda o comprar
    public final void onRightSoftkey()
    {
        if (introPlaying)
        {
            // Key presses are ignored while a demo runs.
            if (introAnimating) return;

            // The last tutorial line ends the tutorial instead of advancing.
            if (introStep == Texts.tutorialLines.length - 1)
            {
                finished = true;
            }
            else
            {
                advanceIntro();
                showIntroMessage();
                // Runs one intro update at once so a new demo applies its first tile straight
                // away.
                updateIntro();
            }
            return;
        }

        // From the sector panel, versus leaves the race, while campaign moves on to the standings,
        // which draw when sectorResultShown is false.
        if (sectorResultShown)
        {
            sectorResultShown = false;

            if (versusMode)
            {
                exitRequested = true;
            }
            else
            {
                resultsShown = true;
            }
            return;
        }

        // In the shop the key buys. On the standings it opens the shop for the first racer unless
        // the level is over. During play it asks for the menu.
        if (shieldShopOpen) buyShield();
        else if (resultsShown)
        {
            if (levelComplete) shieldShopOpen = false;
            else
            {
                shieldShopOpen = true;
                selectedRacer = getFirstRacer();
            }
        }
        else
        {
            menuRequested = true;
        }
    }

    public final void clearMenuRequest()
    {
        menuRequested = false;
    }

    private void prepareRacers()
    {
        Inventory racer;
        for (int i = 0; i < racers.size(); ++i)
        {
            racer = (Inventory) racers.elementAt(i);
            racer.clearFlags();
            racers.setElementAt(racer, i);
        }
    }

    private void resetRacers()
    {
        Inventory racer;
        for (int i = 0; i < racers.size(); ++i)
        {
            racer = (Inventory) racers.elementAt(i);
            racer.resetTimer();
            racers.setElementAt(racer, i);
        }
    }

    private int getTile(int row, int col)
    {
        return Layout.tileGrid[row][col];
    }

    private int getPointsForPlace(int place)
    {
        // Places pay 10, 8 and 6 points; places beyond third also get 6.
        switch(place)
        {
            case 1:
            {
                return 10;
            }
            case 2:
            {
                return 8;
            }
            case 3:
            {
                return 6;
            }
            default:
            {
                return 6;
            }
        }
    }

    // Se llama cuando el vehiculo seleccionado cruza la meta
    private void onRacerArrived()
    {
        // Solo se procesa una llegada por corredor
        if(selectedRacer.rank == -1)
        {
            selectedRacer.rank = this.arrivedCount + 1; // Puesto de llegada en el sector
            // The score is stored under the sector being run, before sectorProgress moves on.
            selectedRacer.setScore(this.getPointsForPlace(this.arrivedCount + 1), this.sectorProgress);
            selectedRacer.mode = 13; // Finished moving
            // The sector ends when every racer still alive has arrived; racers that were destroyed
            // are not waited for, and one destroyed on its arriving move is counted once.
            boolean waiting = false;
            for(int i = 0; i < racers.size(); ++i)
            {
                Inventory racer = (Inventory)racers.elementAt(i);
                if(racer.alive && racer.mode != 13) waiting = true;
            }
            // Example with three live racers: the first arrival gets place 1, 10 points and
            // arrivedCount 1. The second gets place 2, 8 points and arrivedCount 2. The third gets
            // place 3 and 6 points, finds nobody waiting, and ends the sector without raising
            // arrivedCount.
            if(waiting)
            {
                ++this.arrivedCount;
            }
            else
            {
                ++this.sectorProgress; // siguiente sector
                if(this.isLevelComplete())
                {
                    this.levelComplete = true;

                    this.sectorResultShown = true; // enseñar puntuación del sector
                    this.resultsShown = true;
                    this.shieldShopOpen = false;
                    if(!versusMode)
                    {
                        // In campaign, ranks become tournament places by total score; in versus,
                        // each rank stays the sector finish place.
                        this.assignRanks();
                    }

                    // The player wins when racer 0 holds rank 1 after that step.
                    if(isPlayerWinner())
                    {
                        if(isNewestLevel() && roundNumber < 6)
                        {
                            // Desbloquea el siguiente nivel
                            this.nextRound();
                            this.newRoundUnlocked = true;
                        }
                    }

                    if(!versusMode)
                    {
                        // Saved after any unlock, so the stored round includes it.
                        saveGame();
                    }
                }
                else
                {
                    this.sectorResultShown = true;
                    this.resultsShown = true;
                }

                // Results and shop work on the first racer from here on.
                this.selectedRacer = getFirstRacer();
            }
        }
    }

    // Asigna los puestos segun la puntuacion total

    private void assignRanks()
    {
        // Three passes pick the highest total, the next highest and the rest. Comparisons are
        // strict and start from 0, so ties keep the lower index, and if all totals are 0, best and
        // second both stay at index 0. Example: totals 18, 24, 16 give racer 1 rank 1, racer 0
        // rank 2 and racer 2 rank 3.
        int bestScore = 0;
        int thirdIndex = 0;
        int secondIndex = 0;
        int bestIndex = 0;

        Inventory racer;
        int i;

        for (i = 0; i < racers.size(); ++i)
        {
            racer = (Inventory) racers.elementAt(i);
            if (racer.totalScore() > bestScore)
            {
                bestScore = racer.totalScore();
                bestIndex = i;
            }
        }

        int secondScore = 0;
        for (i = 0; i < racers.size(); ++i)
        {
            if (i != bestIndex)
            {
                racer = (Inventory) racers.elementAt(i);
                if (racer.totalScore() > secondScore)
                {
                    secondScore = racer.totalScore();
                    secondIndex = i;
                }
            }
        }

        // thirdIndex becomes the last index that is neither of the first two, so with more than
        // three racers only one more is ranked.
        for (i = 0; i < racers.size(); ++i)
        {
            if (i != bestIndex && i != secondIndex)
            {
                thirdIndex = i;
            }
        }

        racer = (Inventory) racers.elementAt(bestIndex);
        racer.rank = 1;
        // Rewards come from columns 0, 1 and 2 of Layout.rewards for this level.
        racer.addMoney(Layout.rewards[level][0]);
        racers.setElementAt(racer, bestIndex);

        racer = (Inventory) racers.elementAt(secondIndex);
        racer.rank = 2;
        racer.addMoney(Layout.rewards[level][1]);
        racers.setElementAt(racer, secondIndex);

        racer = (Inventory) racers.elementAt(thirdIndex);
        racer.rank = 3;
        racer.addMoney(Layout.rewards[level][2]);
        racers.setElementAt(racer, thirdIndex);
    }

    // Prepara a todos los corredores para los sectores del nivel
    private void prepareSectors()
    {
        Inventory racer;
        for (int i = 0; i < racers.size(); ++i)
        {
            racer = (Inventory) racers.elementAt(i);
            // Each racer's score list gets one slot per sector of this level.
            racer.initScores(Layout.sectorsPerLevel[level]);
            racers.setElementAt(racer, i);
        }
    }

    // Encuentra al siguiente corredor que no ha terminado el sector
    private int findNextRacerIndex()
    {
        // Uses the same skip as nextRacer but only computes the index, so the camera heads to the
        // racer nextRacer will pick. It too needs at least one racer outside mode 13.
        int index = (this.currentIndex + 1) % this.racers.size();
        for(Inventory racer = (Inventory)this.racers.elementAt(index); racer.mode == 13; racer = (Inventory)this.racers.elementAt(index))
        {
            index = (index + 1) % this.racers.size();
        }

        return index;
    }

    // Prepara el movimiento de camara hacia el siguiente corredor

    private void startCameraMove()
    {
        Inventory racer = (Inventory) racers.elementAt(findNextRacerIndex());
        int centerX = Camera.getCenterX();
        int centerY = Camera.getCenterY();
        int targetX;
        int targetY;
        // A human racer is framed on its aim point (head), a computer racer on its ship.
        if(racer.playerNum == 0)
        {
            targetX = racer.getHeadX();
            targetY = racer.getHeadY();
        }
        else
        {
            targetX = racer.posX;
            targetY = racer.posY;
        }

        deltaX = targetX - centerX;
        deltaY = targetY - centerY;
        int distanceSq = deltaX * deltaX + deltaY * deltaY;
        // Pan time grows with distance: under 40 px takes 250 ms, under 100 px 500 ms, under 200
        // px 1 s, and anything else 1.5 s. Example: a delta of 30, 40 gives 2500, so 500 ms.
        if(distanceSq >= 0 && distanceSq < 1600)
        {
            moveDuration = 250L;
        }
        else if(distanceSq >= 1600 && distanceSq < 10000)
        {
            moveDuration = 500L;
        }
        else if(distanceSq >= 10000 && distanceSq < 40000)
        {
            moveDuration = 1000L;
        }
        else
        {
            moveDuration = 1500L;
        }

        originX = centerX;
        originY = centerY;
    }

    // Actualiza la animacion del movimiento

    public final void update()
    {
        // While the racer is moving (mode 12) and no overlay is up, physics runs on the time since
        // the turn started and the camera follows the ship.
        if(selectedRacer.mode == 12 && !resultsShown)
        {
            selectedRacer.updatePhysics(System.currentTimeMillis() - turnStartTime);
            Camera.centerOn(selectedRacer.posX, selectedRacer.posY);
            if(crossesFinishLine(selectedRacer))
            {
                onRacerArrived();
                // Returns at once when the arrival opened results, because selectedRacer now
                // refers to the first racer and must not be written at currentIndex.
                if(resultsShown)return;
            }
            racers.setElementAt(selectedRacer, currentIndex);

            // Mode 10 marks the move as finished. The pan toward the next racer starts only from
            // this point.
            if(selectedRacer.mode == 10)
            {
                moveStartTime = System.currentTimeMillis();
                startCameraMove();
            }
        }
        else if((selectedRacer.mode == 10 || selectedRacer.mode == 13) && !resultsShown)
        {
            long elapsed = System.currentTimeMillis() - moveStartTime;
            // Nothing happens until at least 1 ms has passed.
            if(elapsed > 0L)
            {
                if(elapsed < moveDuration)
                {
                    // Linear pan in FixedMath fixed point: progress = elapsed / duration, and
                    // centre = origin + delta * progress, rounded. Example: delta 100, duration
                    // 500 and elapsed 250 give progress one half and a centre 50 px along.
                    int progress = FixedMath.divFixed(FixedMath.toFixed((int)elapsed), FixedMath.toFixed((int)moveDuration));
                    int offsetX = FixedMath.mulFixed(FixedMath.toFixed(deltaX), progress);
                    int offsetY = FixedMath.mulFixed(FixedMath.toFixed(deltaY), progress);
                    dragX = FixedMath.roundFixed(FixedMath.addFixed(offsetX, FixedMath.toFixed(originX)));
                    dragY = FixedMath.roundFixed(FixedMath.addFixed(offsetY, FixedMath.toFixed(originY)));
                    Camera.centerOn(dragX, dragY);
                }
                else
                {
                    nextRacer();
                    selectCurrentRacer();
                    // Selection disc colour for the new index: 0 is yellow, 1 red, 2 cyan; other
                    // indexes keep the previous colour.
                    switch(currentIndex)
                    {
                        case 0:
                            highlightColor.setColors(0xFF000000, 0xFFFFFF00);
                            break;
                        case 1:
                            highlightColor.setColors(0xFF000000, 0xFFFF0000);
                            break;
                        case 2:
                            highlightColor.setColors(0xFF000000, 0xFF00FFFF);
                            break;
                        default:
                    }

                    // A computer racer (playerNum 1) starts its move at once, as if the left softkey
                    // had been pressed.
                    if(selectedRacer.playerNum == 1)
                    {
                        onLeftSoftkey();
                    }
                }
            }
        }
        else if(selectedRacer.playerNum == 0 && selectedRacer.mode == 11)
        {
            // While a human player is still choosing (mode 11), the camera follows the aim target
            // instead of the ship.
            Camera.centerOn(selectedRacer.getHeadX(), selectedRacer.getHeadY());
        }
    }

    // Reparte tres premios en puntos al azar del primer carril
    private void spawnPickups()
    {
        // Each of the three pickups is worth a multiple of 20 and sits on a random point of lane
        // 0; two can share a point.
        pickups   = new Vector();
        int laneSize = lanes[0].size();

        for(int i = 0; i < 3; ++i)
        {
            int value = GameUtils.randomUpTo(21) * 20;
            int pointIndex = GameUtils.randomBelow(laneSize);
            Point point = (Point)lanes[0].elementAt(pointIndex);
            int x = point.x;
            int y = point.y;
            Pickup pickup = new Pickup(x, y, value);
            pickup.activate();
            pickups.addElement(pickup);
        }

    }

    private void moveAlongLane()
    {
        // Aims at the racer's current lane point and starts the move. Past the end of the lane
        // nothing happens and the racer keeps its mode.
        int pointIndex = selectedRacer.lanePoint;
        int lane = selectedRacer.lane;
        if(pointIndex < lanes[lane].size())
        {
            Point point = (Point)lanes[lane].elementAt(pointIndex);
            int x = point.x;
            int y = point.y;
            selectedRacer.resetTimer();
            selectedRacer.setTarget(x, y);
            selectedRacer.steerToTarget();
            selectedRacer.updateFacing();
            selectedRacer.mode = 12;
            startTurnTimer();
        }

    }

    private void initBackground()
    {
        backgroundSprite = new SpriteAnimation(Game.getStarsImage());
        backgroundSprite.loop = false;
    }

    private void initBonusTiles()
    {
        // 250 rows; fillBonusTiles fills rows until its budget runs out and leaves the rest
        // untouched.
        tileData = new int[250][][];
        fillBonusTiles();
    }

    // Rellena la tabla de casillas con valores aleatorios
    private void fillBonusTiles()
    {
        // Budget of 600 entries across at most 250 rows. Each row takes a count from pickWeighted
        // over two equal weights, and each entry is a position below 200 and a kind below 5. The
        // last row may take the budget below 0, which just stops the loop.
        int remaining = 600;
        int[] weights = createDefaultCounts();

        for(int i = 0; i < 250 && remaining > 0; ++i)
        {
            int count = GameUtils.pickWeighted(weights);
            remaining -= count;
            tileData[i] = new int[count][2];

            for(int j = 0; j < count; ++j)
            {
                int kind = GameUtils.randomBelow(5);
                int position = GameUtils.randomBelow(200);
                tileData[i][j][0] = position;
                tileData[i][j][1] = kind;
            }
        }

    }

    private int[] createDefaultCounts()
    {
        // Two equal weights of 1.
        int[] counts = new int[2];

        for(int i = 0; i < counts.length; ++i)
        {
            counts[i] = 1;
        }

        return counts;
    }

    private void buildTrackSegments()
    {
        trackSegments     = new Vector();
        miniMapSegments = new Vector();

        Segment segment = null;
        Segment miniSegment = null;
        // Scale factors in thousandths: scaleX maps the map width onto 100 minimap pixels, and
        // scaleY maps the height onto Layout.miniMapHeight. Example: mapWidth 1000 gives scaleX
        // 100, so x 500 becomes 50. Because of integer division, a map wider than 100000 gives 0.
        int scaleX = 100000 / this.mapWidth;
        int scaleY = Layout.miniMapHeight * 1000 / this.mapHeight;

        for(int i = 0; i < waypoints.size() - 1; ++i)
        {
            Marker from = (Marker)this.waypoints.elementAt(i);
            Marker to = (Marker)this.waypoints.elementAt(i + 1);
            // A pair spanning two groups builds no new segment, so the previous pair's segments
            // are added again. No wall ever joins two groups, and both lists stay at one entry per
            // pair.
            if(from.group == to.group)
            {
                segment = new Segment(from.posX, from.posY, to.posX, to.posY);
                miniSegment = new Segment(from.posX * scaleX / 1000, from.posY * scaleY / 1000, to.posX * scaleX / 1000, to.posY * scaleY / 1000);
            }

            trackSegments.addElement(segment);
            miniMapSegments.addElement(miniSegment);
        }

    }

    // Coloca a cada vehiculo en el primer punto de su carril
    private void placeRacersOnLanes()
    {
        for(int i = 0; i < racers.size(); ++i)
        {
            Inventory racer = (Inventory)racers.elementAt(i);
            Point start = (Point)lanes[racer.lane].elementAt(0);
            laneStartX = start.x;
            laneStartY = start.y;
            racer.setPosX(laneStartX);
            racer.setPosY(laneStartY);
            racers.setElementAt(racer, i);
        }

    }

    private void loadSectorFile(int sector_index)
    {
        // Campaign reads the circuit number from the level's sector table, and versus uses
        // versusCircuit; the file is circuito<number>.txt. The three-slot lane array is made
        // before parsing, since parseTrack fills it.
        int sector_file_name;
        if(!versusMode)
        {
            sector_file_name = Layout.sectorCircuits[level][sector_index];
        }
        else
        {
            sector_file_name = versusCircuit;
        }

        waypoints   = new Vector();
        lanes    = new Vector[3];
        String fileName = new StringBuffer().append("circuito").append(sector_file_name).append(".txt").toString();
        byte[] rawData = ResourceManager.getInstance().readBytes(fileName);
        // Decodes with the platform default charset.
        String sectorText = new String(rawData);
        this.parseTrack(sectorText);
    }

    private void findSectorBoundaries()
    {
        // The loop overwrites the boundary at each group change, so the last change wins. Example:
        // groups 0, 0, 0, 1, 1 give firstGroupEnd 2, secondGroupStart 3 and lastIndex 4. With one
        // group, both keep their previous values.
        firstGroupStart = 0;

        for(int i = 0; i < waypoints.size() - 1; ++i)
        {
            Marker current = (Marker)waypoints.elementAt(i);
            Marker next = (Marker)waypoints.elementAt(i + 1);
            if(current.group != next.group)
            {
                firstGroupEnd = i;
                secondGroupStart = i + 1;
            }
        }

        // The finish line runs from the end of the first group to the last marker. The start line
        // runs from marker 0 to the start of the second group.
        lastIndex = waypoints.size() - 1;
    }

    private void initLaneLinks()
    {
        // Each lane point i links only to i + 1; the last point's slot is left null.
        nextLinks = new int[3][][];

        for(int lane = 0; lane < 3; ++lane)
        {
            int size = lanes[lane].size();
            nextLinks[lane] = new int[size][];

            for(int i = 0; i < size - 1; ++i)
            {
                nextLinks[lane][i] = new int[1];
                nextLinks[lane][i][0] = i + 1;
            }
        }

    }

    // Lee el fichero del circuito: cabecera y tres carriles separados por '/'

    private int parseTrack(String data)
    {
        // Format: a header, then three lanes, separated by '/'. Returns -1 for empty input, -2 if
        // reading tokens throws, and 0 otherwise. Each lane Vector is created just before it is
        // parsed, so lanes after a failure stay null.
        int lane = 0;

        if (data == null || data.length() == 0) return -1;

        DelimitedTokens toks = new DelimitedTokens(data, '/');

        try
        {
            parseTrackHeader(toks.nextToken());
            for(; lane < 3; ++lane)
            {
                lanes[lane] = new Vector();
                parseLane(toks.nextToken(), lane);
            }

        }
        catch(Exception e)
        {
            return -2;
        }

        return 0;
    }

    private void parseTrackHeader(String data)
    {
        if (data == null || data.length() == 0) return;

        // Header sections are split by '@': first the map size, then one section per waypoint
        // group, numbered from 0. An exception stops parsing but keeps what was already read.
        DelimitedTokens t = new DelimitedTokens(data, '@');

        try
        {
            int group = 0;
            parseMapSize(t.nextToken());
            while(t.hasMoreTokens())
            {
                parseWaypoints(t.nextToken(), group);
                ++group;
            }
        }
        catch(Exception e)
        {
        }
    }

    private void parseLane(String data, int laneIndex)
    {
        if (data == null || data.length() == 0) return;

        // Lane points are x#y pairs; parsing stops at the first bad number and keeps the earlier
        // points.
        DelimitedTokens tokens = new DelimitedTokens(data, '#');

        try
        {
            while(tokens.hasMoreTokens())
            {
                int x = Integer.parseInt(tokens.nextToken());
                int y = Integer.parseInt(tokens.nextToken());
                Point point = new Point(x, y, 0);
                lanes[laneIndex].addElement(point);
            }
        }
        catch(Exception e)
        {
        }
    }

    private void parseMapSize(String data)
    {
        if (data == null || data.length() == 0) return;

        // Reads x#y pairs and keeps the last pair as width and height.
        DelimitedTokens tokens = new DelimitedTokens(data, '#');

        try
        {
            while(tokens.hasMoreTokens())
            {
                mapWidth = Integer.parseInt(tokens.nextToken());
                mapHeight = Integer.parseInt(tokens.nextToken());
            }
        }
        catch(Exception e)
        {
        }
    }

    private void parseWaypoints(String data, int group)
    {
        if (data == null || data.length() == 0) return;

        // Waypoints are x#y pairs tagged with this section's group.
        DelimitedTokens tokens = new DelimitedTokens(data, '#');

        try
        {
            while(tokens.hasMoreTokens())
            {
                int x = Integer.parseInt(tokens.nextToken());
                int y = Integer.parseInt(tokens.nextToken());
                Marker marker = new Marker(x, y, group);
                waypoints.addElement(marker);
            }
        }
        catch(Exception e)
        {
        }
    }

    private void assignStartAngles()
    {
        // The start heading comes from the first two points of lane 0, in 45-degree steps, with y
        // growing downward so a smaller y is up. Example: from (10, 50) to (20, 40) gives 45. A
        // vertical step counts as the right side, so straight up is 45 and straight down is 315.
        // Every racer gets the same angle.
        Point first = (Point) lanes[0].elementAt(0);
        Point second = (Point) lanes[0].elementAt(1);

        final int ax= first.x;
        final int ay= first.y;
        final int bx= second.x;
        final int by= second.y;

        int angle;

        if(bx < ax)
        {
            if(by < ay) angle=135; // arriba-izq
            else if(by > ay) angle=225; // abajo-izq
            else angle=180; // izq
        }
        else
        {
            if(by < ay) angle=45; // arriba-der
            else if(by > ay) angle=315; // abajo-der
            else angle=0; // der
        }

        Inventory racer;
        for(int i = 0; i < racers.size(); ++i)
        {
            racer = (Inventory) racers.elementAt(i);
            racer.snapAngle = angle;
            racers.setElementAt(racer, i);
        }

    }

    // Avanza la demostracion animada del tutorial
    public final void updateIntro()
    {
        // State 1 shows the demo's first tile and state 2 its second, each for just over 2 s, and
        // introFrame moves on after state 2. Steps 3, 5, 9 and 10 end there; the other demo steps
        // then launch the racer and stay in state 3 until it arrives.
        switch (introState)
        {
            case 1:
            {
                introRacer.mode = 11;
                introRacer.state = Layout.introTiles[introFrame][0];
                introRacer.applyState();
                if(System.currentTimeMillis() - introStepTime > 2000L)
                {
                    introStepTime = System.currentTimeMillis();
                    ++introState;
                }
            }
            break;
            case 2:
            {
                introRacer.state = Layout.introTiles[introFrame][1];
                introRacer.applyState();
                if(System.currentTimeMillis() - introStepTime > 2000L)
                {
                    if(introStep == 3 || introStep == 9 || introStep == 10 || introStep == 5)
                    {
                        introState = 0;
                        introAnimating = false;
                    }
                    else
                    {
                        introRacer.resetTimer();
                        introRacer.clearFlags();
                        introRacer.startRun();
                        introRacer.mode = 12;

                        ++introState;
                        startTurnTimer();
                    }

                    ++introFrame;
                    introStepTime = System.currentTimeMillis();
                }
            }
            break;
            case 3:
            {
                if(System.currentTimeMillis() - introStepTime <= 0L) break;
                introRacer.updatePhysics(System.currentTimeMillis() - turnStartTime);
                if(introRacer.arrived)
                {
                    introState = 0;
                    introAnimating = false;
                }
            }
            break;
            default:
            break;
        }

    }

    public final void resume()
    {
        // Same effect as the first left key press after startSector.
        suspended = false;
    }

    private void drawLines(Graphics graphics, int camX, int camY)
    {
        // drawTrackSegments sets the colour before this call.
        startLine.draw(graphics, camX, camY);
        finishLine.draw(graphics, camX, camY);
    }

    private void drawSelection(Graphics graphics, int camX, int camY)
    {
        if(selectedRacer.alive)
        {
            graphics.setColor(highlightColor.colorAt(System.currentTimeMillis()));
            BaseCanvas.resetClip(graphics);
            // A 20-pixel disc centred on the racer in screen space. drawRacers draws it before the
            // racer, so it sits beneath.
            graphics.fillArc(selectedRacer.posX - camX - 10, selectedRacer.posY - camY - 10, 20, 20, 0, 360);
        }

    }

    private void drawResults(Graphics graphics)
    {
        BaseCanvas.resetClip(graphics);
        Game.fillBackground(graphics,0xFF004D00);

        if (sectorResultShown) drawResultsPanel(graphics);
        else drawStandings(graphics);
    }

    private void drawShieldBars(Graphics graphics)
    {
        BaseCanvas.resetClip(graphics);
        graphics.setColor(accentColor.colorAt(System.currentTimeMillis()));
        // One 5-pixel slot per possible energy unit, 8 px apart from x 10, filled up to the
        // current energy. Example: maxEnergy 4 and energy 2 give filled slots at 10 and 18 and
        // outlines at 26 and 34.
        int x = 10;
        int y = Layout.shieldBarY;

        for(int i = 0; i < selectedRacer.maxEnergy(); ++i)
        {
            if(i < selectedRacer.energy)
            {
                graphics.fillRect(x, y, 5, Layout.shieldBarHeight);
            }
            else
            {
                graphics.drawRect(x, y, 5, Layout.shieldBarHeight);
            }

            x = 10 + ((i + 1) << 3);
        }

    }

    // Devuelve el nombre del jugador con mayor puntuacion

    private String getLeaderName()
    {
        // Strict comparison from 0, so ties go to the lower index and all-zero totals give index
        // 0.
        int bestScore = 0;
        int bestIndex = 0;

        Inventory racer;
        int i;
        for(i = 0; i < racers.size(); ++i)
        {
            racer = (Inventory)racers.elementAt(i);
            if(racer.totalScore() > bestScore)
            {
                bestScore = racer.totalScore();
                bestIndex = i;
            }
        }

        // The name comes from Texts.playerLabels by position, not from the racer's own name field.
        return Texts.playerLabels[bestIndex];
    }

    private void drawResultsPanel(Graphics graphics)
    {
        BitmapFont panelFont = Game.getFont();
        panelFont.drawText("SECTOR RESULT", graphics, 10, Layout.titleY);
        panelFont.drawText("PLAYER", graphics, 40, Layout.playerHeaderY);
        panelFont.drawText("TURNS", graphics, 110, Layout.turnsHeaderY);
        int rowY = Layout.resultRowY;

        // One row per racer showing rank, label and turn count. In campaign, a box at a fixed
        // Layout position marks the first row.
        for(int i = 0; i < racers.size(); ++i)
        {
            if(i == 0 && !versusMode)
            {
                graphics.setColor(accentColor.colorAt(System.currentTimeMillis()));
                graphics.drawRect(5, Layout.highlightY, 150, Layout.highlightHeight);
            }

            Inventory racer = (Inventory)racers.elementAt(i);
            panelFont.drawText(new StringBuffer().append("").append(racer.rank).toString(), graphics, 10, rowY);
            panelFont.drawText(racer.label, graphics, 50, rowY);
            panelFont.drawText(new StringBuffer().append("").append(racer.tickCount).toString(), graphics, 120, rowY);
            rowY += Layout.resultRowStep;
        }

        // The credits show selectedRacer, which is the first racer once results are up.
        if(!versusMode)
        {
            panelFont.drawText("CREDITS", graphics, 10, Layout.creditsY);
            panelFont.drawText(new StringBuffer().append("BEFORE :  ").append(selectedRacer.startMoney).toString(), graphics, 30, Layout.creditsBeforeY);
            panelFont.drawText(new StringBuffer().append("GEMS :  ").append(selectedRacer.gemMoney).toString(), graphics, 30, Layout.creditsGemsY);
            panelFont.drawText(new StringBuffer().append("TOTAL :  ").append(selectedRacer.startMoney + selectedRacer.gemMoney).toString(), graphics, 30, Layout.creditsTotalY);
        }

        Game.getFont().drawText("CONTINUE", graphics, 110, Layout.rightSoftkeyY);
    }

    private void drawStandings(Graphics graphics)
    {
        // Columns are 35 px apart per racer. Scores are listed only for the sectors already run,
        // followed by each racer's total over those sectors.
        int total = 0;
        Game.getFont().drawText("TOURNAMENT CLASSIFICATION", graphics, 10, Layout.titleY);
        Game.getFont().drawAligned(Texts.tournamentNames[level], graphics, 0, 18, ScreenConfig.screenWidth, 2);

        int i;
        Inventory racer;
        for(i = 0; i < racers.size(); ++i)
        {
            racer = (Inventory)racers.elementAt(i);
            Game.getFont().drawText(racer.label, graphics, 70 + i * 35, Layout.standingsNameY);
        }

        int dotY = Layout.standingsDotY;
        BaseCanvas.resetClip(graphics);

        for(i = 0; i < racers.size(); ++i)
        {
            int dotX = 80 + i * 30;
            graphics.setColor(Layout.racerColors[i]);
            graphics.fillArc(dotX, dotY, 7, 7, 0, 360);
        }

        for(i = 0; i < Layout.sectorsPerLevel[level]; ++i)
        {
            Game.getFont().drawText(new StringBuffer().append("SECT. ").append(i + 1).toString(), graphics, 10, Layout.sectorRowY + i * Layout.sectorRowStep);
        }

        for(i = 0; i < sectorProgress; ++i)
        {
            for(int j = 0; j < racers.size(); ++j)
            {
                racer = (Inventory)racers.elementAt(j);
                Game.getFont().drawText(new StringBuffer().append("").append(racer.getScore(i)).toString(), graphics, 75 + j * 35, Layout.scoreRowY + i * Layout.scoreRowStep);
            }
        }

        Game.getFont().drawText("TOTAL", graphics, 10, Layout.sectorRowY + Layout.sectorsPerLevel[level] * Layout.sectorRowStep);

        for(i = 0; i < racers.size(); ++i)
        {
            racer = (Inventory)racers.elementAt(i);

            for(int sector = 0; sector < sectorProgress; ++sector)
            {
                total += racer.getScore(sector);
            }

            Game.getFont().drawText(new StringBuffer().append("").append(total).toString(), graphics, 75 + i * 35, Layout.scoreRowY + (Layout.sectorsPerLevel[level] + 1) * Layout.scoreRowStep);
            // total is reset for the next racer.
            total = 0;
        }

        if(levelComplete)
        {
            if(versusMode)
            {
                Game.getFont().drawAligned(new StringBuffer().append("HA GANADO ").append(getLeaderName()).toString(), graphics, 0, Layout.sectorRowY + (Layout.sectorsPerLevel[level] + 5) * Layout.sectorRowStep, ScreenConfig.screenWidth, 2);
            }
            else
            {
                Game.getFont().drawText(new StringBuffer().append("REWARD : ").append(getReward()).toString(), graphics, 10, Layout.sectorRowY + (Layout.sectorsPerLevel[level] + 2) * Layout.sectorRowStep);
                if(isPlayerWinner())
                {
                    Game.getFont().drawAligned("YOU WON", graphics, 0, Layout.sectorRowY + (Layout.sectorsPerLevel[level] + 3) * Layout.sectorRowStep, ScreenConfig.screenWidth, 2);
                }
                else
                {
                    Game.getFont().drawAligned("YOU LOST", graphics, 0, Layout.sectorRowY + (Layout.sectorsPerLevel[level] + 3) * Layout.sectorRowStep, ScreenConfig.screenWidth, 2);
                }
            }
        }

        if(newRoundUnlocked)
        {
            // roundNumber was already raised, so roundNumber - 1 names the tournament just
            // unlocked.
            Game.getFont().drawAligned(new StringBuffer().append(Texts.tournamentNames[roundNumber - 1]).append(" ").append("AVAILABLE").toString(), graphics, 0, Layout.sectorRowY + (Layout.sectorsPerLevel[level] + 5) * Layout.sectorRowStep, ScreenConfig.screenWidth, 2);
        }

        Game.getFont().drawText("CONTINUE", graphics, 7, Layout.leftSoftkeyY);
        // With the level over, the right key opens no shop, so its label is blanked.
        if(levelComplete)
        {
            Game.getFont().drawText("     -----    ", graphics, 110, Layout.rightSoftkeyY);
        }
        else
        {
            Game.getFont().drawText("CHARGE", graphics, 110, Layout.rightSoftkeyY);
        }

    }

    // Asigna el carril de cada corredor en este sector

    private void assignLanes()
    {
        for(int i = 0; i < racers.size(); ++i)
        {
            Inventory racer = (Inventory)racers.elementAt(i);
            // The racer at index 0 always uses lane 1. Racer i reads Layout.aiLanes[level][i -
            // 1][sectorProgress], so the table needs a row per other racer and a column per
            // sector.
            if(i != 0)
            {
                racer.lane = Layout.aiLanes[level][i - 1][sectorProgress];
            }
            else
            {
                racer.lane = 1;
            }

            racers.setElementAt(racer, i);
        }

    }

    private boolean isPlayerWinner()
    {
        if(0 < racers.size())
        {
            if(((Inventory)racers.elementAt(0)).rank == 1)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    private void drawShop(Graphics graphics)
    {
        BaseCanvas.resetClip(graphics);
        Game.fillBackground(graphics,0xFF004D00);
        drawShopPanel(graphics);
    }

    private int getReward()
    {
        // The reward column is rank - 1, so the first racer's rank must already be 1, 2 or 3.
        if(0 < racers.size())
        {
            Inventory racer = (Inventory)racers.elementAt(0);
            return Layout.rewards[level][racer.rank - 1];
        }
        else
        {
            return 0;
        }
    }

    // UI del menu de la tienda del escudo
    private void drawShopPanel(Graphics graphics)
    {
        Game.getFont().drawAligned("CHARGE SHIELD", graphics, 0, 5, ScreenConfig.screenWidth, 2);
        Game.getFont().drawText(new StringBuffer().append("MONEY : ").append(selectedRacer.money).toString(), graphics, 10, Layout.moneyY);
        Game.getFont().drawText(new StringBuffer().append("PRICE:  : ").append(selectedRacer.getPrice(9)).toString(), graphics, 10, Layout.priceY);
        Game.getFont().drawText("LEVEL OF SHIELD", graphics, 10, Layout.shieldLevelY);
        drawShieldBars(graphics);
        Game.getFont().drawText("BACK", graphics, 7, Layout.shopBackY);
        String label;
        // Same test as buyShield, so BUY shows only when a press would buy.
        if(selectedRacer.money >= selectedRacer.getPrice(9) && !selectedRacer.isFull())
        {
            label = "BUY";
        }
        else
        {
            label = "     -----    ";
        }

        Game.getFont().drawText(label, graphics, 120, Layout.shopBuyY);
    }

    // -- Dibujo ---

    private void drawPickups(Graphics graphics, int camX, int camY)
    {
        // pickups must exist; draw calls this only outside versus mode, where spawnPickups has
        // run.
        int count = pickups.size();
        for(int i = 0; i < count; ++i)
        {
            Pickup pickup = (Pickup)pickups.elementAt(i);
            pickup.draw(graphics, camX, camY);
        }

    }

    // Minimapa del circuito con las etiquetas del sector
    private void drawMiniMap(Graphics graphics)
    {
        Game.fillBackground(graphics,0xFF004D00);
        // The marker methods subtract the same -38 and Layout.miniMapOffsetY that are passed here
        // as the camera offset, so markers line up with the minimap.
        graphics.setColor(0xFF00FF00);

        for(int i = 0; i < miniMapSegments.size(); ++i)
        {
            ((Segment)miniMapSegments.elementAt(i)).draw(graphics, -38, Layout.miniMapOffsetY);
        }

        // Markers draw only when more than 200 ms have passed since they last drew, so they flash;
        // during the suspended overview they are not drawn.
        if(!suspended && System.currentTimeMillis() - lastBlinkTime > 200L)
        {
            drawCarMarker(graphics);
            drawOtherRacers(graphics);
            lastBlinkTime = System.currentTimeMillis();
        }

        drawSectorLabels(graphics);
        if(!suspended)
        {
            font.drawText("BACK", graphics, 1, Layout.softkeyY);
        }
        else
        {
            font.drawText("CONTINUE", graphics, 1, Layout.softkeyY);
        }

    }

    private void drawSectorLabels(Graphics graphics)
    {
        font.drawAligned(sectorLabel, graphics, 0, Layout.sectorLabelY, ScreenConfig.screenWidth, 2);
        font.drawAligned(locationLabel, graphics, 0, Layout.locationLabelY, ScreenConfig.screenWidth, 2);
        // The length line sits 10 px below the location line.
        font.drawAligned(lengthLabel, graphics, 0, Layout.locationLabelY + 10, ScreenConfig.screenWidth, 2);
    }

    private void drawCarMarker(Graphics graphics)
    {
        // Same thousandths scaling as buildTrackSegments, applied to the selected racer; red marks
        // it and green marks the others.
        int scaleX = 100000 / mapWidth;
        int scaleY = Layout.miniMapHeight * 1000 / mapHeight;
        int markerX = selectedRacer.posX * scaleX / 1000;
        int markerY = selectedRacer.posY * scaleY / 1000;
        graphics.setColor(0xFFFF0000);
        graphics.fillArc(markerX - -38, markerY - Layout.miniMapOffsetY, 3, 3, 0, 360);
    }

    private void drawOtherRacers(Graphics graphics)
    {
        int scaleX = 100000 / mapWidth;
        int scaleY = Layout.miniMapHeight * 1000 / mapHeight;

        for(int i = 0; i < racers.size(); ++i)
        {
            if(i != currentIndex)
            {
                Inventory racer = (Inventory)racers.elementAt(i);
                int markerX = racer.posX * scaleX / 1000;
                int markerY = racer.posY * scaleY / 1000;
                graphics.setColor(0xFF00FF00);
                graphics.fillArc(markerX - -38, markerY - Layout.miniMapOffsetY, 3, 3, 0, 360);
            }
        }

    }

    private void drawHudPanel(Graphics graphics)
    {
        BaseCanvas.resetClip(graphics);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
        graphics.drawImage(Game.getDisplayImage().image, 0, ScreenConfig.hudY, 20);
        drawHud(graphics);
    }

    private void drawHud(Graphics graphics)
    {
        BaseCanvas.resetClip(graphics);
        // drawShieldMeter moves the bar sprite's origin, so it is set back before frame 0 is
        // drawn.
        barSprite.setOrigin(50, ScreenConfig.barY);
        barSprite.drawFrame(graphics, 0);
        drawShieldMeter(graphics);
    }

    private void drawBanner(Graphics graphics)
    {
        BaseCanvas.resetClip(graphics);
        graphics.setColor(0xFF004D00);
        // A green rounded box with a black box 2 px inside it forms the frame.
        graphics.fillRoundRect(5, Layout.bannerY, 165, 70, 5, 5);
        graphics.setColor(0xFF000000);
        graphics.fillRoundRect(7, Layout.bannerY + 2, 161, 66, 5, 5);
        graphics.drawImage(Game.getGirlImage().image, 15, Layout.portraitY, 20);
        // The mouth is drawn only when banner.draw returns true.
        if(banner.draw(graphics, System.currentTimeMillis()))
        {
            BaseCanvas.resetClip(graphics);
            mouthSprite.drawAt(graphics, System.currentTimeMillis());
        }

        BaseCanvas.resetClip(graphics);
        font.drawText("=>", graphics, 150, Layout.bannerArrowY);
        font.drawText("€", graphics, 15, Layout.bannerEuroY);
    }

    private void drawShieldMeter(Graphics graphics)
    {
        // During the tutorial the meter shows the demo racer's energy; otherwise it shows the
        // selected racer's.
        int energy;
        if(introPlaying)
        {
            energy = introRacer.energy;
        }
        else
        {
            energy = selectedRacer.energy;
        }

        // One frame-1 notch per energy unit, 3 px apart from x 64.
        int x = 64;
        int y = ScreenConfig.shieldMeterY;

        for(int i = 0; i < energy; ++i)
        {
            BaseCanvas.resetClip(graphics);
            barSprite.setOrigin(x, y);
            barSprite.drawFrame(graphics, 1);
            x += 3;
        }

    }

    // Fondo desplazado en proporcion a la camara

    private void drawMapBackground(Graphics graphics, int camX, int camY)
    {
        // Parallax: the inner division runs first and gives thousandths of background travel per
        // map pixel, which then multiplies the camera position. Example: backgroundScrollWidth
        // 50000 with a map 700 wide and a view 200 wide gives 100, so camera x 300 shifts the
        // image 30 px. The map must be larger than the view, or the integer division by zero
        // throws.
        int offsetX = camX * (Layout.backgroundScrollWidth / (this.mapWidth - ScreenConfig.viewWidth)) / 1000;
        int offsetY = camY * (Layout.backgroundScrollHeight / (this.mapHeight - ScreenConfig.viewHeight)) / 1000;
        graphics.drawImage(Game.getStarfieldImage().image, 0 - offsetX, 0 - offsetY, 20);
    }

    // Dibuja todos los segmentos del circuito

    private void drawTrackSegments(Graphics graphics, int camX, int camY)
    {
        // Walls pulse in pathColor, and the start and finish lines in lineColor.
        graphics.setColor(this.pathColor.colorAt(System.currentTimeMillis()));
        int count = this.trackSegments.size();

        for(int i = 0; i < count; ++i)
        {
            ((Segment)this.trackSegments.elementAt(i)).draw(graphics, camX, camY);
        }

        graphics.setColor(this.lineColor.colorAt(System.currentTimeMillis()));
        this.drawLines(graphics, camX, camY);
    }

    public final void drawIntro(Graphics graphics, int cameraX, int cameraY)
    {
        // Negative camera positions are clamped to 0, as in draw.
        if(cameraX < 0)
        {
            cameraX = 0;
        }

        if(cameraY < 0)
        {
            cameraY = 0;
        }

        Game.fillBackground(graphics,0xFF05050C);
        drawMapBackground(graphics, cameraX, cameraY);
        drawRacers(graphics, cameraX, cameraY);
        drawBanner(graphics);
    }

    public final void draw(Graphics graphics, int cameraX, int cameraY)
    {
        // Nothing is drawn until startSector has loaded a track.
        if(this.initialized)
        {
            if(cameraX < 0)
            {
                cameraX = 0;
            }

            if(cameraY < 0)
            {
                cameraY = 0;
            }

            // While the map key is held, results are up or the screen is suspended, the minimap
            // overview is drawn instead of the track.
            if(!this.mapKeyHeld && !this.resultsShown && !suspended)
            {
                Game.fillBackground(graphics,0xFF05050C);
                this.drawMapBackground(graphics, cameraX, cameraY);
                if(!versusMode)
                {
                    this.drawPickups(graphics, cameraX, cameraY);
                }

                this.drawTrackSegments(graphics, cameraX, cameraY);
                this.drawWaypoints(graphics, cameraX, cameraY);
                this.drawRacers(graphics, cameraX, cameraY);
                this.drawHudPanel(graphics);
                if(effectVisible)
                {
                    this.drawScoreEffect(graphics, cameraX, cameraY);
                }
            }
            else
            {
                this.drawMiniMap(graphics);
            }

            // Results or shop are painted after the minimap, covering it.
            if(this.resultsShown)
            {
                if(shieldShopOpen)
                {
                    this.drawShop(graphics);
                }
                else
                {
                    this.drawResults(graphics);
                }
            }
        }

    }

    public final void drawScoreEffect(Graphics graphics, int cameraX, int cameraY)
    {
        int x = effectX - cameraX;
        int y = effectY - cameraY;
        // The text stays for 1.5 s after the pickup; then the flag is cleared and draw stops
        // calling this.
        if(System.currentTimeMillis() - effectStartTime < 1500L)
        {
            BaseCanvas.resetClip(graphics);
            Game.getFont().drawText(new StringBuffer().append("+ ").append(effectValue).toString(), graphics, x, y);
        }
        else
        {
            effectVisible = false;
        }
    }

    private void drawRacers(Graphics graphics, int cameraX, int cameraY)
    {
        if(introPlaying)
        {
            BaseCanvas.resetClip(graphics);

            introRacer.moveBy(cameraX, cameraY);
            introRacer.draw(graphics, cameraX, cameraY);
        }
        else
        {
            // The other racers are drawn first, then the selection disc and the selected racer, so
            // the selected one is on top.
            for(int i = 0; i < racers.size(); ++i)
            {
                if(i != currentIndex)
                {
                    Inventory racer = (Inventory)racers.elementAt(i);
                    racer.moveBy(cameraX, cameraY);
                    BaseCanvas.resetClip(graphics);
                    racer.draw(graphics, cameraX, cameraY);
                }
            }

            drawSelection(graphics, cameraX, cameraY);
            selectedRacer.moveBy(cameraX, cameraY);
            BaseCanvas.resetClip(graphics);
            selectedRacer.draw(graphics, cameraX, cameraY);
        }

    }

    // -- Logica ---

    private void drawWaypoints(Graphics graphics, int cameraX, int cameraY)
    {
        // Each call makes every marker visible, hides every tenth marker offset by animFrame, then
        // advances animFrame, so the gap moves one marker per frame. Example: animFrame 3 hides
        // local indexes 3, 13 and 23 of each group.
        blinkEarlyWaypoints();
        blinkLaterWaypoints();

        for(int i = 0; i < waypoints.size(); ++i)
        {
            ((Marker)waypoints.elementAt(i)).paint(graphics, cameraX, cameraY);
        }

        animFrame = (animFrame + 1) % 10;
    }

    private void markFirstGroupVisible()
    {
        // Markers before secondGroupStart form the first blink group.
        for(int i = 0; i < secondGroupStart; ++i)
        {
            Marker marker = (Marker)waypoints.elementAt(i);
            marker.frame = 1;
            waypoints.setElementAt(marker, i);
        }

    }

    private void markSecondGroupVisible()
    {
        // Markers from secondGroupStart to the end form the second blink group.
        for(int i = 0; i < waypoints.size() - secondGroupStart; ++i)
        {
            Marker marker = (Marker)waypoints.elementAt(i + secondGroupStart);
            marker.frame = 1;
            waypoints.setElementAt(marker, i + secondGroupStart);
        }

    }

    private void hideWaypoint(int index)
    {
        Marker marker = (Marker)waypoints.elementAt(index);
        marker.frame = 0;
        waypoints.setElementAt(marker, index);
    }

    // Oculta uno de cada diez marcadores, desplazandose con animFrame
    private void blinkLaterWaypoints()
    {
        markSecondGroupVisible();
        int i = 0;

        for(int count = waypoints.size() - secondGroupStart; i < count; ++i)
        {
            if((i - animFrame) % 10 == 0)
            {
                hideWaypoint(i + secondGroupStart);
            }
        }

    }

    private void blinkEarlyWaypoints()
    {
        markFirstGroupVisible();
        int i = 0;

        for(int count = secondGroupStart; i < count; ++i)
        {
            if((i - animFrame) % 10 == 0)
            {
                hideWaypoint(i);
            }
        }

    }

    public static final boolean checkTrackCollision(Inventory racer)
    {
        // The tutorial racer never hits walls.
        if(introPlaying)
        {
            return false;
        }
        else
        {
            // On a hit, the velocity is reflected before returning true; touchesTrack has just
            // recorded the wall's angle.
            if(touchesTrack(racer))
            {
                bounceOffWall(racer);
                return true;
            }
        }

        return false;
    }

    public static final void checkPickups(Inventory racer)
    {
        // Stops at the first pickup whose hitbox overlaps the racer, active or not. An active one
        // pays its value to both money and gem money, shows the floating text, and is collected.
        if(!introPlaying && !versusMode)
        {
            for(int i = 0; i < pickups.size(); ++i)
            {
                Pickup pickup = (Pickup)pickups.elementAt(i);
                if(Collision.rectOverlapsHitbox(racer, pickup))
                {
                    if(pickup.active)
                    {
                        effectValue   = pickup.getValue();
                        effectVisible = true;
                        effectX = pickup.x - 10;
                        effectY = pickup.y - 30;
                        effectStartTime = System.currentTimeMillis();
                        racer.addMoney(pickup.getValue());
                        racer.addGemMoney(pickup.getValue());
                        pickup.collect();
                    }
                    break;
                }
            }
        }
    }

    public static final boolean crossesFinishLine(Inventory racer)
    {
        // Arrival is a hit test of the racer's position and hitRadius against the finish segment.
        return Collision.isPointNearSegment(finishLine, racer.posX, racer.posY, racer.hitRadius);
    }

    public static final boolean touchesTrack(Inventory racer)
    {
        // Only walls with an endpoint on screen are tested, and the first hit sets lastWallAngle.
        Vector segments = getVisibleSegments();

        if(segments == null)
        {
            return false;
        }

        int i=0;
        int count = segments.size();

        while(i<count)
        {
            Segment s = (Segment) segments.elementAt(i);

            if(Collision.isPointNearSegment(s, racer.posX, racer.posY, racer.hitRadius))
            {
                lastWallAngle = s.angle;
                return true;
            }
            ++i;
        }

        return false;
    }

    private static Vector getVisibleSegments()
    {
        Vector lista = new Vector();
        int i = 0;

        // Null when no track is loaded, which touchesTrack reads as no hit.
        if(trackSegments == null)
        {
            return null;
        }
        else
        {
            for(int count = trackSegments.size(); i < count; ++i)
            {
                Segment segment = (Segment)trackSegments.elementAt(i);
                if(isSegmentVisible(segment))
                {
                    lista.addElement(segment);
                }
            }

        }

        return lista;
    }

    private static boolean isSegmentVisible(Segment segment)
    {
        int left = Camera.getLeft();
        int top = Camera.getTop();
        int width = ScreenConfig.screenWidth;
        int height = ScreenConfig.screenHeight;
        // A segment counts only when one of its endpoints lies in the screen rectangle at the
        // camera's top-left; a long wall crossing the screen with both ends outside is left out.
        if(!Collision.rectContainsPoint(segment.x1, segment.y1, left, top, width, height) && !Collision.rectContainsPoint(segment.x2, segment.y2, left, top, width, height))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    // Refleja la velocidad del vehiculo al dar contra el ultimo segmento tocado

    private static void bounceOffWall(Inventory racer)
    {
        // The incidence passed in is the racer's snapAngle, not the direction of its velocity.
        rotateVector(racer.velocity, racer.snapAngle);
    }

    /**
     * Reflects about the wall: the new angle is 2 * wall - incidence degrees, reduced by % 360,
     * which in Java keeps a negative sign. Example: wall 90 and incidence 45 give 135; wall 10 and
     * incidence 300 give -280. The speed is kept, because the vector's length is laid along the
     * new angle.
     */
    private static void rotateVector(Vector2 vector, int incidence)
    {
        // Angulo reflejado en grados, pasado a radianes en punto fijo
        int angle = FixedMath.divFixed(FixedMath.mulFixed(FixedMath.toFixed((2 * lastWallAngle - incidence) % 360), 12868), FixedMath.toFixed(180));
        int length = Vector2.length(vector);
        vector.x = FixedMath.mulFixed(length, FixedMath.cosFixed(angle));
        vector.y = FixedMath.mulFixed(length, FixedMath.sinFixed(angle));
    }
}
