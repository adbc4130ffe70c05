/*
 * Action that logs one fixed error message through Log.logger each time it fires; the message is
 * unmasked once, in the static initializer at class load.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowErrorAction extends AbstractAction {
   final AbstractLayerPanel owner;
   private static final String message;

   static {
      // The message is stored XOR-masked.
      char[] chars = "".toCharArray();
      int index = 0;

      do {
         int mask;
         // The mask repeats every seven characters, picked by index % 7.
         switch (index % 7) {
            case 0:
               mask = 21;
               break;
            case 1:
               mask = 28;
               break;
            case 2:
               mask = 8;
               break;
            case 3:
               mask = 2;
               break;
            case 4:
               mask = 92;
               break;
            case 5:
               mask = 4;
               break;
            default:
               mask = 103;
               break;
         }

         // Each char is XORed with 121 ^ mask; for example, index 8 gives 8 % 7 = 1, mask 28, and
         // 121 ^ 28 = 101.
         chars[index] = (char)(chars[index] ^ (121 ^ mask));
         index++;
      } while (index < chars.length);

      message = new String(chars).intern();
   }

   ShowErrorAction(AbstractLayerPanel owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      Log.logger.error(message);
   }
}
