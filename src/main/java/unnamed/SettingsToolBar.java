/*
 * A BaseTool that takes two picked items and produces the Vector3 between their nodes. Its labels,
 * descriptors, type name and log text come from a seven-entry string table, unpacked once in the
 * static initializer by decodeStrings and decode. accepts refuses to pick the same node twice and
 * logs an error when it does. computeResult reads items 0 and 1 through getItem, which maps stored
 * markers to nodes. Errors use silent mode, and an empty selection is allowed.
 */
package unnamed;

import java.util.List;

import javax.swing.JToolBar;

import geometry.Node;
import geometry.Vector3;

public class SettingsToolBar extends BaseTool {
   /**
    * Filled once at class load; indexes 0 to 6 are read by getDescriptors, getLabel, getTypeName
    * and accepts.
    */
   private static final String[] decodedStrings;

   // Unpacks the string table: each entry is a length character followed by XOR-masked characters.
   private static String[] decodeStrings() {
      String[] result = new String[7];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int entryLength = 27;
      int key = 108;
      int pos = -1;
      // The table is read from two packed segments. When the first runs out, the loop resets the
      // text, the length, the key and pos, reads the second, and returns once that one is also
      // exhausted.
      boolean secondPart = false;

      while (true) {
         // pos starts at -1, so the first entry begins at 0; e.g. the first entry spans chars 0 to
         // 26, pos becomes 27, the char at 27 gives the next length, and this increment moves the
         // next entry's start to 28.
         pos++;
         result[count++] = decode(packed.substring(pos, pos + entryLength), key);
         pos += entryLength;
         if (pos < packedLength) {
            entryLength = packed.charAt(pos);
         } else if (secondPart) {
            return result;
         } else {
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            entryLength = 36;
            key = 97;
            pos = -1;
         }
      }
   }

   private static String decode(String encoded, int key) {
      char[] chars = encoded.toCharArray();
      int i = 0;

      do {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 77;
               break;
            case 1:
               mask = 78;
               break;
            case 2:
               mask = 21;
               break;
            case 3:
               mask = 35;
               break;
            case 4:
               mask = 30;
               break;
            case 5:
               mask = 53;
               break;
            default:
               mask = 75;
               break;
         }

         // The key differs per segment (108, then 97), and it is combined with a mask that cycles
         // through seven values by index modulo 7.
         chars[i] = (char) (chars[i] ^ (key ^ mask));
         i++;
      } while (i < chars.length);

      return new String(chars).intern();
   }

   public SettingsToolBar() {
   }

   public SettingsToolBar(List<MenuEntry> entries, int id) {
      super(entries, id);
   }

   public SettingsToolBar(JToolBar toolbar, int id) {
      super(toolbar, id);
   }

   @Override
   public List<ClassHolder> getDescriptors() {
      // Both descriptors are for PickHit, each with its own label and text taken from the table.
      return CollectionUtil.<ClassHolder>asList(
         new ClassHolder[]{
            new ClassHolder(PickHit.class, new Messages(decodedStrings[2]), decodedStrings[3]),
            new ClassHolder(PickHit.class, new Messages(decodedStrings[0]), decodedStrings[6])
         }
      );
   }

   @Override
   protected boolean allowsEmpty() {
      return true;
   }

   @Override
   public Messages getLabel() {
      return new Messages(decodedStrings[1]);
   }

   @Override
   public String getTypeName() {
      return decodedStrings[5];
   }

   @Override
   public Marker3 getSelectedMarker() {
      return SelectionManager.getInstance().getMarker();
   }

   @Override
   public boolean accepts(Object model) {
      if (!super.accepts(model)) {
         return false;
      } else if (this.itemCount != 1) {
         return true;
      } else if (this.getItem(0).equals(PathUtils.toNode(model))) {
         // Picking the node that is already item 0 is refused and logged, so the two items always
         // differ.
         Log.logger.error(decodedStrings[4]);
         return false;
      } else {
         return true;
      }
   }

   @Override
   public Object computeResult() {
      // Passes items 0 and 1 in that order to Geometry2.between and wraps the result in a new
      // Vector3.
      return new Vector3(Geometry2.between(this.getItem(0), this.getItem(1)));
   }

   @Override
   protected ErrorMode getErrorMode(Object model) {
      return ErrorMode.SILENT;
   }

   public Node getItem(int idx) {
      // items holds Marker3 values; each is cast and then mapped back to its node.
      return PathUtils.nodeForMarker((Marker3)items.get(idx));
   }

   static {
      decodedStrings = decodeStrings();
   }
}
