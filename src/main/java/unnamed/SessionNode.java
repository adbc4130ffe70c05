/*
 * Adapts a Session2 to the NodeLike interface for the session tree, keeping a link to its owning
 * SessionModel. Values are looked up by key and turned into text for display. Field access by name
 * always returns null.
 */
package unnamed;

import annotations.Exported;

public class SessionNode implements NodeLike {
  private SessionModel parent;
  private Session2 session;

  public SessionModel getParent() {
    return this.parent;
  }

  public Session2 getSession() {
    return this.session;
  }

  public boolean isSelectable() {
    return true;
  }

  @Exported
  public Object lookupValue(String key) {
    // A node with no session gives null, which lookupText turns into an empty string.
    if (this.session == null) {
      return null;
    }
    if (this.session instanceof TreeNode2) {
      // Sessions that are also TreeNode2 use their own path lookup under NAME, with the key split
      // by the empty pattern; all others go through Binder.
      return ((TreeNode2) this.session).lookup(NAME, key
          .split("")); //$NON-NLS-1$
    } 
    return Binder.bind(key, this.session);

  }

  @Exported
  public Object lookupText(String key)
  {
      Object obj = lookupValue(key);
      if (obj == null) {
        return new String("");

      }
      return obj.toString();
    }

  public Object getFieldValue(String fieldName) {
    return null;
  }

  public String getFieldText(String fieldName) {
    return null;
  }

  public SessionNode(SessionModel parent, Session2 session) {
    this.parent = parent;
    this.session = session;
  }

  /**
   * Decoded once at class load and used as the first argument to the TreeNode2 lookup.
   */
  private static final String NAME;
  static {
    // decodes the lookup name
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
      case 0:
        mask = 107;
        break;
      case 1:
        mask = 19;
        break;
      case 2:
        mask = 73;
        break;
      case 3:
        mask = 111;
        break;
      case 4:
        mask = 23;
        break;
      case 5:
        mask = 104;
        break;
      default:
        mask = 58;
        break;
      }
      chars[index] = (char) (chars[index] ^ (74 ^ mask));
      index++;
    } while (index < chars.length);
    NAME = new String(chars).intern();
  } 
}
