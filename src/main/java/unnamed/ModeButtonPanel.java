/*
 * Builds a toolbar holding a single mode button and keeps its label in step with the view state.
 * The constructor calls hasContent(). That applies SET_ITEM_CREATE_MODE_CLASS to the root panel
 * and then builds the button. An exception is logged and reported as false. update() must run only
 * while the button exists, since it writes to it directly. All texts come from the static strings
 * table, indices 0 to 4.
 */
package unnamed;

import java.util.List;

import javax.swing.JButton;

/**
 * The Class ModeButtonPanel.
 */
public class ModeButtonPanel extends ToolBarBase implements Refreshable {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 1L;

  /** The button. */
  private JButton button = null;

  /**
   * Camera taken from the last ViewState given to update; null there selects the fallback text.
   */
  Camera dockLayout = null;

  private static final String[] strings;
  // decodes the string table from two length-prefixed sources, each with its own key
  static {
    String[] decrypted = new String[5];
    int n = 0;
    String decryptedString = "";
    int decryptedStringLength = decryptedString.length();
    int j = 12;
    int i = -1;
    int key = 26;
    boolean secondSource = false;
    for (;;) {
      i += 1;
      String temp = decryptedString.substring(i, i + j);
      decrypted[n++] = new String(decrypt(temp, key)).intern();
      // The char just past each segment holds the next segment's length; once i passes the end,
      // the loop moves to the second source or stops.
      if ((i += j) < decryptedStringLength) {
        j = (int) decryptedString.charAt(i);
        continue;
      }
      if (secondSource) {
        break;
      }
      decryptedString = "";
      decryptedStringLength = decryptedString.length();
      j = 38;
      i = -1;
      key = 10;
      secondSource = true;
    }
    strings = decrypted;
  }

  /**
   * Each char is XORed with key XOR a constant picked by position mod 7, so the constants repeat
   * every seven chars; for example position 9 gives 9 % 7 = 2 and uses 87.
   */
  private static char[] decrypt(String s, int key) {
    char[] c = s.toCharArray();
    int j = 0;
    do {
      int i1 = 0;
      switch (j % 7) {
      case 0:
        i1 = 28;
        break;
      case 1:
        i1 = 2;
        break;
      case 2:
        i1 = 87;
        break;
      case 3:
        i1 = 48;
        break;
      case 4:
        i1 = 96;
        break;
      case 5:
        i1 = 57;
        break;
      default:
        i1 = 38;
        break;
      }
      c[j] ^= (char) (key ^ i1);
      j++;
    } while (j < c.length);
    return c;
  }

  /**
   * Instantiates a new mode button panel.
   *
   * @param context the context
   * @param rootPanel the root panel
   */
  public ModeButtonPanel(AppContext2 context, int rootPanel) {
    super(context, rootPanel);
    hasContent();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean hasContent() {
    // Runs before createButton, so the root panel gets this action even when button creation then
    // fails.
    getRootPanel().apply(ActionType.SET_ITEM_CREATE_MODE_CLASS, null);
    try {
      createButton();
      return true;
    } catch (Exception e) {
      Log.logger.debug(Log.describe(e));
      Log.logger.error(e.getLocalizedMessage());
      return false;
    }
  }

  /**
   * Creates the button.
   */
  private void createButton() {

    Messages text = new Messages(strings[1]);
    List<?> items = ButtonFactory.createItems(new String[] { strings[2] });

    button = ButtonFactory.createButton(text, items, "", "", null, text, getItemCount());
    button.setFont(labelFont);
    // The listener gets this panel, the context target, strings[0] and the button it is attached
    // to.
    button.addActionListener(new ModeAction(this, context.getTarget(), strings[0], button));
    add(button);
  }

  @Override
  public void removeAll() {
    super.removeAll();
    button = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void update(ViewState v) {
    dockLayout = v.camera;
    // Without a camera, label and tooltip both show the fixed text from strings[3].
    if (dockLayout == null) {
      Messages newText = new Messages(strings[3]);
      button.setText(newText.toString());
      button.setToolTipText(newText.toString());
      return;
    }

    CommandTarget view = dockLayout.getTarget();
    // With a camera, the label comes from its target's description and the tooltip is strings[4]
    // formatted with no arguments.
    button.setText(view.describe(true));
    button.setToolTipText(Messages.format(strings[4], new Object[0]));
  }
}
