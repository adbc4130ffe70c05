package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

public class ItemCommands {
  private static final String[] strings;

  static {
    String[] decoded = new String[30];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char segmentLength = '\u0004';
    int position = -1;
    int mask = 90;
    boolean lastBlock = false;

    // each segment is a length character followed by that many masked characters
    while (true) {
      position++;
      char[] chars = data.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 104;
            break;
          case 1:
            key = 16;
            break;
          case 2:
            key = 113;
            break;
          case 3:
            key = 78;
            break;
          case 4:
            key = 72;
            break;
          case 5:
            key = 18;
            break;
          default:
            key = 41;
            break;
        }
        chars[index] = (char) (chars[index] ^ (mask ^ key));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();

      position += segmentLength;
      if (position < dataLength) {
        segmentLength = data.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      segmentLength = '$';
      position = -1;
      mask = 3;
      lastBlock = true;
    }
    strings = decoded;
  }

  public static void showItemAssignment(MainWindow2 window, DataSource2 node) {
    String[] flags = BaseItem.initStrings();
    Session session = window.getController();
    if (node.isLocked()) {
      new JOptionPane();
      JOptionPane.showMessageDialog(window, strings[5], strings[12], 1);
    } else {
      MenuModel tree = new MenuModel(new TreeNode(new LinkItem(), false, false));
      TreeNode root = tree.getRootNode();
      ItemNode2 selectedItem = null;

      for (int folderIndex = 0; folderIndex < session.getNodes().size(); folderIndex++) {
        TimelineItemNode folder = (TimelineItemNode) session.getNodes().get(folderIndex);
        if (folder.isVisible()) {
          TreeNode folderNode = new TreeNode(folder, false, false);

          // with null flags the first item is read before the size check
          for (int itemIndex = 0; (flags == null && itemIndex == 0) || itemIndex < folder.getChildNodes().size(); itemIndex++) {
            ItemNode2 item = (ItemNode2) folder.getChildNodes().get(itemIndex);
            if (item.isVisible()) {
              boolean contains = item.getNodes().contains(node);
              if (contains) {
                selectedItem = item;
              }

              folderNode.getChildren().add(new TreeNode(item, contains, true));
            }
          }

          root.getChildren().add(folderNode);
        }
      }

      String title = strings[20];
      JFrame frame = AppContext2.getCurrentApp() != null ? AppContext2.getCurrentApp().getFrame() : null;
      SelectionDialog dialog = new SelectionDialog(frame, tree, title);
      JXTreeTable table = dialog.getTable();
      TreeClickListener listener = new TreeClickListener(table, node, session, selectedItem, dialog);
      table.addMouseListener(listener);
      dialog.setAlwaysOnTop(true);
      dialog.setVisible(true);
    }
  }

  public static void openEntries(MainWindow2 window, FileNode2 node) {
    Session session = window.getController();
    if (node.isLocked()) {
      new JOptionPane();
      JOptionPane.showMessageDialog(window, strings[10], strings[12], 1);
    } else {
      new EntryFrame2(session, node);
    }
  }

  public static void attachContent(MainWindow2 window, Item5 item) {
    String[] flags = BaseItem.initStrings();
    Session session = window.getController();
    Content content = item.getResource();
    if (content instanceof Element3) {
      session.getEditor().removeElement((Element2) content);
      if (session.getEditor().getCurrentEditor() == null) {
        return;
      }

      session.getEditor().attachElement((Element3) content, session.getEditor().getCurrentEditor(), null);
      if (flags != null) {
        return;
      }
    }

    if (content instanceof BinaryContent && session.getEditor().getCurrentEditor() != null) {
      session.getEditor().attachElement((BinaryContent) content, session.getEditor().getCurrentEditor(), null);
    }

  }

  public static void openSequenceEditor(MainWindow2 window, FileNode2 node) {
    String[] flags = BaseItem.initStrings();
    if (!node.isLocked()) {
      SequenceEditor editor = new SequenceEditor(strings[14], window, node);
      window.getController().addEditor(editor);
      editor.setVisible(true);
      editor.pack();
      if (flags != null) {
        return;
      }
    }

    new JOptionPane();
    JOptionPane.showMessageDialog(window, strings[16], strings[12], 1);
  }

  public static void openEditorDialog(MainWindow2 window, Item5 item) {
    String[] flags = BaseItem.initStrings();
    Session session = window.getController();
    if (!((FileNode2) item.getParent()).isLocked()) {
      ItemEditor dialog = new ItemEditor(window, item);
      window.getController().addEditor(dialog);
      session.addEditor(dialog);
      dialog.setVisible(true);
      dialog.pack();
      if (flags != null) {
        return;
      }
    }

    new JOptionPane();
    JOptionPane.showMessageDialog(window, strings[28], strings[22], 1);
  }

  public static void confirmRemoveItem(MainWindow2 window, Item5 item) {
    Session session = window.getController();
    if (((FileNode2) item.getParent()).isLocked()) {
      new JOptionPane();
      JOptionPane.showMessageDialog(window, strings[24], strings[12], 1);
    } else if (0 == JOptionPane.showConfirmDialog(window, strings[2], strings[15], 0)) {
      session.removeItem(item);
    }

  }

  public static void confirmDetachItem(MainWindow2 window, Item5 item) {
    Session session = window.getController();
    if (0 == JOptionPane.showConfirmDialog(window, strings[7], strings[26], 0)) {
      session.detach(item);
    }

  }

  public static void openModuleSettings(MainWindow2 window, Item5 item) {
    FileNode2 node = (FileNode2) item.getParent();
    ModuleSettingsPanel panel = new ModuleSettingsPanel(strings[29], window, item);
    panel.setVisible(true);
    panel.pack();
  }

  public static void openEntryFrame(MainWindow2 window, Item5 item) {
    EntryFrame frame = new EntryFrame(strings[6], window, item);
    frame.buildUi();
    frame.setVisible(true);
    frame.pack();
  }

  public static void openEntryTable(MainWindow2 window, Item5 item) {
    EntryTablePanel panel = new EntryTablePanel(strings[11], window, item);
    panel.setVisible(true);
    panel.pack();
  }

  public static void replaceNode(Session session, FileNode2 node) {
    FileNode2 copy = (FileNode2) session.createCopy((BaseItem) node);
    session.register(copy, false);
    session.select(copy);
  }

  public static void exportNode(MainWindow2 window, FileNode2 node) {
    FileChooserDialog chooser = new FileChooserDialog();
    BaseItem.initStrings();
    chooser.setDialogTitle(Messages.get(strings[27], new Object[0]));
    chooser.setFileSelectionMode(0);
    chooser.setAcceptAllFileFilterUsed(false);
    chooser.addChoosableFileFilter(MainWindow2.documentFilter);
    chooser.setFileFilter(MainWindow2.documentFilter);
    chooser.setSelectedFile((new File(node.getPath())).getAbsoluteFile());
    if (0 == chooser.showDialog(window, Messages.get(strings[3], new Object[0]))) {
      String path = chooser.getSelectedFile().getAbsolutePath() + strings[0];

      try (FileOutputStream stream = new FileOutputStream(path)) {
        node.export(new BufferedDataWriter(stream), strings[25], strings[17], null, false, null);
        System.out.println(strings[4]);
      } catch (Exception e) {
        Log.logger.error(strings[8] + Log.describe(e));
      }

      chooser.setVisible(true);
    }

  }

  public static void confirmRemoveNode(MainWindow2 window, FileNode2 node) {
    Session session = window.getController();
    if (node.isLocked()) {
      new JOptionPane();
      JOptionPane.showMessageDialog(window, strings[13], strings[12], 1);
    } else if (0 == JOptionPane.showConfirmDialog(window, strings[18], strings[21], 0)) {
      session.removeNode(node);
    }

  }

  public static void applyNode(MainWindow2 window, FileNode2 node, boolean enabled) {
    String message = window.getContentPanel().apply(node, enabled, window.getController().getFolderFilter(), window.getController().getTypeFilter(), window.getController().getStatusFilter());
    window.repaint();
    if (!CollectionUtil.isEmpty(message)) {
      new JOptionPane();
      JOptionPane.showMessageDialog(window, message, strings[12], 1);
    }

  }

  public static void showInPreview(MainWindow2 window, BaseItem item) {
    PreviewPanel preview = window.getOutlineView();
    Calendar calendar = preview.getCalendar();
    Painter painter = preview.getPainter();
    PaintState paintState = (PaintState) preview.getPaintState();
    if (item != null) {
      int top = item.getStartRow() - LayoutConstants.topOffset;
      int halfHeight = window.getHeight() / 2;
      window.getScrollPane().getVerticalScrollBar().setValue(top - halfHeight);
      calendar.setTime(item.getDate().getTime());
      painter.text = DateFormatter.format(AmountFormatter.format((long) item.getValueAmount()));
      preview.scrollToDate(calendar, painter.text, -painter.offset / 2);
      int tabIndex = ((Integer) window.getTabIndexByName().get(strings[19])).intValue();
      window.getTabs().setSelectedIndex(tabIndex);
      paintState.node = item;
    }

  }

  public static void openPreview(MainWindow2 window, FileNode2 node) {
    Session session = window.getController();
    session.openNode(node);
    PreviewPanel preview = new PreviewPanel(window, node);
    JScrollPane scrollPane = new JScrollPane(preview);
    scrollPane.setHorizontalScrollBarPolicy(31);
    scrollPane.setVerticalScrollBarPolicy(22);
    preview.setScrollPane(scrollPane);
    int height = preview.getContentHeight();
    Dimension size = new Dimension(window.getWidth(), height);
    scrollPane.getVerticalScrollBar().setUnitIncrement(MainWindow2.scrollIncrement);
    preview.setPreferredSize(size);
    JFrame frame = new JFrame(strings[1] + node.getPath());
    frame.setDefaultCloseOperation(2);
    frame.getContentPane().add(scrollPane, strings[23]);
    frame.setPreferredSize(size);
    frame.pack();
    frame.setVisible(true);
  }
}
