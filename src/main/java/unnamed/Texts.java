/*
 * Holds the game's fixed display text as public static string arrays. These are name lists for
 * brands, drives, circuits and tournaments, three-entry option lists, the tutorial lines in
 * reading order, and the credits. Nothing here computes or changes at run time.
 */
package unnamed;

public final class Texts {

   /**
    * The circuit arrays are parallel by index, one entry per circuit, so each must keep the
    * same length and order as its companions.
    */
   public static final String[] brands = new String[] {"VORTEX", "SKINNEX", "SAITEK", "STRONG ARM", "AGR"};
   /**
    * brands and drives each hold five entries, the same count as the circuit arrays.
    */
   public static final String[] drives = new String[] {"PLASMA", "IONIC", "ATOMIC", "GAMMA", "MAGNETIC"};
   public static final String[] circuitNames = new String[] {"FORNAX", "AURICOM", "HYDRA A", "STATIC X", "NIGHTWISH"};
   public static final String[] circuitLocations = new String[] {"ANDROMEDA III", "ALPHA CENTAURI", "HELIX", "DRACO DWARF", "CIRCINUS"};
   /**
    * Circuit lengths in parsecs are kept as strings and match circuitNames by index.
    */
   public static final String[] circuitLengths = new String[] {"4", "5.5", "6.1", "5.8", "7.5"};
   /**
    * Six tournament names against five circuits, so these do not pair one to one with the circuit
    * arrays by index.
    */
   public static final String[] tournamentNames = new String[] {"ORION", "PERSEUS", "SAGITARIUS", "SOUTH CROSS", "SWAN", "ALPHA"};
   /**
    * playerLabels, powers and durabilities each hold three entries, and powers are numbers kept as
    * strings.
    */
   public static final String[] playerLabels = new String[] {"PL1", "PL2", "PL3"};
   public static final String[] powers = new String[] {"10", "12", "14"};
   public static final String[] durabilities = new String[] {"LOW", "MEDIUM", "HIGH"};

   /**
    * Entries ending in ". . ." continue in the next one, so their order matters. The controls
    * entry uses newline characters, which drawLinesBlock splits into separate lines before
    * wrapping each on spaces.
    */
   public final static String[] tutorialLines = new String[] {
      "WELCOME I AM THE A.D.A. SYSTEM OF THE SPACESHIP STARDUST",
      "IN THIS TUTORIAL I WILL SHOW YOU THE BASIC INSTRUCTIONS OF THE SPACESHIP. . .",
      ". . .AND THE KEYS FOR ASTRONAVIGATION, WITHOUT GRAVITY OR FRICTION.",

      "BEFORE EACH MOVEMENT YOU WILL SEE A NETWORK OF POINTS",
      "THIS MESH INDICATES WHERE YOU CAN GO WITH THE SHIP.",
      "USE THE ARROWS ON YOUR MOBILE PHONE TO MOVE AND SELECT A POINT IN THE NET",
      "WHEN YOU CONFIRM, THE SHIP ACTIVATES THE ENGINES NECESSARY TO GET TO THE DESIRED DESTINATION",
      "NOW YOU SEE YOUR SPACESHIP FROZEN IN TIME, ALTHOUGH IN FACT ITS NOT STATIONARY",
      "THE SPEED OF THE PREVIOUS TURN STAYS AND IT IS ADDED TO THE NEW MOVEMENT THAT YOU CHOOSE",
      "THIS IS WHY THE NETWORK OF DESTINY POINTS IS NO LONGER AT THE CENTER OF THE SHIP.",
      "THE GREEN LINE THAT SEPARATES THE CENTER OF THE SHIP AND THE CENTER OF THE NETWORK OF POINTS",
      "IS THE ACCUMULATED MOVEMENT OF THE PREVIOUS TURNS.",
      "THE RED LINE THAT FORMS WHEN MOVING THE NETWORK OF POINTS REPRESENTS",
      "THE MOVEMENT THAT HAPPENS WHEN CHOOSING THAT POINT.",
      "BE CAREFUL TO PUT ON THE BRAKES BEFORE ATTEMPTING THE CURVE, ITS PROBABLE. . .",
      ". . .THAT YOU NEED SEVERAL TURNS UNTIL YOU FIND THE SUITABLE SPEED.",
      "IF YOU CRASH, YOUR SHIELDS WILL PROTECT YOUR SHIP TEMPORARILY",
      "YOU CAN SEE THE LEVEL OF LOAD INDICATED ON THE BOTTOM SIDE OF THE SCREEN",
      " --CONTROLS--\n-MOVEMENT: ARROWS OR 2, 4, 6, 8 \n-MAP: 7\n-ACCEPT: LEFT BUTTON\n-MENU: RIGHT BUTTON",
      "CONGRATULATIONS, YOU NOW KNOW EVERYTHING YOU NEED TO PLAY",
   };
   
   /**
    * Mixes headings, lines of names starting with "- " and plain sentences. A few lines start with
    * a space, and one entry is a .png file name rather than text.
    */
   public static final String[] credits = new String[] {
      "SPACE RACE TACTICS",
      
      "IS A GAME IN WHICH SPACESHIPS DO NOT MOVE AROUND THE UNIVERSE...",
      
      " ITS THE UNIVERSE THAT MOVES WHILE SPACESHIPS STAY STILL.",
      
      "IF YOU FEEL DIZZY, TAKE A BREAK",
      "VOMITTING IN ZERO GRAVITY IS NOT A PRETTY SIGHT.",
      
      "YOU'VE SEEN LOTS OF SPACESHIP FILMS:",
      
      "AMAZED WITH THE INTERMITTENT LIGHTS:",
      "- ALEX, SAM.",
      
      "DRIVING THE LAST TECHNOLOGY ENGINE:",
      "- JORDAN, ROBIN AND TAYLOR",
      
      "SNORING IN THE SOFT AND VELVET",
      " SOFA OF THE CAPTAIN:",
      "- CASEY MORGAN",
      
      "PRESSING BUTTONS AT RANDOM TO SEE WHAT HAPPENS:",
      "- JAMIE ", 

      "REST OF THE CREW:",
      "- RILEY, QUINN, AVERY, DREW, KIM...",
      
      "THIS GAME MAY CAUSE ADDITION TO SPACE TV SERIES FULL OF FREAKS.",
      
      "EXAMPLE GAMES", 
      "logo.png",
      "WWW.EXAMPLEGAMES.EXAMPLE",
   };

}
