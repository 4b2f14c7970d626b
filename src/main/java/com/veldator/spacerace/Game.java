package com.veldator.spacerace;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BaseCanvas;
import unnamed.Camera;
import unnamed.DefaultSoundPlayer;
import unnamed.GameCanvas;
import unnamed.ImageBuffer;
import unnamed.Inventory;
import unnamed.LevelScreen;
import unnamed.LoadingScreen;
import unnamed.Metrics;
import unnamed.RaceScreen;
import unnamed.ResultScreen;
import unnamed.ResourceManager;
import unnamed.ShipConfigScreen;
import unnamed.SoundPlayer;
import unnamed.Texts;

/**
 * Runs the screen flow on its own thread. The image and sound getters are static, so screens reach
 * shared assets through this class.
 */
public class Game extends GameCanvas implements Runnable {

	private static final int SPLASH = 0;
	private static final int HELP = 1;
	private static final int OPTIONS = 2;

	private static final int RESUME = 6;
	private static final int PLAY = 5;
	private static final int RESULTS = 8;

	private static final int CREDITS = 14;
	private static final int NEW_GAME = 11;
	private static final int EXIT = 15;
	private static final int ABOUT = 12;
	private static final int STORY = 17;

	private Display display;
	private static Camera gameScreen;
	private ShipConfigScreen introScreen;
	public int state = 0;

	public RaceScreen gameState;
	private Thread thread;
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

	private static SoundPlayer soundBank;

	public Game() {
		// Assets load before any screen or the race state exists, so the static getters already
		// return loaded images when screens are built.
		initResources();

		display = Display.getDisplay(this);
		display.setCurrent(BaseCanvas.canvas);

		gameState = new RaceScreen();
		// The thread starts last so that run() sees a constructed gameState.
		thread = new Thread(this);
		thread.start();
	}

	private void showScreen(BaseCanvas screen) {
		BaseCanvas.setActive(screen);
		screen.onShow();
	}

	/**
	 * The Camera is created once and reused. Unlike refreshGame, this keeps the current race
	 * state.
	 */
	private void showGame() {
		if (gameScreen == null)
			gameScreen = new Camera(this, gameState);
		showScreen(gameScreen);
		gameScreen.loop();
	}

	/**
	 * Resets the race before showing it. States 9, 10 and 19 route through here before moving on
	 * to another screen.
	 */
	public final void refreshGame() {
		if (gameScreen == null)
			gameScreen = new Camera(this, gameState);
		gameState.reset();
		showScreen(gameScreen);
		gameScreen.loop();
	}

	private void showSplash() {
		LoadingScreen loadingScreen;
		BaseCanvas.setActive(loadingScreen = new LoadingScreen(this));
		loadingScreen.prepare();
		loadingScreen.loop();
		// Puts the default screen back once the loading loop returns, so nothing keeps drawing the
		// loading screen.
		BaseCanvas.setActive(BaseCanvas.defaultScreen);
	}

	/**
	 * Expects gameScreen to exist already, so a PLAY or refresh must have run earlier.
	 */
	private void resumeGame() {
		gameState.tapPending = true;
		gameState.resumeRace();
		showScreen(gameScreen);
		gameScreen.loop();
	}

	private void showIntro() {
		introScreen = new ShipConfigScreen(this);
		showScreen(introScreen);
		introScreen.loop();
	}

	private void showHelp() {
		LevelScreen levelScreen;
		(levelScreen = new LevelScreen(this)).setupHelp();
		showScreen(levelScreen);
		levelScreen.loop();
	}

	private void showOptions() {
		LevelScreen levelScreen;
		(levelScreen = new LevelScreen(this)).setupOptions();
		showScreen(levelScreen);
		levelScreen.loop();
	}

	private void showScores() {
		LevelScreen levelScreen;
		(levelScreen = new LevelScreen(this)).setupScores();
		showScreen(levelScreen);
		levelScreen.loop();
	}

	private void showCredits() {
		LevelScreen levelScreen;
		(levelScreen = new LevelScreen(this)).setupCredits();
		showScreen(levelScreen);
		levelScreen.loop();
	}

	private void showAbout() {
		LevelScreen levelScreen;
		(levelScreen = new LevelScreen(this)).setupAbout();
		showScreen(levelScreen);
		levelScreen.loop();
	}

	private void showSettings() {
		LevelScreen levelScreen;
		(levelScreen = new LevelScreen(this)).setupSettings();
		showScreen(levelScreen);
		levelScreen.loop();
	}

	/**
	 * This screen gets prepare() instead of onShow(), because it is activated directly rather than
	 * through showScreen.
	 */
	private void showResults() {
		ResultScreen resultScreen;
		(resultScreen = new ResultScreen(this, true)).prepare();
		BaseCanvas.setActive(resultScreen);
		resultScreen.loop();
	}

	private void showStory() {
		LevelScreen levelScreen;
		(levelScreen = new LevelScreen(this)).setupStory();
		showScreen(levelScreen);
		levelScreen.loop();
	}

	public final void startApp() {
	}

	public final void pauseApp() {
	}

	public final void destroyApp(boolean b) {
	}

	public final void exitGame() {
		try {
			((MIDlet) this).notifyDestroyed();
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
	}

	// Main state machine: each screen runs until another state is set
	public final synchronized void run() {
		// Each pass shows one screen until its loop returns. States that are not reassigned here
		// show the same screen again unless the screen called setState. Unknown states show
		// nothing and loop straight back.
		while (!isFinished()) {

			switch (state) {
				case SPLASH:
					showSplash();
					// The splash runs once, then hands over to the help screen.
					state = HELP;
					break;
				case ABOUT:
					showAbout();
					break;
				case NEW_GAME:
					showIntro();
					// The game is saved right after the intro, before moving on to the credits
					// state.
					gameState.saveGame();
					state = CREDITS;
					break;
				case PLAY:
					showGame();
					break;
				case RESUME:
					resumeGame();
					break;
				case RESULTS:
					showResults();
					state = HELP;
					break;
				case HELP:
					showHelp();
					break;
				default:
					break;
				// Refreshes the race, then opens the options screen (13).
				case 19:
					refreshGame();
					state = 13;
					break;
				case OPTIONS:
					showSettings();
					break;
				// Refreshes the race, then opens the settings screen (2).
				case 10:
					refreshGame();
					state = 2;
					break;
				// Refreshes the race, then returns to help.
				case 9:
					refreshGame();
					state = HELP;
					break;
				case 16:
					showScores();
					break;
				case STORY:
					showStory();
					break;
				case CREDITS:
					showCredits();
					break;
				case 13:
					showOptions();
					break;
			}
		}
		exitGame();
	}

	private boolean isFinished() {
		if (state == EXIT)
			return true;
		return false;
	}

	/**
	 * Sets the state first, so a paused run() sees the new value once it wakes.
	 */
	public final void setState(int i) {
		state = i;

		if (waiting) {
			signal();
		}
	}

	/**
	 * Like setState but keeps the current state. It only notifies when a pause is in progress.
	 */
	public final void wakeUp() {
		if (waiting) {
			signal();
		}
	}

	/**
	 * Synchronized because notify requires the monitor. run() holds that monitor except while it
	 * is inside wait(), so this only gets through during a pause.
	 */
	private synchronized void signal() {
		notify();
	}

	/**
	 * Blocks the caller until signal(). wait() releases the monitor so another thread can notify.
	 * An interrupt also ends the pause, and waiting is cleared either way.
	 */
	public final synchronized void pause() {
		waiting = true;

		try {
			wait();
		} catch (InterruptedException e) {
		}

		waiting = false;
	}

	private void initResources() {
		ResourceManager.getInstance().initialize();
		ResourceManager.getInstance().loadData();

		initSound();
		loadImages();
	}

	private void initSound() {
		soundBank = new DefaultSoundPlayer();
	}

	private void loadImages() {
		titleImage = ResourceManager.getInstance().loadImage("title.png");
		akuraImage = ResourceManager.getInstance().loadImage("akura.png");
		ambassadorImage = ResourceManager.getInstance().loadImage("ambassador.png");
		excelsiorImage = ResourceManager.getInstance().loadImage("excelsior.png");
		shieldsImage = ResourceManager.getInstance().loadImage("shields.png");
		enginesImage = ResourceManager.getInstance().loadImage("engines.png");
		gasesImage = ResourceManager.getInstance().loadImage("gases.png");

		explosionImage = ResourceManager.getInstance().loadImage("explosion.png");
		emeraldImage = ResourceManager.getInstance().loadImage("emerald.png");
		buoyImage = ResourceManager.getInstance().loadImage("buoy.png");
		starsImage = ResourceManager.getInstance().loadImage("stars.png");
		displayImage = ResourceManager.getInstance().loadImage("display.png");
		shieldbarImage = ResourceManager.getInstance().loadImage("shieldbar.png");
		girlImage = ResourceManager.getInstance().loadImage("girl.png");
		mouthImage = ResourceManager.getInstance().loadImage("mouth.png");
		circuitsImage = ResourceManager.getInstance().loadImage("circuits.png");
		starfieldImage = ResourceManager.getInstance().loadImage("starfield.png");
	}

	/**
	 * Covers the whole screen as given by Metrics with a single colour.
	 */
	public static final void fillBackground(Graphics graphics, int i) {
		graphics.setColor(i);
		graphics.fillRect(0, 0, Metrics.width, Metrics.height);
	}

	public static final SoundPlayer getSoundBank() {
		return soundBank;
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
		gameState.level = level;
	}

	/**
	 * racerCount must not exceed the length of Texts.stages. Every racer starts at the screen
	 * centre with 90 and 0.
	 */
	public final void startRace(int racerCount) {
		RaceScreen.clearRacers();
		RaceScreen.enableVersus();
		RaceScreen.setPlayerCount(racerCount);
		gameState.tapPending = false;

		for (int i = 0; i < racerCount; i++) {
			gameState.addRacer(new Inventory(Metrics.width / 2, Metrics.height / 2, i, 90, 0, Texts.stages[i], 1000));
		}
	}

	public final void startTrioRace() {
		RaceScreen.clearRacers();
		RaceScreen.disableVersus();
		RaceScreen.setPlayerCount(3);
		gameState.tapPending = false;
		// Racers are only added when the list is empty after clearing. Racer 0 gets 0 and the
		// other two get 1.
		if (RaceScreen.hasNoRacers()) {
			for (int i = 0; i < 3; i++) {
				int ai = i == 0 ? 0 : 1;
				gameState.addRacer(new Inventory(Metrics.width / 2, Metrics.height / 2, i, 90, ai, Texts.stages[i], 1000));
			}
		}

		// The racers are refreshed before the sector and round are restarted.
		gameState.refreshRacers();
		gameState.restartSector();
		gameState.resetRound();
	}

	public final void setMode(int mode) {
		gameState.sectorNumber = mode;
	}

	public final void tickGame() {
		gameState.loadGame();
	}
}
