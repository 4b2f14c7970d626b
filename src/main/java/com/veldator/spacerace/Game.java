/*
 * Drives a MIDlet's screen flow. The constructor loads shared images and a font into static
 * fields, shows the shared display holder, and starts a thread whose run loop switches on the
 * integer state to build and run one screen at a time. Screens hold this object and steer the flow
 * through setState, while pause and wakeUp let a screen block the run thread until another thread
 * signals it. startVersus, startCampaign, setLevel and setCircuit prepare the single RaceScreen,
 * which the race and tutorial states later show through one shared Camera.
 */
package com.veldator.spacerace;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseCanvas;
import unnamed.BitmapFont;
import unnamed.Camera;
import unnamed.DefaultSoundPlayer;
import unnamed.ImageBuffer;
import unnamed.Inventory;
import unnamed.LevelScreen;
import unnamed.LoadingScreen;
import unnamed.RaceScreen;
import unnamed.ResultScreen;
import unnamed.ResourceManager;
import unnamed.ScreenConfig;
import unnamed.ShipConfigScreen;
import unnamed.Texts;

/**
 * Runs the screen flow on its own thread. The image and font getters are static, so screens reach
 * shared assets through this class.
 */
public class Game extends MIDlet implements Runnable {

	/**
	 * State codes read by run. Some cases in run use bare numbers (9, 10, 13, 16, 19) that have no
	 * named constant here.
	 */
	private static final int SPLASH = 0;
	private static final int MAIN_MENU = 1;
	private static final int PAUSE_MENU = 2;

	private static final int RESUME = 6;
	private static final int PLAY = 5;
	private static final int CREDITS = 8;

	private static final int SHOP_MENU = 14;
	private static final int SHIP_SCREEN = 11;
	private static final int EXIT = 15;
	private static final int PLAYERS_MENU = 12;
	private static final int NEW_GAME_MENU = 17;

	private Display display;
	/**
	 * This field is static and is created lazily by showGame or runTutorial, so it outlives a
	 * single Game instance; resumeGame needs it to exist already.
	 */
	private static Camera gameScreen;
	private ShipConfigScreen shipScreen;
	/**
	 * Starts at SPLASH. Screens write it through setState, and the run loop reads it once per
	 * pass.
	 */
	public int state = 0;

	public RaceScreen gameState;
	private Thread thread;
	/**
	 * True only while the run thread is blocked in pause, so setState and wakeUp send a notify
	 * only when there is a waiter.
	 */
	private boolean waiting;

	private static ImageBuffer titleImage;
	private static ImageBuffer akuraImage;
	private static ImageBuffer ambassadorImage;
	private static ImageBuffer excelsiorImage;
	private static ImageBuffer shieldsImage;
	private static ImageBuffer enginesImage;
	private static ImageBuffer gasesImage;

	private static ImageBuffer explosionImage;
	private static ImageBuffer emeraldImage;
	private static ImageBuffer buoyImage;
	private static ImageBuffer starsImage;
	private static ImageBuffer displayImage;
	private static ImageBuffer shieldbarImage;
	private static ImageBuffer girlImage;
	private static ImageBuffer mouthImage;
	private static ImageBuffer circuitsImage;
	private static ImageBuffer starfieldImage;

	private static BitmapFont font;

	public Game() {
		// Assets load before the thread starts, so screens built in run find the static getters
		// already filled rather than null.
		initResources();

		display = Display.getDisplay(this);
		display.setCurrent(BaseCanvas.displayHolder);

		gameState = new RaceScreen();
		thread = new Thread(this);
		// The flow begins here, as soon as the MIDlet is constructed, not in startApp, which is
		// empty.
		thread.start();
	}

	private void showScreen(BaseCanvas screen) {
		// The canvas is switched before onShow is called. showSplash and showCredits set their
		// screen directly and skip onShow.
		BaseCanvas.setScreen(screen);
		screen.onShow();
	}

	/**
	 * The Camera is created once and reused. Unlike runTutorial, this starts the race level.
	 */
	private void showGame() {
		if (gameScreen == null)
			gameScreen = new Camera(this, gameState);
		gameState.startLevel();
		showScreen(gameScreen);
		// Control returns to run only when loop returns; run then reads state again.
		gameScreen.loop();
	}

	/**
	 * Starts the tutorial on the race screen, keeping the race. States 9, 10 and 19 route through
	 * here before moving on to another screen.
	 */
	public final void runTutorial() {
		if (gameScreen == null)
			gameScreen = new Camera(this, gameState);
		gameState.startIntro();
		showScreen(gameScreen);
		gameScreen.loop();
	}

	private void showSplash() {
		LoadingScreen loadingScreen;
		// The loading screen is not shown through showScreen, so its onShow is not called. Once
		// proceed returns, the idle screen is put back before run moves to MAIN_MENU.
		BaseCanvas.setScreen(loadingScreen = new LoadingScreen(this));
		loadingScreen.start();
		loadingScreen.proceed();
		BaseCanvas.setScreen(BaseCanvas.idleScreen);
	}

	/**
	 * Expects gameScreen to exist already, so a PLAY or tutorial must have run earlier.
	 */
	private void resumeGame() {
		// This sets the flag to true, while startVersus and startCampaign clear it to false before
		// a new race.
		gameState.menuRequested = true;
		gameState.resume();
		showScreen(gameScreen);
		gameScreen.loop();
	}

	private void showShipScreen() {
		// A new ship screen is built on each visit. start keeps the run thread until it returns,
		// and only after that does run save the game.
		shipScreen = new ShipConfigScreen(this);
		showScreen(shipScreen);
		shipScreen.start();
	}

	private void showMainMenu() {
		LevelScreen levelScreen;
		(levelScreen = new LevelScreen(this)).setupMainMenu();
		showScreen(levelScreen);
		levelScreen.runMenu();
	}

	private void showTournamentMenu() {
		LevelScreen levelScreen;
		(levelScreen = new LevelScreen(this)).setupTournamentMenu();
		showScreen(levelScreen);
		levelScreen.runMenu();
	}

	private void showCircuitMenu() {
		LevelScreen levelScreen;
		(levelScreen = new LevelScreen(this)).setupCircuitMenu();
		showScreen(levelScreen);
		levelScreen.runMenu();
	}

	private void showShopMenu() {
		LevelScreen levelScreen;
		(levelScreen = new LevelScreen(this)).setupShopMenu();
		showScreen(levelScreen);
		levelScreen.runMenu();
	}

	private void showPlayersMenu() {
		LevelScreen levelScreen;
		(levelScreen = new LevelScreen(this)).setupPlayersMenu();
		showScreen(levelScreen);
		levelScreen.runMenu();
	}

	private void showPauseMenu() {
		LevelScreen levelScreen;
		(levelScreen = new LevelScreen(this)).setupContinueMenu();
		showScreen(levelScreen);
		levelScreen.runMenu();
	}

	private void showCredits() {
		ResultScreen resultScreen;
		(resultScreen = new ResultScreen(this, true)).prepare();
		BaseCanvas.setScreen(resultScreen);
		resultScreen.loop();
	}

	private void showNewGameMenu() {
		LevelScreen levelScreen;
		(levelScreen = new LevelScreen(this)).setupNewGameMenu();
		showScreen(levelScreen);
		levelScreen.runMenu();
	}

	public final void startApp() {
	}

	public final void pauseApp() {
	}

	public final void destroyApp(boolean b) {
	}

	public final void exitGame() {
		notifyDestroyed();
	}

	// Main state machine: each screen runs until another state is set
	public final synchronized void run() {
		// run holds this object's monitor for its whole life. pause is called on the same thread
		// from inside a screen, so it re-enters the monitor and releases it while waiting, which
		// lets setState on another thread take the monitor in signal.
		while (!isFinished()) {

			// Cases that set no new state rely on their screen having called setState. Otherwise
			// the same case runs again on the next pass, so state 16, for example, keeps showing
			// the circuit menu until another code is set.
			switch (state) {
				case SPLASH:
					showSplash();
					// The splash runs once, then hands over to the main menu.
					state = MAIN_MENU;
					break;
				case PLAYERS_MENU:
					showPlayersMenu();
					break;
				case SHIP_SCREEN:
					showShipScreen();
					// The game is saved right after the ship screen, before moving on to the shop
					// menu.
					gameState.saveGame();
					state = SHOP_MENU;
					break;
				case PLAY:
					showGame();
					break;
				case RESUME:
					resumeGame();
					break;
				case CREDITS:
					showCredits();
					state = MAIN_MENU;
					break;
				case MAIN_MENU:
					showMainMenu();
					break;
				default:
					break;
				// Runs the tutorial, then opens the tournament menu (13).
				case 19:
					runTutorial();
					state = 13;
					break;
				case PAUSE_MENU:
					showPauseMenu();
					break;
				// Runs the tutorial, then opens the pause menu.
				case 10:
					runTutorial();
					state = PAUSE_MENU;
					break;
				// Runs the tutorial, then returns to the main menu.
				case 9:
					runTutorial();
					state = MAIN_MENU;
					break;
				case 16:
					showCircuitMenu();
					break;
				case NEW_GAME_MENU:
					showNewGameMenu();
					break;
				case SHOP_MENU:
					showShopMenu();
					break;
				case 13:
					showTournamentMenu();
					break;
			}
		}
		// Reached only after state becomes EXIT (15). notifyDestroyed ends the MIDlet without
		// calling destroyApp.
		exitGame();
	}

	private boolean isFinished() {
		if (state == EXIT)
			return true;
		return false;
	}

	public final void setState(int i) {
		// The state is written before signalling, so the woken run thread reads the new value.
		// With no waiter, the change is picked up the next time control reaches the run loop.
		state = i;

		if (waiting) {
			signal();
		}
	}

	public final void wakeUp() {
		if (waiting) {
			signal();
		}
	}

	/**
	 * notify needs the monitor, hence synchronized. While the run thread waits in pause, the
	 * monitor is free, so this call does not block on it.
	 */
	private synchronized void signal() {
		notify();
	}

	public final synchronized void pause() {
		// The flag is set inside the monitor before wait. signal needs that same monitor, so its
		// notify cannot land before the wait begins. An interrupt is swallowed and simply ends the
		// wait.
		waiting = true;

		try {
			wait();
		} catch (InterruptedException e) {
		}

		waiting = false;
	}

	private void initResources() {
		// The resource manager must finish loading and preload everything before any readBuffer
		// call below.
		ResourceManager.getInstance().waitUntilLoaded();
		ResourceManager.getInstance().preloadAll();

		initFont();
		loadImages();
	}

	private void initFont() {
		font = new DefaultSoundPlayer();
	}

	private void loadImages() {
		// Each image is read once into a static field. The getters below hand out these same
		// objects and return null until this method has run.
		titleImage = ResourceManager.getInstance().readBuffer("title.png");
		akuraImage = ResourceManager.getInstance().readBuffer("akura.png");
		ambassadorImage = ResourceManager.getInstance().readBuffer("ambassador.png");
		excelsiorImage = ResourceManager.getInstance().readBuffer("excelsior.png");
		shieldsImage = ResourceManager.getInstance().readBuffer("shields.png");
		enginesImage = ResourceManager.getInstance().readBuffer("engines.png");
		gasesImage = ResourceManager.getInstance().readBuffer("gases.png");

		explosionImage = ResourceManager.getInstance().readBuffer("explosion.png");
		emeraldImage = ResourceManager.getInstance().readBuffer("emerald.png");
		buoyImage = ResourceManager.getInstance().readBuffer("buoy.png");
		starsImage = ResourceManager.getInstance().readBuffer("stars.png");
		displayImage = ResourceManager.getInstance().readBuffer("display.png");
		shieldbarImage = ResourceManager.getInstance().readBuffer("shieldbar.png");
		girlImage = ResourceManager.getInstance().readBuffer("girl.png");
		mouthImage = ResourceManager.getInstance().readBuffer("mouth.png");
		circuitsImage = ResourceManager.getInstance().readBuffer("circuits.png");
		starfieldImage = ResourceManager.getInstance().readBuffer("starfield.png");
	}

	/**
	 * Covers the whole screen as given by ScreenConfig with a single colour.
	 */
	public static final void fillBackground(Graphics graphics, int i) {
		graphics.setColor(i);
		graphics.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
	}

	public static final BitmapFont getFont() {
		return font;
	}

	public static final ImageBuffer getTitleImage() {
		return titleImage;
	}

	public static final ImageBuffer getAkuraImage() {
		return akuraImage;
	}

	public static final ImageBuffer getAmbassadorImage() {
		return ambassadorImage;
	}

	public static final ImageBuffer getExcelsiorImage() {
		return excelsiorImage;
	}

	public static final ImageBuffer getShieldsImage() {
		return shieldsImage;
	}

	public static final ImageBuffer getEnginesImage() {
		return enginesImage;
	}

	public static final ImageBuffer getGasesImage() {
		return gasesImage;
	}

	public static final ImageBuffer getExplosionImage() {
		return explosionImage;
	}

	public static final ImageBuffer getEmeraldImage() {
		return emeraldImage;
	}

	public static final ImageBuffer getBuoyImage() {
		return buoyImage;
	}

	public static final ImageBuffer getStarsImage() {
		return starsImage;
	}

	public static final ImageBuffer getDisplayImage() {
		return displayImage;
	}

	public static final ImageBuffer getShieldbarImage() {
		return shieldbarImage;
	}

	public static final ImageBuffer getStarfieldImage() {
		return starfieldImage;
	}

	public static final ImageBuffer getGirlImage() {
		return girlImage;
	}

	public static final ImageBuffer getMouthImage() {
		return mouthImage;
	}

	public static final ImageBuffer getCircuitsImage() {
		return circuitsImage;
	}

	public final void setLevel(int level) {
		// The value is only stored on the shared RaceScreen; this class never reads it back.
		gameState.level = level;
	}

	/**
	 * racerCount must not exceed the length of Texts.playerLabels. Every racer starts at the screen
	 * centre with 90 and 0.
	 */
	public final void startVersus(int racerCount) {
		// Racers take indices 0 to racerCount-1 and the label at the same index. With racerCount
		// 2, racers 0 and 1 are added, labelled playerLabels[0] and playerLabels[1], each with
		// 1000 as the last argument.
		RaceScreen.clearRacers();
		RaceScreen.setVersusMode();
		RaceScreen.setNumberOfPlayers(racerCount);
		gameState.menuRequested = false;

		for (int i = 0; i < racerCount; i++) {
			gameState.addRacer(new Inventory(ScreenConfig.screenWidth / 2, ScreenConfig.screenHeight / 2, i, 90, 0, Texts.playerLabels[i], 1000));
		}
	}

	public final void startCampaign() {
		// The campaign always uses three racers. They are added only if hasNoRacers reports none
		// after clearRacers; then every racer, the track and the rounds are reset.
		RaceScreen.clearRacers();
		RaceScreen.setCampaignMode();
		RaceScreen.setNumberOfPlayers(3);
		gameState.menuRequested = false;
		if (RaceScreen.hasNoRacers()) {
			for (int i = 0; i < 3; i++) {
				// Racer 0 gets 0 for this argument and racers 1 and 2 get 1, whereas versus passes
				// 0 for every racer.
				int ai = i == 0 ? 0 : 1;
				gameState.addRacer(new Inventory(ScreenConfig.screenWidth / 2, ScreenConfig.screenHeight / 2, i, 90, ai, Texts.playerLabels[i], 1000));
			}
		}

		gameState.resetRacersForRace();
		gameState.clearTrack();
		gameState.resetRounds();
	}

	public final void setCircuit(int circuit) {
		// Only stored on the shared RaceScreen, like setLevel.
		gameState.versusCircuit = circuit;
	}

	public final void loadGame() {
		gameState.loadGame();
	}
}
