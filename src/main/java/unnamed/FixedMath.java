/*
 * Integer fixed-point math with 12 fraction bits: conversion, decimal parsing, rounding, multiply
 * and divide, Newton square root, and sine and cosine. mulFixed and divFixed shift large operands
 * right before combining them, so intermediate products stay within 32 bits. sqrtIterate uses
 * divFixed for each step. Sine reads a quarter-wave table in whole degrees, interpolates tenths,
 * and mirrors the other three quadrants onto it.
 */
package unnamed;

// fixed-point arithmetic with 12 fractional bits (4096 == 1.0)
public abstract class FixedMath {
   /**
    * Entry d is sin(d degrees) scaled by 4096, for d from 0 to 90; for example, 30 gives 2048.
    */
   private static final int[] sineTable = new int[91];

   static {
      sineTable[0] = 0;
      sineTable[1] = 71;
      sineTable[2] = 142;
      sineTable[3] = 214;
      sineTable[4] = 285;
      sineTable[5] = 357;
      sineTable[6] = 428;
      sineTable[7] = 499;
      sineTable[8] = 570;
      sineTable[9] = 641;
      sineTable[10] = 711;
      sineTable[11] = 781;
      sineTable[12] = 851;
      sineTable[13] = 921;
      sineTable[14] = 990;
      sineTable[15] = 1060;
      sineTable[16] = 1128;
      sineTable[17] = 1197;
      sineTable[18] = 1265;
      sineTable[19] = 1333;
      sineTable[20] = 1400;
      sineTable[21] = 1468;
      sineTable[22] = 1534;
      sineTable[23] = 1600;
      sineTable[24] = 1665;
      sineTable[25] = 1730;
      sineTable[26] = 1795;
      sineTable[27] = 1859;
      sineTable[28] = 1922;
      sineTable[29] = 1985;
      sineTable[30] = 2048;
      sineTable[31] = 2109;
      sineTable[32] = 2170;
      sineTable[33] = 2230;
      sineTable[34] = 2290;
      sineTable[35] = 2349;
      sineTable[36] = 2407;
      sineTable[37] = 2464;
      sineTable[38] = 2521;
      sineTable[39] = 2577;
      sineTable[40] = 2632;
      sineTable[41] = 2686;
      sineTable[42] = 2740;
      sineTable[43] = 2793;
      sineTable[44] = 2845;
      sineTable[45] = 2896;
      sineTable[46] = 2946;
      sineTable[47] = 2995;
      sineTable[48] = 3043;
      sineTable[49] = 3091;
      sineTable[50] = 3137;
      sineTable[51] = 3183;
      sineTable[52] = 3227;
      sineTable[53] = 3271;
      sineTable[54] = 3313;
      sineTable[55] = 3355;
      sineTable[56] = 3395;
      sineTable[57] = 3434;
      sineTable[58] = 3473;
      sineTable[59] = 3510;
      sineTable[60] = 3547;
      sineTable[61] = 3582;
      sineTable[62] = 3616;
      sineTable[63] = 3649;
      sineTable[64] = 3681;
      sineTable[65] = 3712;
      sineTable[66] = 3741;
      sineTable[67] = 3770;
      sineTable[68] = 3797;
      sineTable[69] = 3823;
      sineTable[70] = 3849;
      sineTable[71] = 3872;
      sineTable[72] = 3895;
      sineTable[73] = 3917;
      sineTable[74] = 3937;
      sineTable[75] = 3956;
      sineTable[76] = 3974;
      sineTable[77] = 3991;
      sineTable[78] = 4006;
      sineTable[79] = 4020;
      sineTable[80] = 4033;
      sineTable[81] = 4045;
      sineTable[82] = 4056;
      sineTable[83] = 4065;
      sineTable[84] = 4073;
      sineTable[85] = 4080;
      sineTable[86] = 4086;
      sineTable[87] = 4090;
      sineTable[88] = 4093;
      sineTable[89] = 4095;
      sineTable[90] = 4096;
   };

   public static final int toFixed(int integer) {
      // Example: 3 becomes 12288; values from 524288 up overflow.
      return integer << 12;
   }

   public static final int parseFixed(String s) {
      int newpointpos, splitpointpos;
      boolean negative = false;
      if (s.charAt(0) == '-') negative = true;
      // without a decimal point the fraction term evaluates to zero
      String rightstring = "-1";
      if ((splitpointpos = s.indexOf('.')) >= 0) {
         rightstring = s.substring(splitpointpos + 1, s.length());
         while (rightstring.length() < 4)
            rightstring += "0";
         if (rightstring.length() > 4) rightstring = rightstring.substring(0, 4);
      } else {
         splitpointpos = s.length();
      }
      int leftvalue = Integer.parseInt(s.substring(negative ? 1 : 0, splitpointpos));
      // Four fraction digits scale to 12 bits: "1.5" pads to "5000", and (5001 << 12) / 10000 =
      // 2048, which added to 1 << 12 gives 6144. Digits past the fourth are dropped.
      newpointpos = (leftvalue << 12) + ((Integer.parseInt(rightstring) + 1 << 12) / 10000);
      if (negative) newpointpos = -newpointpos;
      return newpointpos;
   }

   public static final int roundFixed(int f) {
      // For non-negative f, adding half (2048) before the shift rounds to nearest with halves up,
      // so 6144 (1.5) gives 2.
      f = (f >= 0) ? (f + 2048) : (f - 2048);

      return f >> 12;
   }

   public static final int divFixed(int a, int b) {
      if (b == 4096) return a; // dont do wrong calculations just because of the rouding
      int rightshift;
      // An integer-valued divisor divides directly: 10240 (2.5) over 8192 (2) gives 5120 (1.25). A
      // zero divisor throws ArithmeticException here.
      if ((b & 0xfff) == 0) return a / (b >> 12);
      boolean negativeresult = false;
      if (a < 0) {
         a = -a;
         negativeresult = true;
      }
      if (b < 0) {
         b = -b;
         negativeresult = !negativeresult;
      }

      // The thresholds keep a << (12 - rightshift) below 2^31; for example, 413695 << 12 is about
      // 1.69e9. The divisor is shifted right by the same amount, so the quotient keeps its 12-bit
      // scale.
      rightshift = 0;
      if (a > 413695) rightshift = 3;
      if (a > 4100095) rightshift = 4;
      if (a > 8257535) rightshift = 6;
      if (a > 32833535) rightshift = 8;
      if (a > 132120575) rightshift = 10;
      if (rightshift > 0) {
         int roundreducer = (2 << (rightshift - 1));
         a += roundreducer;
         b += roundreducer;
      }

      int result = ((a << (12 - rightshift)) / (b >> rightshift));
      if (negativeresult) result = -result;
      return result;
   }

   public static final int mulFixed(int a, int b) {
      boolean negativeresult = false;
      int rightshift;
      // An integer-valued operand multiplies directly: 8192 (2) times 6144 gives 12288 (3).
      if ((a & 0xfff) == 0) return (a >> 12) * b;
      if ((b & 0xfff) == 0) return a * (b >> 12);

      if ((a < 0) && (b > 0) || (a > 0) && (b < 0)) negativeresult = true;

      if (a < 0) a = -a;
      if (b < 0) b = -b;

      rightshift = 0;
      if (a > 413695 || b > 413695) rightshift = 2;
      if (a > 4100095 || b > 4100095) rightshift = 4;
      if (a > 41025535 || b > 41025535) rightshift = 6;
      if (rightshift > 0) {
         int roundreducer = (2 << (rightshift - 1));
         a += roundreducer;
         b += roundreducer;
      }

      // The product is split into integer by integer, fraction by fraction and the two cross
      // terms. Example: 6144 (1.5) times 10240 (2.5) gives 8192 + 1024 + 2048 + 4096 = 15360
      // (3.75).
      int result = (((a >> 12) * (b >> 12)) << 12)
          + (((a & 0xfff) * (b & 0xfff) >> 12) + (((a & ~0xfff) >> rightshift)
           * ((b & 0xfff) >> rightshift) >> (12 - (rightshift << 1))))
          + ((((a & 0xfff) >> rightshift) * ((b & ~0xfff) >> rightshift)) >> (12 - (rightshift << 1)));

      // Both magnitudes are positive here, so a negative sum means the terms wrapped past 2^31.
      if (result < 0) throw new ArithmeticException("Overflow");
      if (negativeresult) result = -result;

      return result;
   }

   public static final int addFixed(int a, int b) {
      return a + b;
   }

   public static final int sqrtIterate(int a, int nriterate) {
      if (a < 0) throw new ArithmeticException("Input Error");
      if (a == 0) return 0;
      int result = (a + 4096) >> 1; // starting point will be at (a+1)/2
      // Newton step x = (x + a / x) / 2; for a = 16384 (4) the guess goes 10240, 8396, 8194, 8192.
      while (nriterate > 0) {
         result = (result + divFixed(a, result)) >> 1;
         nriterate--;
      }
      if (result < 0) throw new ArithmeticException("Overflow");
      return result;
   }

   public static final int sqrtFixed(int a) {
      int nriterate = 8;
      // The start guess (a + 1) / 2 is further off for large a, so inputs above 100.0 get 12 steps
      // and above 1000.0 get 16.
      if (a > 409600) nriterate = 12;
      if (a > 4096000) nriterate = 16;
      return sqrtIterate(a, nriterate);
   }

   // angle in fixed-point radians, 25736 is a full turn
   public static final int sinFixed(int fixed_angle) {
      int degrees, fractdeg;

      while (fixed_angle < 0)
         fixed_angle += 25736;
      if (fixed_angle > 25736) fixed_angle = fixed_angle % 25736;
      // About 71.4 units per degree: 3217 (a quarter of pi) gives 45 degrees and fractdeg 450 -
      // 450 = 0, which reads sineTable[45] = 2896.
      degrees = fixed_angle * 10 / 714;
      if (fixed_angle == 0
          || fixed_angle == 6434
          || fixed_angle == 12868
          || fixed_angle == 19302
          || fixed_angle == 25736)
         fractdeg = 0;
      else
         fractdeg = fixed_angle * 100 / 714 - degrees * 10;
      if (degrees <= 90) return sineLookup(degrees, fractdeg);
      // Mirrored angles take the fraction off, counted in tenths of a degree.
      int tenths = degrees * 10 + fractdeg;
      // Example: 120.5 degrees gives 1800 - 1205 = 595, read as 59 degrees and 5 tenths.
      if (degrees <= 180) return sineLookup((1800 - tenths) / 10, (1800 - tenths) % 10);
      if (degrees <= 270) return -sineLookup(degrees - 180, fractdeg);
      return -sineLookup((3600 - tenths) / 10, (3600 - tenths) % 10);
   }

   private static int sineLookup(int degrees, int tenths) {
      // Interpolates linearly in tenths: (59, 5) gives 3510 + (3547 - 3510) / 10 * 5 = 3525. The
      // degrees < 90 test keeps degrees + 1 within the table.
      return ((tenths > 0) && (tenths < 10) && (degrees < 90)) ? (sineTable[degrees] + ((sineTable[degrees + 1] - sineTable[degrees]) / 10 * tenths)) : sineTable[degrees];
   }

   public static final int cosFixed(int fixed_angle) {
      // cos x = sin(x + a quarter turn), and 6435 is about a quarter of 25736.
      return sinFixed(fixed_angle + 6435);
   }
}
