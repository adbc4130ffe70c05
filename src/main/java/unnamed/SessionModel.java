/*
 * Keeps the sessions of one Application2 together with a SessionNode wrapper for each. setSessions
 * rebuilds both lists in step, and until it is first called nodes stays null. buildTree turns the
 * nodes into a DocumentNode tree. findSessions searches the sessions for a given task.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SessionModel {
  private Settings helper = new Settings();

  public Settings getHelper() {
    return this.helper;
  }

  /**
   * Null until setSessions runs, and buildTree then returns a root with no children.
   */
  protected ArrayList<SessionNode> nodes = null;
  protected Application2 model;

  public ArrayList<SessionNode> getNodes() {
    return this.nodes;
  }

  public Application2 getModel() {
    return this.model;
  }

  protected ArrayList<Session2> sessions = new ArrayList<Session2>();
  
  private static final String LOG_TAG;
  
  static {
    // decodes the log message
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
      case 0:
        mask = 68;
        break;
      case 1:
        mask = 81;
        break;
      case 2:
        mask = 28;
        break;
      case 3:
        mask = 39;
        break;
      case 4:
        mask = 71;
        break;
      case 5:
        mask = 78;
        break;
      default:
        mask = 14;
        break;
      }
      chars[index] = (char) (chars[index] ^ (104 ^ mask));
      index++;
    } while (index < chars.length);
    LOG_TAG = new String(chars).intern();
  }

  public ArrayList<Session2> getSessions() {
    return this.sessions;
  }

  public SessionModel(Application2 model) {
    this.model = model;
    
  }

  public DocumentNode buildTree() {

    Log.logger.debug(LOG_TAG);
    LinkToken[] guard = Session2.getApp();
    DocumentNode root = new DocumentNode();
    // The root wraps a null payload, and each child wraps one SessionNode in list order.
    root.setData(new FlavorTransferable(null));
    if (this.nodes != null) {
      boolean first = guard == null;
      for (Iterator<SessionNode> it = this.nodes.iterator(); first
          || it.hasNext(); first = false) {
        final SessionNode node = it.next();
        DocumentNode view0 = new DocumentNode();
        root.addChild(view0);
        view0.setData(new FlavorTransferable(node));
      }
    }
    return root;
  }

  public void setSessions(List<Session2> items)
  {
      LinkToken[] guard = Session2.getApp();

      // The old list is emptied before it is replaced, so a caller still holding the result of
      // getNodes sees it go empty.
      if (this.nodes != null)
        this.nodes.clear();
      // The sessions list is reused rather than replaced, so references from getSessions stay live
      // and show the new contents.
      this.sessions.clear();
      this.nodes = new ArrayList<SessionNode>();

      if (items != null) {

        Iterator<Session2> it = items.iterator();
        boolean first = guard == null;

        while (first || it.hasNext()) {
          first = false;

          Session2 item = it.next();

          // Each node keeps a back-reference to this model, and nodes and sessions stay
          // index-aligned.
          SessionNode node = new SessionNode(this,
              item);
          this.nodes.add(node);
          this.sessions.add(item);
        }
      }
    }

  /**
   * Returns null for a null task, and otherwise a new list, possibly empty, of the sessions whose
   * items contain the task by equals.
   */
  public List<Session2> findSessions(GanttTask item)
  {
      int index = 0;
      LinkToken[] guard = Session2.getApp();
      if (item != null) {

        final List<Session2> list = new ArrayList<Session2>();

        Session2 session;
        for (; (guard == null && index == 0)
            || (index < this.sessions.size()); index++) {

          session = this.sessions.get(index);

          List<GanttTask> grandchildren = session.getItems();

          if (grandchildren.contains(item))
            list.add(session);
        }
        return list;
      }
      return null;
    }

}
