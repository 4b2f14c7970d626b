/*
 * Models one racer: its position, a 13-point grid of reachable points around a head point, energy
 * tied to level, money and scores, four engine codes and the sprites drawn at its hit-box corner.
 * A move starts with setTarget, which records the start point and the displacement. updatePhysics
 * then moves the racer from that start toward the target over timer milliseconds. On a track
 * collision it restores the position and re-aims through moveToward, and finishMove rebuilds the
 * point grid ahead of the racer. applyState and updateFacing fill four flags that drawGases reads
 * to pick which gas sprites to show. The constructor's call order matters: the hit box must exist
 * before createSprites, and dirCodes before rebuildPath.
 */
package unnamed;

import com.veldator.spacerace.Game;

import javax.microedition.lcdui.Graphics;

public final class Inventory extends Widget {

   /**
    * Top-left corner of the collision box, kept 13 px up and left of the position by updateBox,
    * whatever boxWidth is.
    */
   public int boxX;
   public int boxY;

   public int boxWidth;
   public int boxHeight;

   public int posX;
   public int posY;

   /**
    * Position minus 12 on each axis. Sprites are set up at this corner, and the hit flash circle
    * is drawn from it.
    */
   private int hitX;
   private int hitY;

   /**
    * Position at the last setTarget call. updatePhysics interpolates from here, not from the
    * current position.
    */
   private int prevX;
   private int prevY;

   public int hitRadius;

   public int money;

   /**
    * state indexes pathPoints (0 to 12) for the next target, chooses the flag pattern in
    * applyState and chooses the gas sprite set in drawGas. mode is -1 after reset and 10 after
    * finishMove, and draw tests it for 11 and 12.
    */
   public int state;
   public int mode;

   /**
    * Four engine codes, each starting at 6. Entry k sets one grid spacing through spacingFor and
    * is drawn as engine part k+2 by drawEngines.
    */
   public int[] dirCodes;

   /**
    * Four 0/1 entries. Entry k set to 1 makes drawGases show the gas for part k+2.
    */
   private int[] flags;

   /**
    * Thirteen points: entry 0 is the head, and entries 1 to 12 are the head plus offsetX/offsetY
    * of their index.
    */
   private int[][] pathPoints;

   /**
    * Position before the latest interpolation step, put back when that step hits the track.
    */
   private int savedX;
   private int savedY;

   /**
    * Current destination, -1 on both axes until the first setTarget.
    */
   private int targetX;
   private int targetY;

   /**
    * heading comes from updateHeading. snapAngle is the multiple of 45 that drawDirection turns
    * into a frame.
    */
   public int heading;
   public int snapAngle;

   public int energy;
   public int level;
   public int playerNum;
   public int skin;
   public int lanePoint;
   public int lane;
   public int tickCount;
   public int startMoney;
   public int gemMoney;

   /**
    * Target displacement from the previous setTarget call, compared with the current one in
    * updateFacing.
    */
   private int prevTargetX;
   private int prevTargetY;

   /**
    * Target minus position at the moment setTarget ran.
    */
   private int targetDX;
   private int targetDY;
   /**
    * Stays null until initScores, so getScore, setScore and totalScore throw NullPointerException
    * before that call.
    */
   private int[] scores;

   public int rank;

   public String label;

   public Vector2 velocity;

   public boolean alive;
   public boolean arrived;

   /**
    * Millisecond timestamps that drive the 1 s hit flash and the 2 s explosion.
    */
   private long hitTime;
   private long deathTime;

   private SpriteAnimation shieldSprite;
   private SpriteAnimation engineSprite;
   private SpriteAnimation dirSprite;
   private SpriteAnimation diveSprite;
   private SpriteAnimation kickSprite;
   private SpriteAnimation legSprite;
   private SpriteAnimation runSprite;
   private SpriteAnimation deadSprite;
   private SpriteAnimation turnSprite;
   private SpriteAnimation jumpSprite;
   private SpriteAnimation spinSprite;
   private SpriteAnimation explosionSprite;

   private ColorCycle flashColors;

   /**
    * Length in ms of the current move. startRun and resetTimer set it to 2000, and moveToward
    * shortens it to the time left.
    */
   private long timer;

   public Inventory(int x, int y, int skin, int heading, int playerNum, String label, int money) {
      this.posX = x;
      this.posY = y;
      this.hitRadius = 12;

      // A computer racer (player 1) gets a 1 px box, and every other racer a 27 px one.
      if (playerNum == 1) {
         this.boxWidth = 1;
         this.boxHeight = 1;
      } else {
         this.boxWidth = 27;
         this.boxHeight = 27;
      }

      this.alive = true;
      this.heading = heading;
      this.snapAngle = heading;
      this.skin = skin;
      this.label = label;
      this.money = money;
      this.level = 3;
      this.velocity = new Vector2(0, 0);
      this.state = 0;
      // Scores are created later through initScores, with a length the caller chooses.
      this.scores = null;
      this.lanePoint = 1;
      this.targetX = -1;
      this.targetY = -1;
      this.savedX = -1;
      this.savedY = -1;
      this.prevTargetX = 0;
      this.prevTargetY = 0;
      this.targetDX = 0;
      this.targetDY = 0;
      this.playerNum = playerNum;
      this.tickCount = 0;
      this.startMoney = money;
      this.gemMoney = 0;

      // updateHitBox runs before createSprites, which places every sprite at hitX/hitY.
      // initDirCodes runs before rebuildPath, whose offsets read dirCodes. initFlags comes last,
      // and applyState, updateFacing and drawGases all need it.
      clearRank();
      updateHitBox();
      updateBox();
      initDirCodes();
      resetEnergy();
      rebuildPath();
      createSprites();
      initFlags();

      // yellow / red
      this.flashColors = new ColorCycle(-256, -65536);
   }

   public final void tick() {
      this.tickCount++;
   }

   public final void resetTick() {
      this.tickCount = 0;
   }

   /**
    * Snapshot of money, so that money minus startMoney gives what was added since this call.
    */
   public final void saveStartMoney() {
      this.startMoney = this.money;
   }

   public final void addGemMoney(int value) {
      this.gemMoney += value;
   }

   public final void clearGemMoney() {
      this.gemMoney = 0;
   }

   /**
    * Must run before anything that touches flags; clearFlags alone would fail on the null array.
    */
   private void initFlags() {
      this.flags = new int[4];
      clearFlags();
   }

   public final void clearFlags() {
      for (int i = 0; i < 4; i++) {
         this.flags[i] = 0;
      }

   }

   /**
    * Energy, level, position and path are kept. Only the per-run counters, rank, mode and
    * lane point are reset.
    */
   public final void reset() {
      this.alive = true;
      // -1 matches none of the modes draw tests, so neither gases nor the path overlay appear
      // until mode is set again.
      this.mode = -1;
      this.prevTargetX = 0;
      this.prevTargetY = 0;
      this.targetDX = 0;
      this.targetDY = 0;
      clearGemMoney();
      resetTick();
      saveStartMoney();
      clearRank();
      resetLanePoint();
   }

   public final void clearRank() {
      this.rank = -1;
   }

   /**
    * Flag 0 enables the gas for part 2. Flags 1, 2 and 3 map to parts 3, 4 and 5.
    */
   private void setFlag0() {
      this.flags[0] = 1;
   }

   private void setFlag1() {
      this.flags[1] = 1;
   }

   private void setFlag2() {
      this.flags[2] = 1;
   }

   private void setFlag3() {
      this.flags[3] = 1;
   }

   /**
    * Moving the position also refreshes both boxes and rebuilds the point grid with its head at
    * the new position.
    */
   public final void setPosX(int x) {
      this.posX = x;
      updateBox();
      updateHitBox();
      buildPath(this.posX, this.posY);
   }

   public final void setPosY(int y) {
      this.posY = y;
      updateBox();
      updateHitBox();
      buildPath(this.posX, this.posY);
   }

   /**
    * stat must lie below the length given to initScores.
    */
   public final int getScore(int stat) {
      return this.scores[stat];
   }

   public final void setScore(int value, int stat) {
      this.scores[stat] = value;
   }

   /**
    * An empty score array gives 0.
    */
   public final int totalScore() {
      int total = 0;
      for (int i = 0; i < this.scores.length; i++) {
         total += this.scores[i];
      }
      return total;
   }

   public final void initScores(int length) {
      this.scores = new int[length];
   }

   public final void resetLanePoint() {
      this.lanePoint = 1;
   }

   public final void nextLanePoint() {
      this.lanePoint++;
   }

   private void updateHitBox() {
      this.hitX = this.posX - 12;
      this.hitY = this.posY - 12;
   }

   public final int getDirCode(int index) {
      return this.dirCodes[index];
   }

   public final void addMoney(int value) {
      this.money += value;
   }

   /**
    * Skins 0, 1 and 2 swap the direction sprite's sheet. Any other skin keeps the current sheet.
    */
   public final void setSkin(int skinId) {
      this.skin = skinId;
      applySkin();
   }

   private void applySkin() {
      switch (this.skin) {
         case 0: {
            this.dirSprite.sheet = Game.getAkuraImage();
            return;
         }
         case 1: {
            this.dirSprite.sheet = Game.getAmbassadorImage();
            return;
         }
         case 2: {
            this.dirSprite.sheet = Game.getExcelsiorImage();
            return;
         }
         default:
            return;
      }
   }

   /**
    * Changing level always refills energy to the new maximum, for example level 4 gives energy 8.
    */
   public final void setLevel(int newLevel) {
      this.level = newLevel;
      resetEnergy();
   }

   /**
    * Twice the level, so the starting level of 3 allows 6 energy.
    */
   public final int maxEnergy() {
      return this.level << 1;
   }

   /**
    * The new code changes the grid only at the next buildPath, for example through setPosX or
    * finishMove.
    */
   public final void setDirCode(int index, int code) {
      this.dirCodes[index] = code;
   }

   /**
    * Copies exactly four entries, so a shorter array throws ArrayIndexOutOfBoundsException.
    */
   public final void setDirCodes(int[] codes) {
      for (int i = 0; i < 4; i++) {
         this.dirCodes[i] = codes[i];
      }
   }

   /**
    * Fixed table for ids 0 to 8 that reads no racer state. Any other id gives 0.
    */
   public final int getWeight(int id) {
      switch (id) {
         case 0: {
            return 0x64;
         }
         case 1: {
            return 0x4b;
         }
         case 2: {
            return 0x32;
         }
         case 3: {
            return 10;
         }
         case 4: {
            return 15;
         }
         case 5: {
            return 15;
         }
         case 6: {
            return 1;
         }
         case 7: {
            return 2;
         }
         case 8: {
            return 3;
         }
         default:
            return 0;
      }
   }

   /**
    * Fixed table for ids 0 to 9. Any other id gives 0.
    */
   public final int getPrice(int id) {
      switch (id) {
         case 0: {
            return 0x1388;
         }
         case 1: {
            return 0x1d4c;
         }
         case 2: {
            return 0x2710;
         }
         case 3: {
            return 1000;
         }
         case 4: {
            return 0x9c4;
         }
         case 5: {
            return 0x1388;
         }
         case 6: {
            return 1000;
         }
         case 7: {
            return 0x9c4;
         }
         case 8: {
            return 0x1388;
         }
         case 9: {
            return 50;
         }
         default:
            return 0;
      }
   }

   /**
    * Index 0 is skin and 1 is level. Indices 2 to 5 return dirCodes 0 to 3, the same numbering
    * drawEngines uses for engine parts. Anything else gives -1.
    */
   public final int getStat(int index) {
      switch (index) {
         case 0: {
            return this.skin;
         }
         case 1: {
            return this.level;
         }
         case 2: {
            return getDirCode(0);
         }
         case 3: {
            return getDirCode(1);
         }
         case 4: {
            return getDirCode(2);
         }
         case 5: {
            return getDirCode(3);
         }
         default:
            return -1;
      }
   }

   /**
    * applySkin runs after dirSprite exists, replacing the default sheet for skins 1 and 2. Eight
    * sprites share the gases sheet and differ only in which frame region their setup call selects.
    * The last argument is false for the three sprites drawn by frame index and true for those
    * drawn by time with drawAt.
    */
   private void createSprites() {
      this.dirSprite = new SpriteAnimation(Game.getAkuraImage());
      this.shieldSprite = new SpriteAnimation(Game.getShieldsImage());
      this.engineSprite = new SpriteAnimation(Game.getEnginesImage());
      this.explosionSprite = new SpriteAnimation(Game.getExplosionImage());
      this.legSprite = new SpriteAnimation(Game.getGasesImage());
      this.kickSprite = new SpriteAnimation(Game.getGasesImage());
      this.runSprite = new SpriteAnimation(Game.getGasesImage());
      this.diveSprite = new SpriteAnimation(Game.getGasesImage());
      this.jumpSprite = new SpriteAnimation(Game.getGasesImage());
      this.turnSprite = new SpriteAnimation(Game.getGasesImage());
      this.spinSprite = new SpriteAnimation(Game.getGasesImage());
      this.deadSprite = new SpriteAnimation(Game.getGasesImage());

      applySkin();

      this.dirSprite.setupEightFrameAnimation(this.hitX, this.hitY, false);
      this.shieldSprite.setupThreeFrameTall(this.hitX, this.hitY, false);
      this.engineSprite.setupEngineIcons(this.hitX, this.hitY, false);
      this.legSprite.setupThreeFrameLeft(this.hitX, this.hitY, true);
      this.kickSprite.setupThreeFrameRight(this.hitX, this.hitY, true);
      this.runSprite.setupThreeFrameLower(this.hitX, this.hitY, true);
      this.diveSprite.setupThreeFrameUpper(this.hitX, this.hitY, true);
      this.jumpSprite.setupFourFrameLeft(this.hitX, this.hitY, true);
      this.turnSprite.setupFourFrameRight(this.hitX, this.hitY, true);
      this.spinSprite.setupFourFrameLower(this.hitX, this.hitY, true);
      this.deadSprite.setupFourFrameUpper(this.hitX, this.hitY, true);
      this.explosionSprite.setupThreeFrameWide(this.hitX, this.hitY, true);
   }

   /**
    * Both branches give hitX minus the size of dx, and the same for y. With hitX 100, dx of 5 or
    * -5 both put the origin at x 95.
    */
   public final void moveBy(int dx, int dy) {
      int adjustedDx;
      if (dx < 0) {
         adjustedDx = dx + this.hitX;
      } else {
         adjustedDx = this.hitX - dx;
      }

      int adjustedDy;
      if (dy < 0) {
         adjustedDy = dy + this.hitY;
      } else {
         adjustedDy = this.hitY - dy;
      }

      moveSprites(adjustedDx, adjustedDy);
   }

   /**
    * All twelve sprites share one origin, so they always stay aligned.
    */
   private void moveSprites(int x, int y) {
      this.dirSprite.setOrigin(x, y);
      this.shieldSprite.setOrigin(x, y);
      this.engineSprite.setOrigin(x, y);
      this.legSprite.setOrigin(x, y);
      this.kickSprite.setOrigin(x, y);
      this.runSprite.setOrigin(x, y);
      this.diveSprite.setOrigin(x, y);
      this.jumpSprite.setOrigin(x, y);
      this.turnSprite.setOrigin(x, y);
      this.spinSprite.setOrigin(x, y);
      this.deadSprite.setOrigin(x, y);
      this.explosionSprite.setOrigin(x, y);
   }

   /**
    * setTarget first records the start and the displacement, which updateVelocity and updateFacing
    * read. applyState runs last and clears the flags updateFacing set, so only the state's pattern
    * survives, while the snapAngle computed by updateFacing remains.
    */
   public final void startRun() {
      this.timer = 2000L;
      setTarget(getPathX(this.state), getPathY(this.state));
      updateVelocity();
      updateFacing();
      applyState();
   }

   /**
    * States 0 and any undefined state leave all flags clear. For example state 2 sets flags 2 and
    * 3, which show gases on parts 4 and 5. Case 11 is last, so it needs no break.
    */
   public final void applyState() {
      clearFlags();

      switch (this.state) {
         case 0:
         default: {
            break;
         }
         case 1:
         case 3: {
            setFlag2();
            break;
         }
         case 2: {
            setFlag2();
            setFlag3();
            break;
         }
         case 4: {
            setFlag2();
            setFlag1();
            break;
         }
         case 6:
         case 5: {
            setFlag3();
            break;
         }
         case 8:
         case 7: {
            setFlag1();
            break;
         }
         case 9: {
            setFlag0();
            setFlag3();
            break;
         }
         case 12:
         case 10: {
            setFlag0();
            break;
         }
         case 11: {
            setFlag0();
            setFlag1();
         }
      }

   }

   /**
    * Displacement from the current position to the grid point chosen by state.
    */
   private void updateVelocity() {
      this.velocity.setX(getPathX(this.state) - this.posX);
      this.velocity.setY(getPathY(this.state) - this.posY);
   }

   /**
    * angleOf takes the y difference first and the x difference second.
    */
   public final void updateHeading() {
      int deltaX = this.targetX - this.posX;
      this.heading = AngleMath.angleOf(this.targetY - this.posY, deltaX);
   }

   /**
    * Starts from cleared flags. An axis sets a flag only when its displacement changed by more
    * than 3 px since the previous target. For example, prevTargetX 10 and targetDX 20 give 20 > 13
    * and a positive change, so flag 1 is set. A change of exactly 3 sets nothing.
    */
   public final void updateFacing() {
      int directionX;
      int directionY;

      clearFlags();

      directionX = this.targetDX - this.prevTargetX;
      directionY = this.targetDY - this.prevTargetY;

      // snap the heading to the nearest multiple of 45 degrees
      int angle = AngleMath.angleOf(this.targetDY, this.targetDX) % 360;
      // Remainders up to 23 round down and larger ones round up: 100 gives 90, 115 gives 135, and
      // 350 gives 360, which drawDirection treats like 0.
      if (angle % 45 <= 23) {
         this.snapAngle = (angle / 45) * 45;
      } else {
         this.snapAngle = ((angle / 45) + 1) * 45;
      }

      if (this.targetDX < this.prevTargetX - 3 || this.targetDX > this.prevTargetX + 3) {
         if (directionX < 0) {
            setFlag3();
         } else {
            setFlag1();
         }
      }

      if (this.targetDY < this.prevTargetY - 3 || this.targetDY > this.prevTargetY + 3) {
         if (directionY > 0) {
            setFlag0();
         } else {
            setFlag2();
         }
      }

   }

   /**
    * Points velocity straight at the current target instead of at a grid point.
    */
   public final void steerToTarget() {
      this.velocity.setX(this.targetX - this.posX);
      this.velocity.setY(this.targetY - this.posY);
   }

   private void updateBox() {
      this.boxX = this.posX - 13;
      this.boxY = this.posY - 13;
   }

   /**
    * The array is allocated only once, and later calls just refill it.
    */
   private void rebuildPath() {
      if (this.pathPoints == null) {
         this.pathPoints = new int[13][2];
      }
      buildPath(this.posX, this.posY);
   }

   /**
    * The inner loop fills x when j is 0 and y when j is 1. With spacing s on all codes, the points
    * form a diamond around the head: 1 is (0,-2s), 3 is (0,-s), 8 is (2s,0), 11 is (s,s) and 12 is
    * (0,2s), each relative to the head.
    */
   private void buildPath(int x, int y) {
      setHead(x, y);

      for (int i = 1; i < 13; i++) {
         for (int j = 0; j < 2; j++) {
            if (j == 0) {
               int deltaX = offsetX(i);
               this.pathPoints[i][0] = getHeadX() + deltaX;
            }

            if (j == 1) {
               int deltaY = offsetY(i);
               this.pathPoints[i][1] = getHeadY() + deltaY;
            }
         }
      }

   }

   /**
    * index must be 0 to 12, so a state outside that range throws.
    */
   private int getPathX(int index) {
      return this.pathPoints[index][0];
   }

   private int getPathY(int index) {
      return this.pathPoints[index][1];
   }

   public final int getHeadX() {
      return this.pathPoints[0][0];
   }

   public final int getHeadY() {
      return this.pathPoints[0][1];
   }

   private void setHead(int x, int y) {
      this.pathPoints[0][0] = x;
      this.pathPoints[0][1] = y;
   }

   /**
    * targetDX is targetX minus posX, for example posX 50 and targetX 80 give 30. The old
    * displacement moves into prevTarget first, so updateFacing can compare the two.
    */
   public final void setTarget(int x, int y) {
      this.targetX = x;
      this.targetY = y;
      this.prevX = this.posX;
      this.prevY = this.posY;
      this.prevTargetX = this.targetDX;
      this.prevTargetY = this.targetDY;
      this.targetDX = 0 - (this.posX - this.targetX);
      this.targetDY = 0 - (this.posY - this.targetY);
      this.arrived = false;
   }

   /**
    * Draws all 13 grid points, including the head, as dots in screen space by subtracting the
    * camera.
    */
   public final void drawPath(Graphics graphics, int cameraX, int cameraY) {
      int pointX = 0;
      int pointY = 0;

      graphics.setColor(-16711936);

      BaseCanvas.resetClip(graphics);

      for (int i = 0; i < 13; i++) {
         for (int j = 0; j < 2; j++) {
            if (j == 0) {
               pointX = this.pathPoints[i][j] - cameraX;
            }

            if (j == 1) {
               pointY = this.pathPoints[i][j] - cameraY;
            }
         }

         drawDot(graphics, pointX, pointY);
      }

   }

   /**
    * Engines 7 and 8 pick the second and third spacings. Engine 6 and any unknown code pick the
    * first.
    */
   private int spacingFor(int engine) {
      switch (engine) {
         case 6:
          return LevelThresholds.spacings[0];
         case 7:
          return LevelThresholds.spacings[1];
         case 8:
          return LevelThresholds.spacings[2];
         default:
          return LevelThresholds.spacings[0];
      }
   }

   /**
    * Indices 4, 7 and 11 lie one spacing to positive x and index 8 two spacings, all from
    * dirCodes[1]. Indices 2, 6 and 9 lie one spacing to negative x and index 5 two, from
    * dirCodes[3]. Indices 1, 3, 10 and 12 stay on the head's column.
    */
   private int offsetX(int index) {
      int offset;

      switch (index) {
         case 7:
         case 11:
         case 4:
             offset = spacingFor(this.dirCodes[1]);
             break;

         case 8:
             offset = spacingFor(this.dirCodes[1]) << 1;
             break;

         case 2:
         case 9:
         case 6:
             offset = -spacingFor(this.dirCodes[3]);
             break;

         case 5:
             offset = -(spacingFor(this.dirCodes[3]) << 1);
             break;

         default:
             offset = 0;
      }

      return offset;
   }

   /**
    * Indices 2, 3 and 4 lie one spacing to negative y and index 1 two, from dirCodes[2]. Indices
    * 9, 10 and 11 lie one spacing to positive y and index 12 two, from dirCodes[0]. Indices 5 to 8
    * stay on the head's row.
    */
   private int offsetY(int index) {
      int offset;

      switch (index) {
         case 4:
         case 2:
         case 3:
             offset = -spacingFor(this.dirCodes[2]);
             break;

         case 1:
             offset = -(spacingFor(this.dirCodes[2]) << 1);
             break;

         case 11:
         case 9:
         case 10:
             offset = spacingFor(this.dirCodes[0]);
             break;

         case 12:
             offset = spacingFor(this.dirCodes[0]) << 1;
             break;

         default:
             offset = 0;
      }

      return offset;
   }

   /**
    * A 3×3 square centred on the point.
    */
   private void drawDot(Graphics graphics, int x, int y) {
      graphics.fillRect(x - 1, y - 1, 3, 3);
   }

   private void initDirCodes() {
      this.dirCodes = new int[4];
      for (int i = 0; i < 4; i++) {
         // Every code starts at 6, the first spacing in spacingFor and the first frame row in
         // drawEngine.
         this.dirCodes[i] = 6;
      }
   }

   // energy recharge
   public final void resetEnergy() {
      // Same value as maxEnergy, and isFull compares against it.
      this.energy = this.level << 1;
   }

   /**
    * A plain equality test, so any energy other than exactly twice the level reads as not full.
    */
   public final boolean isFull() {
      if (this.energy == this.level << 1) {
         return true;
      }
      return false;
   }

   public final void gainEnergy() {
      this.energy++;
   }

   /**
    * Death needs energy below zero, so a racer at exactly 0 is still alive. Energy 2 minus 3 gives
    * -1: the death time is stamped for drawDeath and RaceScreen's active-player count drops.
    */
   private void loseEnergy(int value) {
      this.energy -= value;

      if (this.energy < 0) {
         this.deathTime = System.currentTimeMillis();
         this.alive = false;

         RaceScreen.decrementActivePlayers();
      }

   }

   /**
    * Damage grows with the rounded length of velocity: under 20 costs 1, 20 to 39 costs 2, and 40
    * or more costs 3. At level 3 with 6 energy, two hits costing 3 leave 0 and a third kills.
    */
   public final void hitDamage() {
      int speedKph;

      speedKph = FixedMath.roundFixed(Vector2.length(this.velocity));

      if (speedKph < 20) {
         loseEnergy(1);
      } else if (speedKph >= 20 && speedKph < 40) {
         loseEnergy(2);
      } else {
         loseEnergy(3);
      }

   }

   public final void resetTimer() {
      this.timer = 2000L;
   }

   /**
    * deltaTime counts from the start of the current move, because each step is added to prevX, the
    * start point, rather than to the last position. With timer 2000 and deltaTime 500 the fraction
    * is a quarter, so a velocity worth 40 px puts posX 10 px past prevX.
    */
   public final void updatePhysics(long deltaTime) {
      int fixedDeltaTime;
      int stepX;
      int stepY;

      // fraction of the move duration that has passed, in fixed point
      fixedDeltaTime = FixedMath.divFixed(FixedMath.toFixed((int) deltaTime), FixedMath.toFixed((int) this.timer));

      if (deltaTime < this.timer) {
         stepX = FixedMath.mulFixed(this.velocity.x, fixedDeltaTime);
         stepY = FixedMath.mulFixed(this.velocity.y, fixedDeltaTime);

         this.savedX = this.posX;
         this.posX = FixedMath.roundFixed(FixedMath.addFixed(stepX, FixedMath.toFixed(this.prevX)));

         this.savedY = this.posY;
         this.posY = FixedMath.roundFixed(FixedMath.addFixed(stepY, FixedMath.toFixed(this.prevY)));

         // On a hit the step is undone, damage is taken from speed, and moveToward re-aims from
         // the restored spot. Player 1 then ends the move at once and advances its lane point,
         // returning before pickups and box updates. Other racers recompute their facing flags
         // from the new displacement.
         if (RaceScreen.checkTrackCollision(this)) {
            this.hitTime = System.currentTimeMillis();
            hitDamage();

            this.posX = this.savedX;
            this.posY = this.savedY;

            moveToward(deltaTime);

            if (this.playerNum == 1) {
               finishMove(this.savedX, this.savedY);
               nextLanePoint();
               return;
            }

            updateFacing();
         }

         // Pickups and boxes are checked at the final position of this step, whether or not it
         // collided.
         RaceScreen.checkPickups(this);

         updateBox();
         updateHitBox();
      } else {
         // Once the elapsed time reaches timer the move ends, and player 1 also advances its lane
         // point.
         if (this.playerNum == 1) {
            nextLanePoint();
         }

         finishMove(this.targetX, this.targetY);
         this.arrived = true;
      }

   }

   /**
    * The new grid head is the position plus velocity, one move ahead of the racer. Setting mode to
    * 10 marks the move as finished.
    */
   public final void finishMove(int x, int y) {
      updateBox();
      updateHitBox();

      int scaledVelX = velocity.getX();
      int scaledVelY = velocity.getY();

      buildPath(this.posX + scaledVelX, this.posY + scaledVelY);
      this.mode = 10;
   }

   /**
    * Computes the point reached by applying the same fraction of velocity to the restored
    * position, and makes it the new target. The timer becomes what is left of 2000 ms. setTarget
    * also resets prevX/prevY to the restored position for the following interpolation steps.
    */
   private void moveToward(long deltaTime) {
      int fixedDeltaTime;
      int stepX;
      int stepY;
      int pVelX;
      int pVelY;

      fixedDeltaTime = FixedMath.divFixed(FixedMath.toFixed((int) deltaTime), FixedMath.toFixed((int) this.timer));
      stepX = FixedMath.mulFixed(this.velocity.x, fixedDeltaTime);
      stepY = FixedMath.mulFixed(this.velocity.y, fixedDeltaTime);
      pVelX = FixedMath.roundFixed(FixedMath.addFixed(stepX, FixedMath.toFixed(this.posX)));
      pVelY = FixedMath.roundFixed(FixedMath.addFixed(stepY, FixedMath.toFixed(this.posY)));
      this.timer = 2000L - deltaTime;
      setTarget(pVelX, pVelY);
      updateBox();
      updateHitBox();

      RaceScreen.startTurnTimer();
   }

   /**
    * Converts world coordinates to screen coordinates by subtracting the camera.
    */
   public final void drawLine(Graphics graphics, int x1, int y1, int x2, int y2, int cameraX, int cameraY, int color) {
      graphics.setColor(color);
      graphics.drawLine(x1 - cameraX, y1 - cameraY, x2 - cameraX, y2 - cameraY);
   }

   /**
    * A live racer is drawn body first, then shields, engines, gases in modes 11 and 12, and the
    * hit flash. Player 0 in mode 11 also gets the grid and guide lines. A dead racer shows its
    * explosion, and player 0 also gets "GAME OVER" when one active player is left or versus mode
    * is off.
    */
   public final void draw(Graphics graphics, int cameraX, int cameraY) {
      if (this.alive) {
         drawDirection(graphics);
         drawShields(graphics);
         drawEngines(graphics);
         if (this.mode == 12 || this.mode == 11) {
            drawGases(graphics);
         }
         drawFlash(graphics, cameraX, cameraY);
         if (this.mode == 11 && this.playerNum == 0) {
            drawPath(graphics, cameraX, cameraY);
            drawLine(graphics, this.posX, this.posY, getHeadX(), getHeadY(), cameraX, cameraY, -16711936);
            drawLine(graphics, getHeadX(), getHeadY(), getPathX(this.state), getPathY(this.state), cameraX, cameraY, -16711936);
            drawLine(graphics, this.posX, this.posY, getPathX(this.state), getPathY(this.state), cameraX, cameraY, -65536);
         }
      } else {
         drawDeath(graphics);
         if (this.playerNum == 0 && (RaceScreen.getActivePlayers() == 1
            || !RaceScreen.isVersusMode())) {
            Game.getFont().drawAligned("GAME OVER", graphics, 0, ScreenConfig.screenHeight / 2, ScreenConfig.screenWidth, 2);
         }
      }

   }

   /**
    * Part i pairs with dirCodes[i - 2], so parts 2 to 5 use codes 0 to 3.
    */
   private void drawEngines(Graphics graphics) {
      for (int i = 2; i <= 5; i++) {
         BaseCanvas.resetClip(graphics);
         drawEngine(graphics, i, getDirCode(i - 2));
      }

   }

   /**
    * Shown for 1 s after a hit. The 35 px circle starts 5 px before hitX, which is posX - 12, so
    * it spans posX - 17 to posX + 18 around the racer.
    */
   private void drawFlash(Graphics graphics, int cameraX, int cameraY) {
      if (System.currentTimeMillis() - this.hitTime < 1000L) {
         BaseCanvas.resetClip(graphics);
         graphics.setColor(this.flashColors.colorAt(System.currentTimeMillis()));
         graphics.drawArc(this.hitX - cameraX - 5, this.hitY - cameraY - 5, 35, 35, 0, 360);
      }

   }

   /**
    * The engine frame is (part - 2) + 4 * (engine - 6). Part 4 with engine 7 draws frame 6.
    * Engines other than 6-8 draw nothing.
    */
   private void drawEngine(Graphics graphics, int part, int engine) {
      switch (part) {
         case 2: {
            switch (engine) {
               case 6: {
                  BaseCanvas.resetClip(graphics);
                  this.engineSprite.drawFrame(graphics, 0);
                  return;
               }
               case 7: {
                  BaseCanvas.resetClip(graphics);
                  this.engineSprite.drawFrame(graphics, 4);
                  return;
               }
               case 8: {
                  BaseCanvas.resetClip(graphics);
                  this.engineSprite.drawFrame(graphics, 8);
               }
               default: {
                  return;
               }
            }
         }
         case 3: {
            switch (engine) {
               case 6: {
                  BaseCanvas.resetClip(graphics);
                  this.engineSprite.drawFrame(graphics, 1);
                  return;
               }
               case 7: {
                  BaseCanvas.resetClip(graphics);
                  this.engineSprite.drawFrame(graphics, 5);
                  return;
               }
               case 8: {
                  BaseCanvas.resetClip(graphics);
                  this.engineSprite.drawFrame(graphics, 9);
               }
               default: {
                  return;
               }
            }
         }
         case 4: {
            switch (engine) {
               case 6: {
                  BaseCanvas.resetClip(graphics);
                  this.engineSprite.drawFrame(graphics, 2);
                  return;
               }
               case 7: {
                  BaseCanvas.resetClip(graphics);
                  this.engineSprite.drawFrame(graphics, 6);
                  return;
               }
               case 8: {
                  BaseCanvas.resetClip(graphics);
                  this.engineSprite.drawFrame(graphics, 10);
               }
               default: {
                  return;
               }
            }
         }
         case 5: {
            switch (engine) {
               case 6: {
                  BaseCanvas.resetClip(graphics);
                  this.engineSprite.drawFrame(graphics, 3);
                  return;
               }
               case 7: {
                  BaseCanvas.resetClip(graphics);
                  this.engineSprite.drawFrame(graphics, 7);
                  return;
               }
               case 8: {
                  BaseCanvas.resetClip(graphics);
                  this.engineSprite.drawFrame(graphics, 11);
               }
               default: {
                  return;
               }
            }
         }
         default: {
         }
      }
   }

   /**
    * Level 3 draws shield frames 0, 1 and 2, level 4 draws frames 1 and 2, level 5 draws frame 2
    * only, and any other level draws none.
    */
   private void drawShields(Graphics graphics) {
      // cases fall through on purpose
      switch (this.level) {
         case 3: {
            BaseCanvas.resetClip(graphics);
            this.shieldSprite.drawFrame(graphics, 0);
         }
         case 4: {
            BaseCanvas.resetClip(graphics);
            this.shieldSprite.drawFrame(graphics, 1);
         }
         case 5: {
            BaseCanvas.resetClip(graphics);
            this.shieldSprite.drawFrame(graphics, 2);
            return;
         }
         default: {
            return;
         }
      }
   }

   /**
    * States 1, 5, 8 and 12 use the four-frame gas sprites. Every other state uses the three-frame
    * ones. Each sprite animates from the current time.
    */
   private void drawGas(Graphics graphics, int limb) {
      long currentTime = System.currentTimeMillis();

      switch (limb) {
         case 2: {
            BaseCanvas.resetClip(graphics);

            if (this.state == 1 || this.state == 5 || this.state == 8 || this.state == 12) {
               this.jumpSprite.drawAt(graphics, currentTime);
            } else {
               this.legSprite.drawAt(graphics, currentTime);
            }
            break;
         }
         case 3: {
            BaseCanvas.resetClip(graphics);

            if (this.state == 1 || this.state == 5 || this.state == 8 || this.state == 12) {
               this.turnSprite.drawAt(graphics, currentTime);
            } else {
               this.kickSprite.drawAt(graphics, currentTime);
            }
            break;
         }
         case 4: {
            BaseCanvas.resetClip(graphics);

            if (this.state == 1 || this.state == 5 || this.state == 8 || this.state == 12) {
               this.spinSprite.drawAt(graphics, currentTime);
            } else {
               this.runSprite.drawAt(graphics, currentTime);
            }
            break;
         }
         case 5: {
            BaseCanvas.resetClip(graphics);

            if (this.state == 1 || this.state == 5 || this.state == 8 || this.state == 12) {
               this.deadSprite.drawAt(graphics, currentTime);
            } else {
               this.diveSprite.drawAt(graphics, currentTime);
            }
            break;
         }
         default: {
            break;
         }
      }
   }

   /**
    * Only parts whose flag is exactly 1 get a gas.
    */
   private void drawGases(Graphics graphics) {
      for (int i = 2; i <= 5; i++) {
         if (this.flags[i - 2] == 1) {
            drawGas(graphics, i);
         }
      }

   }

   /**
    * The explosion plays for 2 s after deathTime and then nothing is drawn.
    */
   private void drawDeath(Graphics graphics) {
      if (System.currentTimeMillis() - this.deathTime < 2000L) {
         BaseCanvas.resetClip(graphics);
         this.explosionSprite.drawAt(graphics, System.currentTimeMillis());
      }

   }

   /**
    * Frames run backwards as the angle grows: 0 or 360 is frame 6, 45 is frame 5, down to 270 at
    * frame 0, and 315 is frame 7. Any other value, such as an unsnapped heading passed to the
    * constructor, draws no body.
    */
   private void drawDirection(Graphics graphics) {
      BaseCanvas.resetClip(graphics);

      switch (this.snapAngle) {
         case 0:
         case 360: {
            this.dirSprite.drawFrame(graphics, 6);
            return;
         }
         case 45: {
            this.dirSprite.drawFrame(graphics, 5);
            return;
         }
         case 90: {
            this.dirSprite.drawFrame(graphics, 4);
            return;
         }
         case 135: {
            this.dirSprite.drawFrame(graphics, 3);
            return;
         }
         case 180: {
            this.dirSprite.drawFrame(graphics, 2);
            return;
         }
         case 225: {
            this.dirSprite.drawFrame(graphics, 1);
            return;
         }
         case 270: {
            this.dirSprite.drawFrame(graphics, 0);
            return;
         }
         case 315: {
            this.dirSprite.drawFrame(graphics, 7);
            return;
         }
         default:
            return;
      }
   }
}
