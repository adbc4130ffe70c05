/*
 * Builds a rounded toolbar panel of navigation buttons for a map or 3D view, one group per
 * requested map mode, with each button acting on the view the bar returns from getDisplayable().
 * The static create entry point makes a bar and walks the mode list, and each add helper loads
 * icons from ICON_DIR, builds a ToolbarButton with its tooltip and click action, and appends it to
 * the bar. Move modes add a nested sub-bar that starts hidden, plus a toggle button that shows or
 * hides it. Icon names and tooltip texts come from labelTable, which the static initializer fills
 * before any method runs, so ICON_DIR and every lookup depend on that block.
 */
package unnamed;

import annotations.NonNull;

import toolbar.Icon2;
import toolbar.IconLoader;
import toolbar.Item;
import toolbar.SolidBackground;
import toolbar.ToggleButton;
import toolbar.ToolbarButton;
import toolbar.ToolPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class NavigationBar extends ToolPanel {
  private static final int ICON_SIZE = 30;
  private static final Path ICON_DIR;
  private static final Paint BUTTON_FILL = new Color(160, 160, 160, 250),
      BUTTON_FILL_FAINT = new Color(160, 160, 160, 150),
      BUTTON_FILL_HOVER = new Color(180, 180, 180, 250);

  NavigationBar(Defaults view, Alignment alignment) {
    // The default bar keeps alignFactor at 0, so under CENTER alignment computeShape places it at
    // the top edge until create sets the factor to 1.
    super(view);

    normalFill = BUTTON_FILL;
    hoverFill = BUTTON_FILL_HOVER;
    faintFill = BUTTON_FILL_FAINT;

    this.alignment = alignment;
  }

  /**
   * Copies the owner, fills and index of an existing bar.
   */
  NavigationBar(NavigationBar bar) {
    // Alignment is not copied, so a sub-bar keeps the field default CENTER, and alignFactor stays
    // 0.
    super(bar.owner);

    normalFill = bar.normalFill;
    hoverFill = bar.hoverFill;
    faintFill = bar.faintFill;

    index = bar.index;
  }

  @Override
  protected boolean isSelectable() {
    return false;
  }

  @Override
  protected int getEventMask() {
    // The bar reacts to both press and release, the same pair every button in this class
    // registers.
    return EventType.EVT_TYPE_MOUSE_PRESSED.combine(EventType.EVT_TYPE_MOUSE_RELEASED);
  }

  @Override
  public int getHeight() {
    return super.getHeight();
  }

  private Integer getItemIndex() {
    return CollectionUtil.indexOf(valueLookup, Item::getOffset, 0);
  }

  @Override
  public RoundRectangle2D computeShape(Dimension dim) {
    // The shape is width by height, offset horizontally by one past the item index and rounded
    // with 10 by 10 corner arcs.
    int y = getHeight(), x = getWidth();
    int i = getItemIndex() + 1, j = 5;
    // With CENTER and alignFactor 1 the bar is centred vertically, for example dim.height 400 and
    // height 100 give j = 150; other alignments keep j at 5, and alignFactor 0 gives j = 0.
    if (alignment == Alignment.CENTER) {
      j = (int) (alignFactor * (dim.height - y) / 2f);
    }

    return new RoundRectangle2D.Double(i, j, x, y, 10d, 10d);
  }

  private static NavigationBar buildModeButton(NavigationBar bar, MapMode mode) {
    NavigationBar subBar = new NavigationBar(bar);
    // The sub-bar starts untoggled, and the toggle button added next to it is the only code here
    // that flips this state.
    subBar.setToggled(false);

    for (ToolbarButton button : buildModeButtons(bar.getDisplayable(), mode))
      subBar.addToolbarButton(button);
    return subBar;
  }

  private static List<ToolbarButton> buildModeButtons(Defaults view, MapMode mode) {
    List<ToolbarButton> buttons = new ArrayList<>();
    switch (mode) {
    case MOVE_AROUND:
      buttons.add(createViewButton(view, ViewDirection.FRONT, labelTable[15]));
      buttons.add(createViewButton(view, ViewDirection.RIGHT, labelTable[58]));
      buttons.add(createViewButton(view, ViewDirection.BACK, labelTable[7]));
      buttons.add(createViewButton(view, ViewDirection.LEFT, labelTable[45]));
      buttons.add(createViewButton(view, ViewDirection.UP, labelTable[21]));
      buttons.add(createViewButton(view, ViewDirection.DOWN, labelTable[18]));
      buttons.add(createViewButton(view, ViewDirection.LEFT_45, labelTable[61]));
      buttons.add(createViewButton(view, ViewDirection.RIGHT_45, labelTable[49]));
      break;
    case MOVE_LEGACY:
      buttons.add(createMoveButton(view, MoveDirection.MOVE_RIGHT, labelTable[37]));
      buttons.add(createMoveButton(view, MoveDirection.MOVE_LEFT, labelTable[46]));
      buttons.add(createMoveButton(view, MoveDirection.MOVE_UP, labelTable[34]));
      buttons.add(createMoveButton(view, MoveDirection.MOVE_DOWN, labelTable[2]));
    // MOVE_LEGACY has no break, so after its four move buttons it also gets the forward and
    // backward buttons of ZOOM, six in all.
    case ZOOM:
      buttons.add(createMoveButton(view, MoveDirection.MOVE_FORWARD, labelTable[35]));
      buttons.add(createMoveButton(view, MoveDirection.MOVE_BACKWARD, labelTable[19]));
      break;
    default:
      break;
    }

    return buttons;
  }

  private static ToolbarButton createViewButton(Defaults view, ViewDirection direction, String iconName) {
    final Icon2 icon = IconLoader.load(ICON_DIR.resolve(iconName), ICON_SIZE, view);
    // Pressed and released icons are the same image, and the tooltip is labelTable[40] followed by
    // the enum constant's name.
    ToolbarButton button = new ToolbarButton(icon, icon, Color.DARK_GRAY.brighter(),
        new Messages(labelTable[40].concat(direction.name())), EventType.EVT_TYPE_MOUSE_PRESSED,
        EventType.EVT_TYPE_MOUSE_RELEASED);
    // The view passed in at build time is captured, so the button keeps rotating that view even if
    // the bar later shows another one.
    button.setAction(ev -> view.rotateView(direction));
    return button;
  }

  private static ToolbarButton createMoveButton(Defaults view, MoveDirection direction, String iconName) {
    final Icon2 icon = IconLoader.load(ICON_DIR.resolve(iconName), ICON_SIZE, view);
    ToolbarButton button = new ToolbarButton(icon, icon, Color.DARK_GRAY.brighter(),
        new Messages(labelTable[28].concat(direction.name())), EventType.EVT_TYPE_MOUSE_PRESSED,
        EventType.EVT_TYPE_MOUSE_RELEASED);
    button.setAction(ev -> direction.apply(view));
    return button;
  }

  /**
   * The bar's group order follows the list order, and a mode listed twice adds its buttons twice.
   */
  public static NavigationBar create(@NonNull Defaults view, List<MapMode> list, Alignment alignment) {
    NavigationBar bar = new NavigationBar(view, alignment);
    bar.alignFactor = 1;
    addModeButtons(bar, list);
    return bar;
  }

  private static void addModeButtons(NavigationBar bar, List<MapMode> list) {
    // A null list leaves the bar empty, which createButton relies on when it builds a fresh bar.
    if (bar == null || list == null)
      return;
    for (MapMode mode : list) {
      switch (mode) {
      case MOVE_AROUND:
        addMoveAroundButton(bar);
        break;
      case MOVE_LEGACY:
        addLegacyMoveButton(bar);
        break;
      case FLY_WALK:
        addStationButtons(bar);
        break;
      case HUMAN_HEIGHT:
        addSwitchButton(bar);
        break;
      case PROJECTION_CAMERA:
        addPerspectiveButton(bar);
        break;
      case RESET_VIEW:
        addResetButton(bar);
        break;
      case DISPLAY_POINT_CLOUD:
        addProjectionButton(bar);
        break;
      case DISPLAY_STATIONS:
        addDisplayButton(bar);
        break;
      case DISPLAY_AUTOLOAD:
        addAutoloadButton(bar);
        break;
      case SEPARATOR:
        // SEPARATOR sets the bar's backdrop instead of adding an item, so where it sits in the
        // list does not change the button order.
        addBackground(bar);
        break;
      case LOCALIZE_ON_2D:
        addPanelButton(bar);
        break;
      case SCREENSHOT:
        addSettingsButton(bar);
        break;
      case SWITCH_STATIONS:
        addMapButtons(bar);
        break;
      case ZOOM:
        addZoomButtons(bar);
        break;
      case FOREIGN_STATIONS:
        // The foreign-stations toggle appears only while Application3Holder reports itself enabled
        // at build time.
        if (Application3Holder.isEnabled())
          addToggleButton(bar);
        break;
      default:
        break;
      }
    }
  }

  private static void addZoomButtons(NavigationBar bar) {
    for (ToolbarButton button : buildModeButtons(bar.getDisplayable(), MapMode.ZOOM))
      bar.addToolbarButton(button);
  }

  private static void addMapButtons(@NonNull NavigationBar bar) {
    addButton(bar, labelTable[55], labelTable[14], labelTable[8], ev -> {
      // The view is fetched at click time and a null view makes the click do nothing.
      final Defaults view = bar.getDisplayable();
      if (view != null)
        view.zoomIn();
    });
    addButton(bar, labelTable[13], labelTable[4], labelTable[39], ev -> {
      final Defaults view = bar.getDisplayable();
      if (view != null)
        view.zoomOut();
    });
  }

  private static void addSettingsButton(NavigationBar bar) {
    addButton(bar, labelTable[50], labelTable[30], labelTable[20],
        ev -> Application2.getInstance().setDisplayable(bar.getDisplayable()));
  }

  private static void addPanelButton(NavigationBar bar) {
    addButton(bar, labelTable[3], labelTable[59], labelTable[43], ev -> {
      Defaults view = bar.getDisplayable();
      // Both a null view and a view without a document skip the call.
      Camera canvas = view != null ? view.getDocument() : null;
      if (canvas != null)
        Application2.getInstance().showDocument(canvas, true, true);
    });
  }

  public static NavigationBar createButton(NavigationBar bar, Defaults view, String name, String iconInName,
      String iconOutName, Consumer<ClickEvent> evHandler) {
    // When no bar is given, a centered bar with no mode buttons is built first, and the new button
    // becomes its first item.
    if (bar == null)
      bar = NavigationBar.create(view, null, Alignment.CENTER);

    addButton(bar, name, iconInName, iconOutName, evHandler);
    return bar;
  }

  private static void addResetButton(NavigationBar bar) {
    final Icon2 iconIn = IconLoader.load(ICON_DIR.resolve(labelTable[36]), ICON_SIZE, bar),
        iconOut = IconLoader.load(ICON_DIR.resolve(labelTable[0]), ICON_SIZE, bar);
    ToolbarButton button = new ToolbarButton(iconIn, iconOut, Color.DARK_GRAY,
        new Messages(labelTable[10]), EventType.EVT_TYPE_MOUSE_PRESSED,
        EventType.EVT_TYPE_MOUSE_RELEASED);
    // The displayable is read at click time with no null check, unlike the zoom buttons.
    button.setAction(ev -> bar.getDisplayable().recenter());
    bar.addToolbarButton(button);
  }

  public static void addButton(NavigationBar bar, String infoStr, String iconInName, String iconOutName,
      Consumer<ClickEvent> evHandler) {
    final Icon2 iconIn = IconLoader.load(ICON_DIR.resolve(iconInName), ICON_SIZE, bar),
        iconOut = IconLoader.load(ICON_DIR.resolve(iconOutName), ICON_SIZE, bar);
    ToolbarButton button = new ToolbarButton(iconIn, iconOut, Color.DARK_GRAY,
        new Messages(infoStr), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
    button.setAction(evHandler);
    bar.addToolbarButton(button);
  }

  private static void addBackground(ToolPanel panel) {
    SolidBackground background = new SolidBackground();
    IconLoader.setColor(background, Color.BLACK);
    panel.setBackdrop(background);
  }

  private static void addPerspectiveButton(NavigationBar bar) {
    // This constructor takes only size and tooltip; its icons come from the visibility binding
    // below.
    ToolbarButton button = new ToolbarButton(ICON_SIZE, new Messages(labelTable[16]));

    Icon2 iuAct = IconLoader.load(ICON_DIR.resolve(labelTable[52]), ICON_SIZE, bar),
        iuAuto = IconLoader.load(ICON_DIR.resolve(labelTable[62]), ICON_SIZE, bar);
    // The getter reads the current view's projection each time it is evaluated rather than a value
    // cached at build time.
    bindVisibility(button, iuAct, iuAuto, () -> bar.getDisplayable()
        .getProjection() == ProjectionType.PERSPECTIVE ? true : false);
    button.setAction(ev -> {
      final Defaults view = bar.getDisplayable();
      // Any projection other than PERSPECTIVE switches to PERSPECTIVE, so the button toggles
      // between the two types.
      if (view.getProjection() == ProjectionType.PERSPECTIVE)
        view.setProjection(ProjectionType.ORTHOGRAPHIC);
      else
        view.setProjection(ProjectionType.PERSPECTIVE);
    });
    bar.addToolbarButton(button);
  }

  private static void addAutoloadButton(NavigationBar bar) {
    // With the autoload feature off, no button is added at all.
    if (!Feature.ImportAutoload.isEnabled())
      return;

    final Icon2 icon = IconLoader.load(ICON_DIR.resolve(labelTable[56]), ICON_SIZE, bar);
    ToolbarButton button = new ToolbarButton(icon, icon, Color.DARK_GRAY,
        new Messages(labelTable[32]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);

    // Without a viewport, or with an inactive or missing state, the button is still added, but
    // with its default tooltip and no action.
    Viewport viewport = Application3Holder.getSession().getViewport();
    if (viewport != null) {
      State state = viewport.getState(FileResult.AutoloadFiles);
      Defaults view = bar.getDisplayable();
      if (state != null && state.isActive()) {
        button.setTooltip(new Messages(labelTable[51]));

        Icon2 up = IconLoader.load(ICON_DIR.resolve(labelTable[29]), ICON_SIZE, bar);
        // A 3D walk view binds to the 3D draw flag and returns early so the button is added only
        // once.
        if (view instanceof WalkView3D) {
          bindVisibility(button, up, icon, state::isDrawnIn3D);
          button.setAction(ev -> {
            // The new draw mode is the negation of whether the state is drawn in this view, so
            // each click flips it.
            state.setDrawMode(DrawMode2.DRAWN_IN_3D, !state.isDrawn(view), true);
          });
          bar.addToolbarButton(button);
          return;
        }

        // Map views bind to the map draw flag and fall through to the shared add below; other view
        // types get the new tooltip but no action.
        if (view instanceof Map2DPanel) {
          bindVisibility(button, up, icon, state::isDrawnInMap);
          button.setAction(ev -> {
            state.setDrawMode(DrawMode2.DRAWN_IN_MAP, !state.isDrawn(view), true);
          });
        }
      }
    }

    bar.addToolbarButton(button);
  }

  private static void addToggleButton(NavigationBar bar) {
    Icon2 icon = IconLoader.load(ICON_DIR.resolve(labelTable[53]), ICON_SIZE, bar),
        iconInv = IconLoader.load(ICON_DIR.resolve(labelTable[41]), ICON_SIZE, bar);
    ToolbarButton button = new ToolbarButton(icon, iconInv, Color.DARK_GRAY,
        new Messages(labelTable[33]), EventType.EVT_TYPE_MOUSE_PRESSED,
        EventType.EVT_TYPE_MOUSE_RELEASED);
    // The click flips the POV-open flag it reads, and the binding below follows the same flag.
    button.setAction(ev -> Application2.getInstance().setPovOpen(!Application2.getInstance().isPovOpen(), true));
    bindVisibility(button, icon, iconInv, () -> Application2.getInstance().isPovOpen());
    bar.addToolbarButton(button);
  }

  private static void addDisplayButton(NavigationBar bar) {
    Icon2 icon = IconLoader.load(ICON_DIR.resolve(labelTable[47]), ICON_SIZE, bar);
    ToolbarButton button = new ToolbarButton(icon, icon, Color.DARK_GRAY.brighter(), new Messages(labelTable[22]),
        EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
    button.setAction(ev -> {
      Defaults view = bar.getDisplayable();
      // The view is fetched at click time, so the toggle acts on whatever view the bar shows then.
      view.setFlagged(!view.isFlagged(), true);
    });

    Icon2 icon1 = IconLoader.load(ICON_DIR.resolve(labelTable[23]), ICON_SIZE, bar);
    // The method reference evaluates getDisplayable() now, so the icon state follows the view
    // present at build time.
    bindVisibility(button, icon, icon1, bar.getDisplayable()::isFlagged);
    bar.addToolbarButton(button);
  }

  private static void addProjectionButton(NavigationBar bar) {
    Application2 app = Application2.getInstance();
    // Without an application instance the error is logged and no button is added.
    if (app == null) {
      Log.logger.error(labelTable[60]);
      return;
    }

    // The button counts as on when at least one open document has a path; that choice fixes both
    // the tooltip and the icon pair.
    boolean on = Application3Holder.getSession().getOpenDocuments(true).stream()
        .anyMatch(document -> document.getPath() != null);
    Messages infoStr = on ? new Messages(labelTable[48]) : new Messages(labelTable[17]);
    ToolbarButton button = new ToolbarButton(ICON_SIZE, infoStr);
    Icon2 icon = IconLoader.load(ICON_DIR.resolve(labelTable[44]), ICON_SIZE, bar);
    // The click requests the opposite of the current 3D state for the VIEW3D mode.
    button.setAction(ev -> app.setViewMode(bar.getDisplayable().isView3D() ? false : true, ViewMode.VIEW3D));
    if (on) {
      Icon2 edit = IconLoader.load(ICON_DIR.resolve(labelTable[12]), ICON_SIZE, bar);
      bindVisibility(button, edit, icon, bar.getDisplayable()::isView3D);
      bar.addToolbarButton(button);
      return;
    }

    bindVisibility(button, icon, icon, bar.getDisplayable()::isView3D);
    bar.addToolbarButton(button);
  }

  private static void addStationButtons(NavigationBar bar) {
    // Walk and fly switching needs a WalkView3D; any other view logs an error and adds nothing.
    if (!(bar.getDisplayable() instanceof WalkView3D)) {
      Log.logger.error(labelTable[24]);
      return;
    }

    WalkView3D wv = (WalkView3D) bar.getDisplayable();

    ToolbarButton button = new ToolbarButton(ICON_SIZE, new Messages(labelTable[27]));
    Icon2 iconDirOn = IconLoader.load(ICON_DIR.resolve(labelTable[31]), ICON_SIZE, bar),
        iconDirOff = IconLoader.load(ICON_DIR.resolve(labelTable[5]), ICON_SIZE, bar);
    // The off icon is passed in the active slot, so the pairing is reversed compared with the
    // other bindings here.
    bindVisibility(button, iconDirOff, iconDirOn, wv::isWalking);
    button.setAction(ev -> wv.toggleNavigationMode());
    bar.addToolbarButton(button);
  }

  private static void addSwitchButton(NavigationBar bar) {
    // Snapping to ground also needs a WalkView3D, otherwise it logs and adds nothing.
    if (!(bar.getDisplayable() instanceof WalkView3D)) {
      Log.logger.error(labelTable[26]);
      return;
    }

    WalkView3D wv = (WalkView3D) bar.getDisplayable();

    final Icon2 iconIn = IconLoader.load(ICON_DIR.resolve(labelTable[42]), ICON_SIZE, bar);
    ToolbarButton button = new ToolbarButton(iconIn, iconIn, Color.DARK_GRAY.brighter(),
        new Messages(labelTable[1]), EventType.EVT_TYPE_MOUSE_PRESSED,
        EventType.EVT_TYPE_MOUSE_RELEASED);
    button.setAction(ev -> wv.snapToGround());
    bar.addToolbarButton(button);
  }

  private static void bindVisibility(@NonNull ToolbarButton button, @NonNull Paint active, @NonNull Paint inactive,
      @NonNull BooleanSupplier getter) {
    // The two paints are registered in both orders, one rule for the visible state and one for the
    // hidden state, both driven by the same getter.
    IconLoader.attachVisible(button, IconLoader.createVisibility(active, inactive, getter));
    IconLoader.attachHidden(button, IconLoader.createVisibility(inactive, active, getter));
  }

  private static void addMoveAroundButton(NavigationBar bar) {
    final NavigationBar subBar = buildModeButton(bar, MapMode.MOVE_AROUND);
    // The sub-bar is added before its toggle button, so it sits ahead of the toggle in the bar's
    // items.
    bar.addItem((Item) subBar);

    final Icon2 icon = IconLoader.load(ICON_DIR.resolve(labelTable[54]), ICON_SIZE, bar),
        iconToggled = IconLoader.load(ICON_DIR.resolve(labelTable[63]), ICON_SIZE, bar);
    ToggleButton toggleButton = new ToggleButton(icon, icon, iconToggled, Color.DARK_GRAY.brighter(),
        new Messages(labelTable[6]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
    // Each click shows or hides the sub-bar by flipping its toggled flag.
    toggleButton.setAction(ev -> subBar.setToggled(!subBar.isToggled()));
    bar.addItem((Item) toggleButton);
  }

  private static void addLegacyMoveButton(NavigationBar bar) {
    final NavigationBar subBar = buildModeButton(bar, MapMode.MOVE_LEGACY);
    bar.addItem((Item) subBar);

    final Icon2 icon = IconLoader.load(ICON_DIR.resolve(labelTable[57]), ICON_SIZE, bar),
        iconToggled = IconLoader.load(ICON_DIR.resolve(labelTable[11]), ICON_SIZE, bar);
    ToggleButton toggleButton = new ToggleButton(icon, icon, iconToggled, Color.DARK_GRAY.brighter(),
        new Messages(labelTable[25]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
    toggleButton.setAction(ev -> subBar.setToggled(!subBar.isToggled()));
    bar.addItem((Item) toggleButton);
  }

  /**
   * Read only in computeShape; 0 disables centering, and create sets it to 1.
   */
  private float alignFactor = 0;

  /**
   * Used by computeShape to choose between the centred offset and the fixed top offset of 5.
   */
  private Alignment alignment = Alignment.CENTER;

  /**
   * Holds 64 entries indexed 0 to 63, used as icon file names, tooltip texts and log messages;
   * filled once by the static block below.
   */
  private static final String[] labelTable;

  static {
    String[] table = new String[64];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char partLength = '\u0011';
    // Starting at -1 lets the offset++ at the top of the loop land on 0 for the first part; for
    // later parts it steps past the length char.
    int offset = -1;
    int key = 117;
    boolean lastBlob = false;
    // each part is XOR-masked with the blob's key; the char after a part gives the next part's length
    while (true) {
      offset++;
      char[] chars = blob.substring(offset, offset + partLength).toCharArray();
      // The mask cycles with period 7 on the position within the part, for example index 8 gives 8
      // % 7 = 1, mask 112, and with key 117 the applied value is 117 ^ 112 = 5.
      for (int index = 0; index < chars.length; index++) {
        int mask;
        switch (index % 7) {
        case 0:
          mask = 53;
          break;
        case 1:
          mask = 112;
          break;
        case 2:
          mask = 40;
          break;
        case 3:
          mask = 117;
          break;
        case 4:
          mask = 114;
          break;
        case 5:
          mask = 18;
          break;
        default:
          mask = 98;
          break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      // Parts fill the table in order and count advances once per part; interning lets equal
      // entries share one instance.
      table[count++] = new String(chars).intern();
      // The offset now points at the char after the part; while it is inside the blob, that char
      // becomes the next part's length.
      if ((offset += partLength) < blobLength) {
        partLength = blob.charAt(offset);
        continue;
      }
      if (lastBlob)
        break;
      // After the first blob is used up, the loop switches to the second blob with key 22 and an
      // initial length of 9, and lastBlob makes the next exhaustion end the loop.
      blob = "";
      blobLength = "".length();
      partLength = '\t';
      offset = -1;
      key = 22;
      lastBlob = true;
    }
    labelTable = table;
    // ICON_DIR is set only after labelTable is assigned, because both path segments come from the
    // table, and every icon load resolves names against it.
    ICON_DIR = Paths.get(labelTable[9], labelTable[38]);
  }
}
