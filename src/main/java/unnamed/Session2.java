/*
 * Represents a time span that links Gantt tasks, with a title, note, selection flag, start and end
 * calendars, and the tasks it covers. createSessions builds one session for each pair of tasks
 * whose times overlap, ends it at the earlier finish, and numbers the titles. paint hands drawing
 * to each task and records the session in the shared PaintState when something is drawn. Text
 * output draws on a string table that the static initializer fills. The same initializer installs
 * the LinkToken array that getApp returns and that the loops check.
 */
package unnamed;

import annotations.Exported;
import geometry.IntPoint;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class Session2 {
  private String title = ""; //$NON-NLS-1$

  public String getTitle() {
    return this.title;
  }

  public void setTitle(String val) {
    this.title = val;
  }

  private boolean selected = false;

  public boolean isSelected() {
    return this.selected;
  }

  public void setSelected(boolean val) {
    this.selected = val;
  }

  public Object getValue(String key) {
    // The lookup by key is left to Binder, with this session as the target.
    return Binder.bind(key, this);
  }

  @Exported
  public Object getText(String key) {
    // A null lookup yields an empty string rather than null, so callers can print the result
    // directly.
    Object obj = getValue(key);
    if (obj == null) {
      return new String(""); //$NON-NLS-1$
    }
    return obj.toString();
  }

  private String note = ""; //$NON-NLS-1$
  private Calendar start = null;
  private Calendar end = null;

  @Exported
  public String getNote() {
    return this.note;
  }

  public void setNote(String val) {
    this.note = val;
  }

  public String getSummary() {
    return ""; //$NON-NLS-1$
  }

  public Calendar getStart() {
    return this.start;
  }

  public void setStart(Calendar val) {
    this.start = val;
  }

  public Calendar getEnd() {
    return this.end;
  }

  public void setEnd(Calendar val) {
    this.end = val;
  }

  public String formatStart(String patt) {
    // Assumes start has been set; a session from createSessions always has both start and end.
    return DateTimes.formatDate(this.start.getTime(), patt);
  }

  public String formatEnd(String patt) {
    return DateTimes.formatDate(this.end.getTime(), patt);
  }

  private static final int MINUTES_PER_DAY = 1440;
  private static final int SECONDS_PER_DAY = 86400;

  public double getDurationDays() {
    // Whole minutes are counted before dividing by the minutes in a day: 36 hours gives 2160
    // minutes and 1.5 days, and leftover seconds are dropped.
    long min = this.start.getTimeInMillis();
    long max = this.end.getTimeInMillis();
    long diff = max - min;
    return (double) (diff / 60000L) / (double) MINUTES_PER_DAY;
  }

  public String getDurationText() {
    return "" + getDurationDays(); //$NON-NLS-1$
  }

  public String getDurationLabel() {
    // The cast truncates, so 1.5 days is formatted as 1.
    return CacheFormat.format((long) getDurationDays());
  }

  /**
   * Kept free of duplicates by addItem; the item getters below read positions 0 and 1.
   */
  private ArrayList<GanttTask> items = new ArrayList<GanttTask>();

  private static LinkToken[] app;

  private static final String[] strings;

  static {
    // decodes the string table in two passes with different keys
    String[] decoded = new String[15];
    int count = 0;
    String data = ""; //$NON-NLS-1$
    int dataLength = data.length();
    int segmentSize = 25;
    // Installs a five-element token array, so getApp returns non-null unless setApp is later
    // called with null.
    setApp(new LinkToken[5]);
    int offset = -1;
    // First pass: the segments start at length 25 and use key 89; each later length comes from the
    // character after a segment.
    while (true) {
      offset++;
      decoded[count++] = decodeSegment(
          data.substring(offset, offset + segmentSize), 89);
      if ((offset += segmentSize) >= dataLength) {
        break;
      }
      segmentSize = data.charAt(offset);
    }
    data = ""; //$NON-NLS-1$
    dataLength = data.length();
    segmentSize = 30;
    offset = -1;
    // Second pass: it starts at length 30 with key 127 and fills the rest of the 15 slots in
    // order.
    while (true) {
      offset++;
      decoded[count++] = decodeSegment(
          data.substring(offset, offset + segmentSize), 127);
      if ((offset += segmentSize) >= dataLength) {
        break;
      }
      segmentSize = data.charAt(offset);
    }
    strings = decoded;
  }

  public ArrayList<GanttTask> getItems() {
    return this.items;
  }

  @Exported
  public String getFirstItemName() {
    return ((this.items != null) && (this.items.size() >= 1)) ? this.items
        .get(0).getName() : ""; //$NON-NLS-1$
  }

  @Exported
  public String getSecondItemName() {
    return ((this.items != null) && (this.items.size() >= 2)) ? this.items
        .get(1).getName() : ""; //$NON-NLS-1$
  }

  @Exported
  public String getFirstItemOwner() {
    // Assumes the first task has a parent item; only the list size is checked.
    return ((this.items != null) && (this.items.size() >= 1)) ? this.items
        .get(0).getParentItem().getName() : ""; //$NON-NLS-1$
  }

  @Exported
  public String getSecondItemOwner() {
    return ((this.items != null) && (this.items.size() >= 2)) ? this.items
        .get(1).getParentItem().getName() : ""; //$NON-NLS-1$
  }

  public boolean addItem(GanttTask item) {
    // Equality comes from GanttTask.equals; it returns true only when the task was really added.
    if (!this.items.contains(item)) {
      this.items.add(item);
      return true;
    }
    return false;
  }

  public boolean removeItem(GanttTask item) {
    if (this.items.contains(item)) {
      this.items.remove(item);
      return true;
    }
    return false;
  }

  public boolean paint(boolean scrolling,
      IntPoint translate,
      Graphics2D g2d,
      Calendar limitDate,
      Viewport2 view,
      PaintState displayParams,
      int progress) {
    LinkToken[] guard = getApp();
    boolean shown = false;
    // Every task is given the chance to draw, even after one has already reported that it drew.
    for (int i = 0; (guard == null && i == 0) || i < this.items.size(); ++i) {
      GanttTask item = this.items.get(i);
      boolean added = item.drawRange(scrolling, translate, g2d, this,
          displayParams, limitDate, view, progress, this.start, this.end);
      if (added) {
        shown = true;
        // The list is created lazily, and this session is added once for each task that drew, so
        // it can appear more than once.
        ArrayList<Session2> sessions = displayParams.sessions;
        if (sessions == null) {
          sessions = new ArrayList<Session2>();
          displayParams.sessions = sessions;
        }
        sessions.add(this);
      }
    }
    return shown;
  }

  public String toDetailString() {
    StringBuilder sb = new StringBuilder();
    // Table entries supply the labels and the date patterns, and the note, item names, formatted
    // dates and duration fill the gaps.
    sb.append(strings[10]).append(this.note).append(strings[11]);
    LinkToken[] guard = getApp();
    sb.append(strings[4]).append(strings[5]).append(getFirstItemName()).append(
        strings[12]).append(strings[6]).append(getSecondItemName()).append(
        strings[8]).append(strings[13]).append(strings[2]).append(strings[1]);
    sb.append(DateTimes.formatDate(this.start.getTime(), strings[3])).append(strings[7]).append(
        DateTimes.formatDate(this.end.getTime(), strings[14])).append(strings[8]).append(
        strings[0]).append(getDurationDays()).append(strings[8]);
    // With no tokens installed, a fresh three-element array is passed to LinkToken after the text
    // is built.
    if (guard == null) {
      LinkToken.setTokens(new LinkToken[3]);
    }
    return sb.toString();
  }

  public static List<Session2> createSessions(List<GanttTask> items) {
    List<Session2> sessions = new ArrayList<Session2>();
    LinkToken[] guard = getApp();
    List<GanttTask> list = new ArrayList<GanttTask>();
    for (int i = 0; (guard == null && i == 0) || i < items.size(); ++i) {
      GanttTask item = items.get(i);
      // Tasks without a geometry, which supplies the start time, are skipped.
      if ((item != null) && (item.getGeometry() != null)) {
        long time = item.getGeometry().getTimeInMillis();
        List<GanttTask> items0 = new ArrayList<GanttTask>();
        // The snapshot lets entries be removed from list while the overlap check walks the copy.
        for (Iterator<GanttTask> it = list.iterator(); (guard == null && items0.isEmpty())
            || it.hasNext();) {
          GanttTask item0 = it.next();
          items0.add(item0);
        }
        for (int j = 0; (guard == null && j == 0) || j < items0.size(); ++j) {
          GanttTask other = items0.get(j);
          // With tokens set, an earlier task that finished before this one starts is dropped for
          // good and gets no pairing.
          if (time > other.getFinishTime().getTimeInMillis()) {
            list.remove(other);
            if (guard != null)
              continue;
          }
          Session2 session = new Session2();
          item.setSummary(true);
          other.setSummary(true);
          session.addItem(item);
          session.addItem(other);
          session.setStart(item.getGeometry());
          // The session ends at the earlier finish: tasks ending at 10:00 and 12:00 give an end of
          // 10:00.
          long finTime = Math.min(other.getFinishTime()
              .getTimeInMillis(), item.getFinishTime()
              .getTimeInMillis());
          Calendar fin = Calendar.getInstance();
          fin.setTimeInMillis(finTime);
          session.setEnd(fin);
          sessions.add(session);

        }
        list.add(item);
      }
    }

    int index = 0;
    for (Iterator<Session2> it = sessions.iterator(); (guard == null && index == 0)
        || it.hasNext(); ++index) {
      final Session2 session = it.next();
      // Titles are numbered from 1 in creation order, so the second session gets suffix 2.
      String sess = strings[9] + (index + 1);
      session.setTitle(sess);
    }

    return sessions;
  }

  public static void setApp(LinkToken[] tokens) {
    app = tokens;
  }

  // when no tokens are set, the loops above read their first element unchecked
  public static LinkToken[] getApp() {
    return app;
  }

  private static Guard[] tables;

  public static Guard[] getTables() {
    return tables;
  }

  public static void setTables(Guard[] guards) {
    tables = guards;
  }

  /**
   * Each character is XORed with the key combined with a mask that cycles over seven positions;
   * the do-while handles the first character before any length check.
   */
  private static String decodeSegment(String segment, int key) {
    char[] marks = segment.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
      case 0:
        mask = 84;
        break;
      case 1:
        mask = 84;
        break;
      case 2:
        mask = 97;
        break;
      case 3:
        mask = 102;
        break;
      case 4:
        mask = 88;
        break;
      case 5:
        mask = 70;
        break;
      default:
        mask = 117;
        break;
      }
      marks[index] = (char) (marks[index] ^ (key ^ mask));
      index++;
    } while (index < marks.length);
    return new String(marks).intern();
  }
}
