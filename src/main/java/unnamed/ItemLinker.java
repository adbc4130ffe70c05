/*
 * Turns a model item into a Gantt task and registers it with the window's session. linkItem leaves
 * early when there is no window or controller, or when the item already has a value under the
 * second label key. Otherwise it names the item after the next position in the controller's task
 * list and wraps it in a GanttTask tied to the controller's data source. The task then goes into
 * the list, the source and the controller. LABELS is filled once, at class load, before linkItem
 * can use it.
 */
package unnamed;

import java.util.List;

public class ItemLinker {
  public static void linkItem(MainWindow2 aboutApp,
      ModelObject item) {
    if (aboutApp == null) {
      return;
    }
    Session controller = aboutApp.getController();
    if (controller == null) {
      return;
    }
    aboutApp.getSettings();
    List<GanttTask> items = controller.getItemList();
    DataSource2 source = controller.getDataSource();
    {
      // A non-null value under this key means the item was linked before, so nothing is renamed or
      // added twice.
      String name = (String) item.get(LABELS[1]);
      if (name != null) {
        return;
      }
      String prefix = "";
      StringBuilder sb = new StringBuilder();
      // Only the count reaches the name, since prefix and the ternary add nothing: with three
      // tasks in the list the name is "4".
      String name1 = sb.append(prefix).append(prefix.equals("") ? "" : "")
          .append(items.size() + 1).toString();
      item.set(LABELS[0], name1, false);

      GanttTask task = new GanttTask(
          new DataSource2(controller
              .getName()));
      task.setResource((Content) item);
      task.setAltDisplayData(item.getDisplayData());
      task.setSource(source);
      if (item == null) {
        return;
      }
      if (!items.contains(task)) {
        items.add(task);
        source.addItem(task);
      }
      // The controller is told about the task even when the list already held an equal task.
      controller.addItem(task);
    }
  }

  /**
   * Index 1 marks an item as already linked and index 0 receives the generated name.
   */
  private static final String[] LABELS;

  static {
    // decodes the label keys
    String[] decoded = new String[2];
    int count = 0;
    String seg3 = ""; 
    int length = seg3.length();
    int segmentSize = 25;
    int segmentOffset = -1;

    // Each pass XORs one segment with a key that cycles every seven characters, then reads the
    // next segment's length from the character just after it.
    while (true) {
      segmentOffset++;

      char[] marks = seg3.substring(segmentOffset,
          segmentOffset + segmentSize).toCharArray();
      int j = 0;
      do {
        int k3;
        switch (j % 7) {
          case 0:
            k3 = 88;
            break;
          case 1:
            k3 = 39;
            break;
          case 2:
            k3 = 50;
            break;
          case 3:
            k3 = 123;
            break;
          case 4:
            k3 = 8;
            break;
          case 5:
            k3 = 25;
            break;
          default:
            k3 = 68;
            break;
        }
        marks[j] = (char) (marks[j] ^ (104 ^ k3));
        j++;
      } while (j < marks.length);

      decoded[count++] = new String(marks).intern();

      if ((segmentOffset += segmentSize) >= length) {
        break;
      }
      segmentSize = seg3.charAt(segmentOffset);
    }
    LABELS = decoded;
  }
}
