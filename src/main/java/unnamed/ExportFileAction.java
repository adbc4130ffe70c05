package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;

class ExportFileAction extends AbstractAction {
   final MainWindow2 owner;
   private final MainWindow2 dialogParent;
   private static final String[] strings;

   static {
      // Each chunk is XOR-masked; the char after a chunk holds the length of the next one.
      String[] decoded = new String[9];
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char chunkLength = '\u0004';
      int position = -1;
      int key = 122;
      boolean secondPart = false;

      while (true) {
         position++;
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 80;
                  break;
               case 1:
                  mask = 1;
                  break;
               case 2:
                  mask = 9;
                  break;
               case 3:
                  mask = 51;
                  break;
               case 4:
                  mask = 110;
                  break;
               case 5:
                  mask = 48;
                  break;
               default:
                  mask = 95;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < encodedLength) {
            chunkLength = encoded.charAt(position);
         } else if (!secondPart) {
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u001b';
            position = -1;
            key = 32;
            secondPart = true;
         } else {
            break;
         }
      }

      strings = decoded;
   }

   ExportFileAction(MainWindow2 owner, String name, MainWindow2 dialogParent) {
      super(name);
      this.owner = owner;
      this.dialogParent = dialogParent;
   }

   public void actionPerformed(ActionEvent event) {
      Session.current();
      FileChooserDialog chooser = new FileChooserDialog();
      chooser.setDialogTitle(Messages.get(strings[1]));
      chooser.setFileSelectionMode(0);
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.addChoosableFileFilter(MainWindow2.documentFilter);
      chooser.setFileFilter(MainWindow2.documentFilter);
      if (chooser.showDialog(this.dialogParent, Messages.get(strings[7])) == 0) {
         String path = chooser.getSelectedFile().getAbsolutePath() + strings[6];

         try {
            FileOutputStream stream = new FileOutputStream(path);
            Throwable failure = null;

            try {
               BufferedDataWriter writer = new BufferedDataWriter(stream);
               NotificationButton notifications = NotificationButton.getInstance();
               notifications.showPopupFor(notifications.addNewItem(strings[2]));
               this.owner.controller.write(writer, strings[0], strings[3], (StatusPanel)null, false, (RepositoryCallback)null, (HtmlProblem)null);
               Log.logger.info(strings[4]);
               NotificationButton doneNotifications = NotificationButton.getInstance();
               doneNotifications.showPopupFor(doneNotifications.addNewItem(strings[5]));
            } catch (Throwable error) {
               failure = error;
               throw error;
            } finally {
               if (stream != null) {
                  if (failure != null) {
                     try {
                        stream.close();
                     } catch (Exception closeError) {
                        if (failure != closeError) {
                           failure.addSuppressed(closeError);
                        }
                     }
                  } else {
                     stream.close();
                  }
               }

            }
         } catch (Exception exception) {
            Log.logger.error(strings[8] + Log.toText(exception));
         }

         this.owner.setVisible(true);
      }

   }
}
