/*
 * Shares one Random for uniform and weighted integer picks, and stores one string per key in the
 * record store of that name. saveString clears the store before writing, so the store holds a
 * single record, which is the one loadString reads back.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameUtils {
   private static Random random = new Random();

   public static final int pickWeighted(int[] originalweights) {
      int weightSum = sumWeights(originalweights);

      return pickIndexByWeight(originalweights, weightSum);
   }

   public static final int sumWeights(int[] weights) {
      int total = 0;

      for (int v = 0; v < weights.length; v++) {
         total += weights[v];
      }
      return total;
   }

   /**
    * Example: weights {3, 0, 5} sum to 8; draws 0 to 2 pick index 0 and draws 3 to 7 pick index 2.
    * The sum must be positive, as randomBelow(0) divides by zero.
    */
   public static final int pickIndexByWeight(int[] weights, int sum) {
      int draw = randomBelow(sum);
      int cummWeights = 0;
      for (int v = 0; v < weights.length; ++v) {
         // The comparison uses > so each entry takes as many of the draws 0 to sum - 1 as its
         // weight.
         if (weights[v] > 0 && (cummWeights += weights[v]) > draw) {
            return v;
         }
      }
      return weights.length - 1;
   }

   public static final int randomBelow(int max) {
      int r = random.nextInt();

      if (r < 0) r = -r;

      return r % max;
   }

   public static final int randomUpTo(int max) {
      int r = random.nextInt();

      if (r < 0) r = -1 * r;

      // Adds one to max so max itself can be returned.
      return r % (max + 1);
   }

   // ----------------------- PERSISTENCE ----------------------
   public static final void saveString(String key, String value) {
      RecordStore recordStore = null;
      try {
         recordStore = RecordStore.openRecordStore(key, true);
         RecordEnumeration records = recordStore.enumerateRecords(null, null, false);

         while (records.hasNextElement()) {
            // Existing records are deleted first, so the store keeps only the new value.
            recordStore.deleteRecord(records.nextRecordId());
         }
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         DataOutputStream outData = new DataOutputStream(byteStream);
         // writeUTF stores a two-byte length before the modified UTF-8 bytes, which readUTF
         // expects.
         outData.writeUTF(value);

         byte[] buffer = byteStream.toByteArray();
         recordStore.addRecord(buffer, 0, buffer.length);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         closeStore(recordStore);
      }

   }

   public static final String loadString(String key) {
      String result = "";

      RecordStore recordStore = null;
      try {
         // Opening without create fails for an unknown key; that and any read failure fall through
         // to the empty-string result.
         recordStore = RecordStore.openRecordStore(key, false);
         RecordEnumeration renum = recordStore.enumerateRecords(null, null, false);
         // Reads the first record enumerated, the single one saveString leaves.
         ByteArrayInputStream byteStream = new ByteArrayInputStream(renum.nextRecord());
         DataInputStream inData = new DataInputStream(byteStream);
         result = inData.readUTF();
      } catch (Exception e) {
      } finally {
         closeStore(recordStore);
      }

      return result;
   }

   private static void closeStore(RecordStore recordStore) {
      try {
         if (recordStore != null) recordStore.closeRecordStore();
      } catch (Exception e) {
      }
   }
}
