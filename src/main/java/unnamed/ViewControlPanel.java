/*
 * Builds a toolbar of view controls and keeps their selection and tooltips in step with later
 * calls. The controls are a split-pane toggle, an open button, and optional dock, pin and
 * selection toggles. The constructor calls hasContent(), which creates the controls in a fixed
 * order. Which controls exist and which are added depends on Feature flags, the licence and
 * SettingsManager switches. toggleView, toggleDocked, setDockSelected and refreshSelected change
 * state afterwards. removeAll nulls every control field, so most of these methods guard against
 * null. attachDividerButtons separately wires the first two children of the split pane's divider.
 */
package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * The Class ViewControlPanel.
 */
public class ViewControlPanel extends ToolBarBase {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 1L;

  /** The toggle button. */
  JToggleButton toggleButton = null;

  /** The divider l button. */
  @Deprecated
  JButton dividerLeftButton = null;

  /** The divider r button. */
  @Deprecated
  JButton dividerRightButton = null;

  /** The first button. */
  private JButton firstButton = null;

  /** The dock toggle. */
  private JToggleButton dockToggle = null;

  /** The pin toggle. */
  private JToggleButton pinToggle = null;

  /** The toggle selected. */
  private JToggleButton toggleSelected = null;

  /** The button. */
  private JButton button = null;

  /**
   * Table of 34 entries; each control picks its icon names, labels and tooltips from it by index.
   */
  private static final String[] strings;
  // decodes the string table from two length-prefixed sources, each with its own key
  static {
    String[] decrypted = new String[34];
    int n = 0;
    String decryptedString = "";
    int decryptedStringLength = decryptedString.length();
    int j = 9;
    int i = -1;
    int key = 65;
    boolean secondSource = false;
    for (;;) {
      i += 1;
      String temp = decryptedString.substring(i, i + j);
      decrypted[n++] = new String(decrypt(temp, key)).intern();
      if ((i += j) < decryptedStringLength) {
        j = (int) decryptedString.charAt(i);
        continue;
      }
      if (secondSource) {
        break;
      }
      decryptedString = "";
      decryptedStringLength = decryptedString.length();
      j = 8;
      i = -1;
      key = 39;
      secondSource = true;
    }
    strings = decrypted;
  }

  private static char[] decrypt(String s, int key) {
    char[] c = s.toCharArray();
    int j = 0;
    do {
      int i1 = 0;
      switch (j % 7) {
      case 0:
        i1 = 126;
        break;
      case 1:
        i1 = 60;
        break;
      case 2:
        i1 = 1;
        break;
      case 3:
        i1 = 114;
        break;
      case 4:
        i1 = 99;
        break;
      case 5:
        i1 = 97;
        break;
      default:
        i1 = 58;
        break;
      }
      c[j] ^= (char) (key ^ i1);
      j++;
    } while (j < c.length);
    return c;
  }

  /**
   * Instantiates a new view control panel.
   *
   * @param context the context
   * @param rootPanel the root panel
   */
  ViewControlPanel(AppContext2 context, int rootPanel) {
    super(context, rootPanel);
    hasContent();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean hasContent() {
    getRootPanel().apply(ActionType.SET_ITEM_CREATE_MODE_CLASS, null);
    try {
      // All creators share one try block, so an exception in one skips every later creator and
      // hasContent returns false.
      createToggleButton();
      createFirstButton();
      createDockToggle();
      createPinToggle();
      createSelectToggle();
      return true;
    } catch (Exception e) {
      Log.logger.debug(Log.describe(e));
      Log.logger.error(e.getLocalizedMessage());
      return false;
    }
  }

  /**
   * Creates the toggle button.
   */
  private void createToggleButton() {
    List<?> items = ButtonFactory.createItems(strings[1], strings[17], strings[13], strings[10]);
    Messages text = Messages.EMPTY;
    Messages toolTipText = new Messages(strings[22]);
    // On touch screens the button gets a visible label, reused as tooltip, and labelFont;
    // otherwise the text is empty and the tooltip is strings[22].
    if (Feature.TOUCH_SCREEN.isEnabled()) {
      text = new Messages(strings[33]);
      toolTipText = text;
    }

    toggleButton =
      ButtonFactory.createToggle(text, items, getTitle(), "", null, toolTipText, getItemCount());
    if (Feature.TOUCH_SCREEN.isEnabled()) {
      toggleButton.setFont(labelFont);
    }
    // The listener receives the split pane plus the same text and tooltip objects given to the
    // factory.
    SplitPaneToggleListener l = new SplitPaneToggleListener(this, getSplitPane(), strings[23],
      toggleButton, text, toolTipText);
    toggleButton.addItemListener(l);
    add(toggleButton);
  }

  /**
   * Creates the first button.
   */
  private void createFirstButton() {
    Messages text = Messages.EMPTY;
    Messages toolTipText = new Messages(strings[25]);

    if (Feature.TOUCH_SCREEN.isEnabled()) {
      text = new Messages(strings[18]);
      toolTipText = text;
    }

    List<?> items = ButtonFactory.createItems(strings[2], strings[3], strings[21]);

    firstButton = ButtonFactory.createButton(text, items, getTitle(), "", null, toolTipText,
      getItemCount());
    if (Feature.TOUCH_SCREEN.isEnabled()) {
      firstButton.setFont(labelFont);
    }
    firstButton.addActionListener(
      new OpenAction(this, context.getTarget(), strings[15], firstButton));
    add(firstButton);
  }

  /**
   * Creates the dock toggle.
   */
  private void createDockToggle() {
    // The dock toggle exists only without touch screen and with view3D. An existing dockToggle is
    // re-added rather than rebuilt.
    if (!Feature.TOUCH_SCREEN.isEnabled() && Feature.view3D.isEnabled()) {
      if (dockToggle == null) {
        createDockToggleButton();
      }
      add(dockToggle);
      // Re-applies the context's current layout after the toggle is added.
      context.applyLayout(context.getLayout());
    }
  }

  /**
   * Creates the pin toggle.
   */
  private void createPinToggle() {
    // On touch screens pinToggle is left as it was, so toggleDocked does nothing while it is null.
    if (Feature.TOUCH_SCREEN.isEnabled()) {
      return;
    }
    List<?> items = ButtonFactory.createItems(strings[4], strings[16], strings[32]);

    // The toggle is created even when shouldShowPin is false, so toggleDocked can still flip a
    // toggle that was never added.
    pinToggle = ButtonFactory.createToggle(Messages.EMPTY, items, getTitle(), "", null,
      new Messages(strings[26]), getItemCount());
    if (shouldShowPin()) {
      pinToggle.addActionListener((e) -> context.togglePinned());
      add(pinToggle);
    }
  }

  /**
   * For a DISTRIB licence with an unlicensed project, only TOUCH_SCREEN or SMART_ONLY count;
   * otherwise MSCREATOR counts as well. For example, with only MSCREATOR enabled this returns
   * false in the first case and true in the second.
   */
  private boolean isDistribRestricted() {
    if (FeatureManager.getLicence().equals(EdfType.DISTRIB)
      && !context.getProject().isLicensed()) {
      return Feature.anyEnabled(Feature.TOUCH_SCREEN, Feature.SMART_ONLY);
    }

    return Feature.anyEnabled(Feature.TOUCH_SCREEN, Feature.MSCREATOR, Feature.SMART_ONLY);
  }

  /**
   * Creates the select toggle.
   */
  private void createSelectToggle() {
    // Built only when isDistribRestricted holds, and added only when selectionToggleEnabled.
    // Either way toggleSelected keeps the reference, so refreshSelected still updates it.
    if (isDistribRestricted()) {
      Messages text = new Messages(strings[20]);
      List<?> items = ButtonFactory.createItems(strings[12], strings[28], strings[7]);
      toggleSelected =
        ButtonFactory.createToggle(null, items, getTitle(), "", null, text, getItemCount());
      if (SettingsManager.selectionToggleEnabled) {
        toggleSelected.addActionListener((e) -> {
          context.getProject().toggleSelection();
        });
        add(toggleSelected);
      }
    }
  }

  /**
   * Refresh selected.
   */
  public void refreshSelected() {
    // Null when the toggle was never created or after removeAll.
    if (toggleSelected != null) {
      toggleSelected.setSelected(getRootPanel().isSelected());
    }
  }

  @Override
  public void removeAll() {
    super.removeAll();
    toggleButton = null;
    dividerLeftButton = null;
    dividerRightButton = null;
    firstButton = null;
    dockToggle = null;
    pinToggle = null;
    toggleSelected = null;
  }

  /**
   * Should show pin.
   *
   * @return true, if successful
   */
  private boolean shouldShowPin() {
    if (SettingsManager.pinEnabled && !Feature.TOUCH_SCREEN.isEnabled()) {
      return true;
    }

    return false;
  }

  /**
   * Gets the pin toggle.
   *
   * @return the pin toggle
   */
  @Deprecated
  public JToggleButton getPinToggle() {
    return pinToggle;
  }

  /**
   * Attach divider buttons.
   */
  public void attachDividerButtons() {
    // Requires the split pane's UI to be a BasicSplitPaneUI and divider children 0 and 1 to be
    // JButtons; otherwise a ClassCastException is thrown.
    BasicSplitPaneUI ui = (BasicSplitPaneUI) getSplitPane().getUI();

    String[] same = getResourceStrings();
    dividerLeftButton = (JButton) ui.getDivider().getComponent(0);
    // The left divider button starts visible and the right one hidden.
    dividerLeftButton.setVisible(true);
    dividerLeftButton.setToolTipText(Messages2.localize(strings[11]));
    dividerLeftButton.addActionListener(
      new ShowSelectedAction(this, context.getTarget(), strings[30], dividerLeftButton));
    dividerLeftButton.addMouseListener(new LeftDividerListener(this));
    dividerRightButton = (JButton) ui.getDivider().getComponent(1);
    dividerRightButton.setVisible(false);
    dividerRightButton.setToolTipText(Messages2.localize(strings[19]));
    // The right button uses strings[15], the same command string as firstButton's OpenAction.
    dividerRightButton.addActionListener(
      new ShowUnselectedAction(this, context.getTarget(), strings[15], dividerRightButton));
    dividerRightButton.addMouseListener(new RightDividerListener(this));
    // When ArrayUtil.findDefault() returns non-null, the shared resource strings become a
    // one-element array holding null.
    if (ArrayUtil.findDefault() != null) {
      ToolBarBase.setResourceStrings(new String[1]);
    }
  }

  /**
   * Creates the dock toggle button.
   */
  public void createDockToggleButton() {
    // Cleared first, so when the context has no dockables dockToggle stays null.
    dockToggle = null;
    if (CollectionUtil.isEmpty(context.getDockables())) {
      return;
    }

    final SceneViewPanel view = context.getViewPanel(0);
    List<?> items = ButtonFactory.createItems(strings[0], strings[8], strings[9]);
    // The tooltip depends on detail level: strings[27] at VERY_LOW, strings[6] otherwise.
    Messages text =
      new Messages((getRootPanel().getDetailLevel() == DetailLevel.VERY_LOW) ? strings[27] :
        strings[6]);
    dockToggle = ButtonFactory.createToggle(Messages.EMPTY, items, getTitle(), "", null, text,
      getItemCount());
    if (dockToggle == null) {
      return;
    }

    // Initial selection mirrors whether the view currently has a dock parent.
    dockToggle.setSelected(view.getDockParent() != null);
    dockToggle.addActionListener((e) -> {
      String[] same = getResourceStrings();
      // Selected with null resource strings: refreshView runs, the tooltip becomes strings[24],
      // and the handler stops. In every other case the tooltip ends as strings[5] and openAsync
      // runs. For example, selected with non-null resource strings runs refreshView, sets
      // strings[24], overwrites it with strings[5], then calls openAsync.
      if (dockToggle.isSelected()) {
        view.refreshView();
        dockToggle.setToolTipText(Messages2.localize(strings[24]));
        if (same == null) {
          return;
        }
      }

      dockToggle.setToolTipText(Messages2.localize(strings[5]));
      view.openAsync();
    });
  }

  /**
   * Sets the dock selected.
   *
   * @param selected the new dock selected
   */
  public void setDockSelected(boolean selected) {
    if (dockToggle != null) {
      dockToggle.setSelected(selected);
    }
  }

  /**
   * Toggle docked.
   */
  public void toggleDocked() {
    final String[] same = getResourceStrings();
    // Flips the pin selection. When now selected and resource strings are null, the tooltip ends
    // as strings[31]; in every other case it ends as strings[14].
    if (pinToggle != null) {
      pinToggle.setSelected(!pinToggle.isSelected());

      if (pinToggle.isSelected()) {
        pinToggle.setToolTipText(Messages2.localize(strings[31]));
        if (same == null) {
          return;
        }
      }

      pinToggle.setToolTipText(Messages2.localize(strings[14]));
    }
  }

  /**
   * Toggle view.
   */
  public void toggleView() {
    final String[] same = getResourceStrings();
    // toggleButton must exist, as it is not null-checked. Selected gives strings[29], replaced by
    // strings[22] when resource strings are non-null; unselected gives strings[22].
    toggleButton.setSelected(!toggleButton.isSelected());
    boolean selected = toggleButton.isSelected();
    if (selected) {
      toggleButton.setToolTipText(Messages2.localize(strings[29]));
      if (same != null) {
        toggleButton.setToolTipText(Messages2.localize(strings[22]));
      }
    } else {
      toggleButton.setToolTipText(Messages2.localize(strings[22]));
    }
    // The viewer's active state follows the new selection.
    applyViewState(selected);
  }

  /**
   * Apply view state.
   *
   * @param selected the selected
   */
  private void applyViewState(final boolean selected) {
    context.setViewerActive(selected);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isVisibleByDefault() {
    // Also updates the dock toggle's availability from the root panel's active state and whether
    // detail level is above VERY_LOW; the result is true in every case.
    boolean active = getRootPanel().getDetailLevel() != DetailLevel.VERY_LOW;
    if (dockToggle != null) {
      applyAvailability(dockToggle, getRootPanel().isActive(), active);
    }

    return true;
  }
}
