package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Instances hold mutable playback state in currentIndex, so one instance should not be shared
 * between animations that play at different times.
 */
public final class SpriteAnimation {

    // Width and height per frame of the sized animation.
    // The contents of these arrays can be modified during gameplay.
    public static final int[] widths  = { 5, 3, 1, 3, 3 };
    public static final int[] heights = { 5, 3, 1, 3, 3 };

    public ImageBuffer sheet;
    /** Array of regions on the image corresponding to a single sprite
        image to be drawn. */
    public  int[][] frameRects;
    /** Array of {frameNumber,x,y,duration} to describe the sequence of
        frames: frameNumber is the index in frameRects[]; x and y are the
        offset to the animation; duration is the length of the frame. */
    public  int[][] sequence;
    /** Time the animation started; frame times are measured from it.
        The time origin is up to the user (system, game, world...). */
    public long startTime;
    /** Duration of the animation (derived from sequence). */
    public long totalDuration;
    /** Array of {startTime,endTime} to reproduce each frame with a specific
        duration. */
    public long[][] frameTimes;
    /** Current frame being played. */
    public int currentIndex = 0;

    /**
     * When false, frameAt returns -1 once the elapsed time passes totalDuration.
     */
    public boolean loop;

    // These are the amount of pixels the sprite frame is moved when
    // drawn. By default, they're 0.
    public int originX, originY;

/** Allows a sprite image to be loaded and drawn in an animation fashion as
    the system requests it. Handling all animations is up to the user
    (system, game, world...). */
    public SpriteAnimation(ImageBuffer newSheet) {

        sheet        = newSheet;
    } // SpriteAnimation(ImageBuffer)

  /** Loads the sheet image with the given name. */
  public SpriteAnimation(String name) {

        // The sheet comes from the shared ResourceManager instance.
        sheet = ResourceManager.getInstance().readBuffer(name);
  } // SpriteAnimation(String name)


  /**
   * Sets where the top left corner of the animation's frame will be drawn.
   */
  public final void setOrigin(int x, int y) {
  
    originX = x;
    originY = y;
  } // SpriteAnimation setOrigin


    public final void setupPairAnimation(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        // The second region has zero size, so the frames that use index 1 draw nothing. The result
        // is a blink with uneven on and off times of 75, 100, 50 and 25, totalling 250.
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {0,0,3,5 }, {0,0,0,0 }
        };
        int[][] s = {// s series are times and offsets for each frame.
            {0,8,18,75}, {1,8,18,100}, {0,8,18,50}, {1,8,18,25}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupPairAnimation

    /* ########## ANIMATIONS ########## */
    public final void setupRowAnimation(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {0,0,34,29 },
            {34, 0,34,29 },
            {68, 0,34,29 },
            {102,0,34,29 },
            {136,0,34,29 }
        };
        int[][] s = {// s series are times and offsets for each frame.
            { 0,0,0,100}, { 1,0,0,100}, { 2,0,0,100}, { 3,0,0,100}, { 4,0,0,100}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupRowAnimation

    public final void setupShipOutline(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {0,  0,8,23 }, { 8, 0,11,23 }, { 19,0,14,23}, { 33,0,14,23}, { 47,0,14,23}, { 61,0,14,23}, {75,0,21,23}
        };
        // The first entry of each row indexes frameRects, not the sheet, and the order here is not
        // sequential. The x and y columns move each frame along a path around the origin. Nine
        // frames at 100 give a total of 900.
        int[][] s = {// s series are times and offsets for each frame.
          {0,14,-4,100}, {5,22,0,100}, {1,30,14,100}, { 4,22,22,100}, { 0,14,30,100}, { 3,0,22,100}, {1,-4,14,100}, {2,0,0,100}, {6,8,6,100}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupShipOutline


    /* ########## ANIMATIONS ########## */
    public final void setupShopEngineIcons(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {0,0,12,12 }, { 12, 0,12,12 }, { 24,0,12,12}, { 36,0,12,12}, { 48,0,12,12}, { 60,0,12,12},
            { 72,0,12,12 }, { 84, 0,12,12 }, { 96,0,12,12}, { 108,0,12,12}, { 120,0,12,12}, { 132,0,12,12}
        };
        // The x and y offsets repeat every four frames, so the twelve images are placed on four
        // positions in turn. Twelve frames at 50 give a total of 600.
        int[][] s = {// s series are times and offsets for each frame.
           {0,12, -7, 50}, {1,-6,11, 50}, {2,12, 27, 50}, {3,28,11, 50}, {4,12, -7, 50}, {5,-6,11, 50},
           {6,12, 27, 50}, {7,28,11, 50}, {8,12, -7, 50}, {9,-6,11, 50}, {10,12,27, 50}, {11,28,11, 50}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupShopEngineIcons

    /* ########## ANIMATIONS ########## */
    public final void setupThreeFrameSquare(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {0,0,34,34 },
            {34, 0,34,34 },
            {68, 0,34,34 }
        };
        int[][] s = {// s series are times and offsets for each frame.
            { 0,0,0,50}, { 1,0,0,50}, { 2,0,0,50}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupThreeFrameSquare

    /* ########## ANIMATIONS ########## */
    public final void setupThreeFrameSmall(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {0,0,28,28 },
            {28, 0,28,28 },
            {56, 0,28,28 }
        };
        int[][] s = {// s series are times and offsets for each frame.
            { 0,4,6,50}, { 1,4,6,50}, {2,4,6,50}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupThreeFrameSmall

    /* ########## ANIMATIONS ########## */
    public final void setupEightFrameAnimation(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {0,0,20,20 },
            {20, 0,20,20 },
            {40, 0,20,20 },
            {60, 0,20,20 },
            {80, 0,20,20 },
            {100, 0,20,20 },
            {120, 0,20,20 },
            {140, 0,20,20 }
        };
        int[][] s = {// s series are times and offsets for each frame.
            { 0, 2, 2, 50}, { 1, 2, 2, 50}, { 2, 2, 2, 50}, { 3, 2, 2, 50},
            { 4, 2, 2, 50}, { 5, 2, 2, 50}, { 6, 2, 2, 50}, { 7, 2, 2, 50}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupEightFrameAnimation

    /* ########## ANIMATIONS ########## */
    public final void setupThreeFrameTall(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {0,0,24,24 },
            {24, 0,24,24 },
            {48, 0,24,24 }
        };
        int[][] s = {// s series are times and offsets for each frame.
            { 0,0,0,50}, { 1,0,0,50}, { 2,0,0,50}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupThreeFrameTall

    /* ########## ANIMATIONS ########## */
    public final void setupEngineIcons(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {0,0,8,8 }, { 8, 0,8,8 }, { 16,0,8,8}, { 24,0,8,8}, { 32,0,8,8}, { 40,0,8,8},
            { 48,0,8,8 }, { 56, 0,8,8 }, { 64,0,8,8}, { 72,0,8,8}, { 80,0,8,8}, { 88,0,8,8}
        };
        int[][] s = {// s series are times and offsets for each frame.
           {0,8, -4, 50}, {1,-4,8, 50}, {2,8, 19, 50}, {3,20,8, 50}, {4,8, -4, 50}, {5,-4,8, 50},
           {6,8, 19, 50}, {7,19,8, 50}, {8,8, -4, 50}, {9,-4,8, 50}, {10,8,19, 50}, {11,19,8, 50}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupEngineIcons

    /* ########## ANIMATIONS ########## */
    public final void setupThreeFrameLeft(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {0,0,10,10 },
            {10, 0,10,10 },
            {20, 0,10,10 }
        };
        int[][] s = {// s series are times and offsets for each frame.
            { 0,7,-11,200}, { 1,7,-11,200}, {2,7,-11,200}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupThreeFrameLeft

    /* ########## ANIMATIONS ########## */
    public final void setupThreeFrameRight(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        // The regions start at sheet x 40, but the sequence still uses indices 0 to 2, because
        // they index this method's own frameRects.
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {40,0,10,10 },
            {50, 0,10,10 },
            {60, 0,10,10 }
        };
        int[][] s = {// s series are times and offsets for each frame.
            { 0,-11,7,200}, { 1,-11,7,200}, {2,-11,7,200}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupThreeFrameRight

    /* ########## ANIMATIONS ########## */
    public final void setupThreeFrameLower(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {80,0,10,10 },
            {90, 0,10,10 },
            {100, 0,10,10 }
        };
        int[][] s = {// s series are times and offsets for each frame.
            { 0,7,26,200}, { 1,7,26,200}, {2,7,26,200}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupThreeFrameLower

    /* ########## ANIMATIONS ########## */
    public final void setupThreeFrameUpper(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {120,0,10,10 },
            {130, 0,10,10 },
            {140, 0,10,10 }
        };
        int[][] s = {// s series are times and offsets for each frame.
            { 0,26,7,200}, { 1,26,7,200}, {2,26,7,200}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupThreeFrameUpper

    /* ########## ANIMATIONS ########## */
    public final void setupFourFrameLeft(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {0,0,10,10 },
            {10, 0,10,10 },
            {20, 0,10,10 },
            {30, 0,10,10 }
        };
        int[][] s = {// s series are times and offsets for each frame.
            { 0,7,-11,200}, { 1,7,-11,200}, {2,7,-11,200}, {3,7,-11,200}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupFourFrameLeft

    /* ########## ANIMATIONS ########## */
    public final void setupFourFrameRight(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {40,0,10,10 },
            {50, 0,10,10 },
            {60, 0,10,10 },
            {70, 0,10,10 }
        };
        int[][] s = {// s series are times and offsets for each frame.
            { 0,-11,7,200}, { 1,-11,7,200}, {2,-11,7,200}, {3,-11,7,200}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupFourFrameRight

    /* ########## ANIMATIONS ########## */
    public final void setupFourFrameLower(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {80,0,10,10 },
            {90, 0,10,10 },
            {100, 0,10,10 },
            {110, 0,10,10 }
        };
        // The last frame lasts 300 instead of 200, so this animation totals 900 against 800 for
        // the other four frame directions.
        int[][] s = {// s series are times and offsets for each frame.
            { 0,7,26,200}, { 1,7,26,200}, {2,7,26,200}, {3,7,26,300}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupFourFrameLower

    /* ########## ANIMATIONS ########## */
    public final void setupFourFrameUpper(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {120,0,10,10 },
            {130, 0,10,10 },
            {140, 0,10,10 },
            {150, 0,10,10 }
        };
        int[][] s = {// s series are times and offsets for each frame.
            { 0,26,7,200}, { 1,26,7,200}, {2,26,7,200}, {3,26,7,200}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupFourFrameUpper

    /* ########## ANIMATIONS ########## */
    public final void setupThreeFrameWide(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {0,0,30,30 },
            {30, 0,30,30 },
            {60, 0,30,30 }
        };
        int[][] s = {// s series are times and offsets for each frame.
            { 0,-2,-2,150}, { 1,-2,-2,150}, {2,-2,-2,150}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupThreeFrameWide

    /* ########## ANIMATIONS ########## */
    public final void setupFourFrameFade(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {0,0,10,10 },
            {10, 0,10,10 },
            {20, 0,10,10 },
            {30, 0,10,10 }
        };
        int[][] s = {// s series are times and offsets for each frame.
            {0,0,0,100},{1,0,0,100},{2,0,0,100},{3,0,0,100}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupFourFrameFade

    /* ########## ANIMATIONS ########## */
    public final void setupTwoFrameSlow(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {0,0,10,10 },
            {10, 0,10,10 }
        };
        int[][] s = {// s series are times and offsets for each frame.
            {0,0,0,300},{1,0,0,300}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupTwoFrameSlow

    /* ########## ANIMATIONS ########## */
    // These animations are allowed to change their sizes at any time
    // during the gameplay
    public final void setupSizedAnimation(boolean l) {

        // The region sizes are copied from widths and heights at the time of this call. Changing
        // those arrays later has no effect until this method is called again. originX and originY
        // are left as they were.
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {0,          0, widths[0],heights[0]},
            {0 + 6,      1, widths[1],heights[1]},
            {0 + 6 + 6,  2, widths[2],heights[2]},
            {0 + 6 + 10, 1, widths[3],heights[3]},
            {0 + 6 + 15, 1, widths[4],heights[4]}
        };
        int[][] s = {// s series are times and offsets for each frame.
            { 0, 0, 0,100}, { 1, 0, 0,100}, { 2, 0,0,100}, { 3, 0,0,100},
            { 4, 0, 0,100}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupSizedAnimation

    /* ########## ANIMATIONS ########## */
    public final void setupTwoFrameWide(int ox, int oy, boolean l) {

        originX = ox;
        originY = oy;
        loop = l;
        int[][] r = {// r series are source regions of the image that we'll be
                     // taking our frames from.
            {0,0,14,13},
            {14,0,5,13}
        };
        int[][] s = {// s series are times and offsets for each frame.
            {0,0,0,100},{1,0,0,100}
        };
        frameRects = r;
        sequence = s;
        buildTimeline();
    } // setupTwoFrameWide


    /**
     * Creates a timeline that is needed for the animations to work
     */
    private final void buildTimeline() {
        
        frameTimes = new long[sequence.length][];
        totalDuration = 0;
        currentIndex = 0;
        for (int i=0; i < sequence.length; i++){
           // The array initializer runs left to right, so the first slot gets the running total
           // before the += adds this frame's duration. For the pair animation's durations 75, 100,
           // 50 and 25 this gives {0,75}, {75,175}, {175,225} and {225,250}, and totalDuration
           // ends at 250.
           long[] t = {totalDuration, totalDuration+=sequence[i][3]};
           frameTimes[i] = t;
        } // for (i)
    } // buildTimeline
      
      
    /**
     * Simple drawing method to draw one animation of the game
     * @param g The graphics object on which to paint the frame
     * @param currentTime The current application time
     * @return TRUE if the animation was drawn FALSE if the animation is over
     */
    public final boolean drawAt(Graphics g, long currentTime) {

        // currentTime must be on the same clock as startTime.
        return drawFrame(g, frameAt(currentTime));
    } // drawAt


    /**
     * Special drawing method to draw one animation of the game with offset
     * @param g The graphics object on which to paint the frame
     * @param index The index of the frame to draw.
     * @return TRUE if the animation was drawn FALSE if the animation is over
     */
    public final boolean drawFrame(Graphics g, int index) {

        // -1 is the "animation over" result from frameAt, so drawAt draws nothing and reports
        // false.
        if (index == -1) {
            return false;
        } // if (done)
        // clipRect intersects with the Graphics object's current clip rather than replacing it.
        // The caller has to restore the clip between draws, or later frames are cut down to this
        // frame's rectangle. The clip box is the frame's width and height, placed at the sequence
        // offset plus the origin.
        g.clipRect(
          sequence[index][1]+originX, sequence[index][2]+originY,
          frameRects[sequence[index][0]][2], frameRects[sequence[index][0]][3]
        );
        // The whole sheet is drawn, shifted left and up by the frame region's corner, so that the
        // region lands on the clip box and the clip hides the rest. For the row animation's frame
        // 2 {68,0,34,29} with the origin at (10,20) and offset (0,0), the clip is (10,20,34,29)
        // and the sheet's top left corner goes to (-58,20). An anchor of 0 means the top left
        // corner of the image.
        g.drawImage(
          sheet.image, 
          sequence[index][1] - frameRects[sequence[index][0]][0]+originX,
          sequence[index][2] - frameRects[sequence[index][0]][1]+originY,
          0
        );
        return true;

    } // drawFrame


    /**
     * Method to return the current frame to be drawn based on the time of the application
     * @param realTime The current application time
     * @return the current frame, or -1 if the animation is over
     */
    public final int frameAt(long realTime) {

        long frameTime;
        // This must not run before a setup method, because frameTimes and totalDuration are only
        // filled by buildTimeline.
        if ((frameTime = realTime - startTime) > totalDuration) {
            if (!loop) {
                return -1;
            } // if (!loop)

            // Only times strictly past totalDuration wrap, so a time equal to totalDuration still
            // maps to the last frame. For the walk animation (nine frames of 100), totalDuration
            // is 900, and a time of 950 wraps to 50, which is frame 0. A looping animation needs a
            // nonzero totalDuration here, because a long % by zero throws ArithmeticException.
            frameTime %= totalDuration;
        } // if (done)
        // currentIndex is kept between calls so the search can resume from the last frame. When
        // time goes backwards, as after a wrap or when startTime is moved, the search restarts
        // from frame 0. A time before startTime gives a negative frameTime, which also lands on
        // frame 0.
        if (frameTime < frameTimes[currentIndex][0]) {
            currentIndex = 0;
        }

        // Frame i covers times above its start, up to and including its end, because the test is >
        // rather than >=. With the pair timeline, a time of 75 is still frame 0 and 76 is frame 1.
        while (frameTime > frameTimes[currentIndex][1]) {
            currentIndex++;

            if (currentIndex >= frameTimes.length) {
                return -1;
            }

        } // while (frame finished)
        return currentIndex;

    } // frameAt

} // class SpriteAnimation
