package unnamed;

import annotations.NonNull;
import annotations.Nullable2;
import geometry.DispatchEvent;

import java.awt.Component;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jogamp.vecmath.Tuple3f;

import annotations.Nullable;

/**
 * Represents a command associated with a specific view mode and action type.
 * Provides functionality for creating menu entries and actions based on the context.
 */
public record ViewCommand(
        ViewMode view,
        ActionType action,
        List<MenuEntry> entries,
        List<Action2> elements,
        Component component,
        boolean enabled,
        @Nullable2 @Nullable AppContext2 owner
) {
    private static final String LOG_TAG_UNUSED;
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[37];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '&';
        int pos = -1;
        int key = 6;
        boolean secondBlock = false;
        while (true) {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + segmentLength), key);
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = "".length();
            segmentLength = '&';
            pos = -1;
            key = 66;
        }
        strings = decoded;
        LOG_TAG_UNUSED = strings[22];
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 72;
                    break;
                case 1:
                    salt = 20;
                    break;
                case 2:
                    salt = 63;
                    break;
                case 3:
                    salt = 98;
                    break;
                case 4:
                    salt = 1;
                    break;
                case 5:
                    salt = 24;
                    break;
                default:
                    salt = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ salt));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Constructs a new {@code ViewCommand} with the given parameters.
     *
     * @param view     The view mode associated with this command.
     * @param action   The action type this command executes.
     * @param entries  The list of menu entries.
     * @param elements The list of UI/logic elements.
     * @param component     The view.
     * @param enabled True if enabled, false otherwise.
     * @param owner    The application context, may be {@code null}.
     */
    public ViewCommand(
            ViewMode view,
            ActionType action,
            List<MenuEntry> entries,
            List<Action2> elements,
            Component component,
            boolean enabled,
            @Nullable2 AppContext2 owner) {
        this.enabled = enabled;
        this.component = component;
        this.owner = owner;
        this.action = Objects.requireNonNull(action);
        this.view = Objects.requireNonNull(view);
        this.elements = Objects.requireNonNull(elements);
        this.entries = Objects.requireNonNull(entries);
    }

    /**
     * Simplified constructor that automatically determines the enabled state
     * based on the command type, current mode, and current view.
     *
     * @param view      The view mode associated with this command.
     * @param action    The action type this command executes.
     * @param entries   The list of menu entries.
     * @param elements  The list of UI/logic elements.
     * @param component The view.
     * @param current   The current {@code ViewMode}.
     */
    public ViewCommand(
            ViewMode view,
            ActionType action,
            List<MenuEntry> entries,
            List<Action2> elements,
            Component component,
            ViewMode current,
            AppContext2 owner) {
        this(
                view,
                action,
                entries,
                elements,
                component,
                isViewSupported(action, view, current),
                owner
        );
    }

    /**
     * Determines if this command is available for execution based on its {@link ActionType}.
     * Each action delegates to a corresponding method.
     *
     * @return {@code true} if the command is available, otherwise {@code false}.
     */
    public boolean isAvailable() {
        switch (action) {
            case ISOLATE:
                return canIsolate();

            case LOCATE:
                return canRunOnView();

            case HIDE:
                return canHide();

            case SHOW:
                return canShow();

            default:
                Log.LOGGER.debug(strings[14], action);
                return false;
        }
    }

    /**
     * Adds the locate entry that fits the view mode of this command.
     *
     * @return {@code true} if an entry was added, otherwise {@code false}.
     */
    private boolean canRunOnView() {
        switch (view) {
            case POV:
                return canEdit();

            case TOP_VIEW:
                return canRunOnGroup();

            case VIEW3D:
                return canEditProperties();

            case GROUP_BROWSER:
                return canFocusView();

            case ALL:
                return canLocate();

            case EXPLORE:
                return canOpenFile();

            default:
                return false;
        }
    }

    /**
     * Checks if this command can execute on a grouped item.
     * If there's more than one element, it adds a bulk selection option.
     * Otherwise, it adds a single item to the menu.
     *
     * @return {@code true} when handled.
     */
    private boolean canRunOnGroup() {
        return elements.size() > 1
                ? MenuItems.addRunnableItem(enabled, entries, () -> selectElements(elements))
                : MenuItems.addPanelItem(elements.get(0), enabled, entries);
    }


    /**
     * Locates the specified elements and moves the camera to the center of their bounds,
     * then refreshes the registry when the application is an {@link AddonManager}.
     *
     * @param elements List of {@link Action2} elements to be selected.
     */
    public void selectElements(List<Action2> elements) {
        int controlFlag = ViewMenus.controlFlag();

        if (CollectionChecks.isEmpty(elements)) return; // Exit if no elements are provided.

        BoundingBox2 bounds = new BoundingBox2(); // Define the bounding area for selected elements.

        for (Action2 element : elements) {
            element.setLocated(true, true);
            final BoundingBox2 children = element.getBounds(); // Retrieve bounding box for this element.

            if (!BoundingBox2.isValid(children) && controlFlag != 0) {
                continue;
            }

            // Expand the overall bounding box to include the current element's bounds.
            bounds.include(Viewport.create(children.getCenter(), element.getViewKey()));
        }

        // Retrieve the center of the bounding box for camera focus.
        final geometry.Point32 pos = bounds.getCenter();

        // Move the camera to the center of the formed bounding box.
        Application2.getInstance().getView().getCamera().moveTo(
                pos,
                (Viewport) null,
                -1.0
        );

        final Application2 app = Application2.getInstance();
        if (app instanceof AddonManager) {
            ((AddonManager) app).getView().getSceneManager().updateSlots();
        }
    }

    /**
     * Adds the hide entry for the current view if applicable.
     *
     * @return {@code true} if an entry was added, otherwise {@code false}.
     */
    private boolean canHide() {
        switch (view) {
            case POV:
                return addItem(strings[32], strings[5], () -> {
                    int branchFlag = ViewMenus.branchFlag();
                    for (Action2 element : elements) {
                        element.setIsolated(false, true);
                    }
                });

            case TOP_VIEW:
                return addItem(strings[17], strings[3], () -> {
                    int branchFlag = ViewMenus.branchFlag();
                    for (Action2 element : elements) {
                        element.setLocated(false, true);
                    }
                });

            case VIEW3D:
                return !app().isSelectionActive() // Check if selection mode is inactive.
                        ? false // Return false if selection is not active.
                        : addItem(strings[1], strings[15], () -> {
                            int controlFlag = ViewMenus.controlFlag();
                            for (Action2 element : elements) {
                                element.setShown(false, true);
                            }
                        });

            case ALL:
                return addItem(strings[4], strings[25], () -> {
                    int controlFlag = ViewMenus.controlFlag();
                    for (Action2 element : elements) {
                        element.setHidden(false, true);
                    }
                });

            default:
                return false; // Hiding isn't allowed in other modes.
        }
    }

    /**
     * Adds the show entry for the current view if applicable.
     *
     * @return {@code true} if an entry was added, otherwise {@code false}.
     */
    private boolean canShow() {
        switch (view) {
            case POV:
                return addItem(strings[2], strings[21], () -> {
                    int branchFlag = ViewMenus.branchFlag();
                    for (Action2 element : elements) {
                        element.setIsolated(true, true);
                    }
                });

            case TOP_VIEW:
                return addItem(strings[20], strings[26], () -> {
                    int branchFlag = ViewMenus.branchFlag();
                    for (Action2 element : elements) {
                        element.setLocated(true, true);
                    }
                });

            case VIEW3D:
                return !app().isSelectionActive() // Check if selection mode is inactive.
                        ? false // Return false if selection is not active.
                        : addItem(strings[28], strings[13], () -> {
                            int branchFlag = ViewMenus.branchFlag();
                            for (Action2 element : elements) {
                                element.setShown(true, true);
                            }
                        });

            case ALL:
                return addItem(strings[30], strings[21], () -> {
                    int branchFlag = ViewMenus.branchFlag();
                    for (Action2 element : elements) {
                        element.setHidden(true, true);
                    }
                });

            default:
                return false; // Showing isn't allowed in other modes.
        }
    }

    /**
     * Checks if isolation is allowed for the current view and adds a menu item if applicable.
     *
     * @return {@code true} if isolation is supported, otherwise {@code false}.
     */
    private boolean canIsolate() {
        final Document3 docs = SelectionManager.getCurrentRoot().getDocument();

        switch (view) {
            case POV:
                return addItem(strings[0], strings[31], () -> {
                    int controlFlag = ViewMenus.controlFlag();
                    // Clear the flag on the view of every child document.
                    for (Document3 document : docs.getChildren()) {
                        document.getView().setIsolated(false, true);
                    }

                    // Set the flag on each of the elements.
                    for (Action2 element : elements) {
                        element.setIsolated(true, true);
                    }
                });

            case TOP_VIEW:
                return addItem(strings[24], strings[21], () -> {
                    int branchFlag = ViewMenus.branchFlag();
                    for (Document3 document : docs.getChildren()) {
                        document.getView().setLocated(false, true);
                    }

                    for (Action2 element : elements) {
                        element.setLocated(true, true);
                    }
                });

            case VIEW3D:
                return !app().isSelectionActive()
                        ? false
                        : addItem(strings[7], strings[21], () -> {
                            int controlFlag = ViewMenus.controlFlag();
                            for (Document3 document : docs.getChildren()) {
                                document.getView().setShown(false, true);
                            }

                            for (Action2 element : elements) {
                                element.setShown(true, true);
                            }
                        });

            case ALL:
                return addItem(strings[18], strings[21], () -> {
                    int branchFlag = ViewMenus.branchFlag();
                    for (Document3 document : docs.getChildren()) {
                        document.getView().setIsolated(false, true);
                        document.getView().setLocated(false, true);
                        document.getView().setShown(false, true);
                    }

                    for (Action2 element : elements) {
                        element.setIsolated(true, true);
                        element.setLocated(true, true);
                        element.setShown(true, true);
                    }
                });

            default:
                return false;
        }
    }

    /**
     * Adds an entry that places the elements on the current walk,
     * provided a walk exists and selection is active.
     *
     * @return {@code true} when an entry was added.
     */
    private boolean canEditProperties() {
        final WalkView3D walk = app().getCurrentWalk();
        if (walk != null && app().isSelectionActive()) {
            final String title = strings[12];
            final String icon = strings[8];
            if (elements instanceof Element3 element) {
                return addElementItem(element, entries, icon, title, enabled);
            }
            return addItem(title, icon, () -> {
                int controlFlag = ViewMenus.controlFlag();
                if (elements.size() > 1) {
                    app().attachElements(walk, elements);
                    if (controlFlag != 0) {
                        return;
                    }
                }
                app().placeElement(elements.get(0), walk, null);
            });
        }
        return false;
    }

    /**
     * Adds an entry that brings the focused view to the front
     * when it is not this command's component.
     *
     * @return {@code true} if an entry was added, otherwise {@code false}.
     */
    private boolean canFocusView() {
        final FocusableView focused = app().getFocusedView();
        if (focused != null && focused != component) {
            return addItem(strings[16], strings[22], () -> {
                focused.bringToFront();
                if (owner != null) {
                    owner.refresh();
                }
            });
        }
        return false;
    }

    /**
     * Adds a menu option that attaches, locates and opens the selected elements.
     *
     * @return {@code true} when the entry was added.
     */
    private boolean canLocate() {
        return addItem(strings[10], strings[33],

                () -> {
                    int controlFlag = ViewMenus.controlFlag();
                    final WalkView3D walk = app().getCurrentWalk();

                    if (elements.size() > 1) {
                        if (walk != null && app().isSelectionActive()) {
                            app().attachElements(walk, elements);
                        }
                        app().focusElements(elements, elements.get(0).getViewKey());
                        selectElements(elements);

                        if (controlFlag != 0) {
                            return;
                        }
                    }
                    if (walk != null && app().isSelectionActive()) {
                        app().placeElement(elements.get(0), walk, null);
                    }

                    app().openElement(elements.get(0), null, false, OpenMode.DEFAULT);

                    elements.get(0).activate();
                });
    }

    /**
     * Adds an entry that opens the folder of the elements' file, if there is one.
     *
     * @return {@code true} if an entry was added, otherwise {@code false}.
     */
    private boolean canOpenFile() {
        int branchFlag = ViewMenus.branchFlag();
        Path path = this.elements instanceof BaseState
                ? ((BaseState) this.elements).getFilePath()
                : null;

        if (branchFlag != 0) {
            path = null;
        }

        if (path == null) {
            return false;
        }
        final Path file = path;
        return addItem(strings[27], strings[22],
                () -> FileBrowser.open(file.getParent()));
    }

    /**
     * Retrieves the current active instance of {@link Application2}.
     *
     * @return the current instance of {@link Application2}.
     */
    @Deprecated
    private static Application2 app() {
        return Application2.getInstance();
    }


    /**
     * Adds a menu item to the command's entries.
     *
     * @param title   The title of the menu item.
     * @param icon    The icon associated with the menu item.
     * @param command The action to execute when the menu item is clicked.
     * @return Always {@code true}, indicating the item was added.
     */
    private boolean addItem(@NonNull String title, @Nullable2 String icon, @Nullable2 Runnable command) {
        entries().add(new SizedActionEntry(new Messages(title), enabled, icon, command));
        return true;
    }

    /**
     * Checks if the given {@link ViewCommand} can be executed.
     *
     * @param command The {@link ViewCommand} to check.
     * @return {@code true} if the command can execute, otherwise {@code false}.
     */
    static boolean checkAvailable(@NonNull final ViewCommand command) {
        return command.isAvailable();
    }

    /**
     * Collects menu entries for each action type and view mode that supports the given elements.
     * This method also retrieves additional menu items associated with specific elements.
     *
     * @param entries   The list to hold collected menu entries.
     * @param elements  The elements for which actions are evaluated.
     * @param context   Click context.
     * @param owner     Application context.
     * @return {@code true} if menu entries were successfully added.
     */

    public static boolean collectEntries(@NonNull List<MenuEntry> entries,
                                         @NonNull final List<Action2> elements,
                                         @Nullable2 ClickContext context,
                                         @Nullable2 AppContext2 owner) {
        int branchFlag = ViewMenus.branchFlag();

        final Component fragment = context.component();
        final ViewMode current = ViewMenus.viewModeOf(fragment != null ? fragment : app().getDefaultComponent());
        // Flag to indicate if at least one sub-menu was added.
        boolean hasSupport = false;
        for (ActionType action : ActionType.values()) {
            if (action == ActionType.UNKNOWN && branchFlag == 0) {
                continue;
            }

            // Create a sub-menu entry for the current action type.
            final SubMenuEntry sub = MenuFactory2.newSubMenu(action.getTitle(), action.getIconPath());
            final List<MenuEntry> list = new ArrayList<>();

            // Each command adds its entries to the list when available.
            checkAvailable(new ViewCommand(ViewMode.POV, action, list, elements, fragment, current, owner));
            checkAvailable(new ViewCommand(ViewMode.TOP_VIEW, action, list, elements, fragment, current, owner));
            checkAvailable(new ViewCommand(ViewMode.VIEW3D, action, list, elements, fragment, current, owner));

            // Special case: if only one element, check for GROUP_BROWSER support.
            if (elements.size() == 1) {
                checkAvailable(new ViewCommand(ViewMode.GROUP_BROWSER, action, list, elements, fragment, current, owner));
            }

            checkAvailable(new ViewCommand(ViewMode.ALL, action, list, elements, fragment, current, owner));
            checkAvailable(new ViewCommand(ViewMode.EXPLORE, action, list, elements, fragment, current, owner));

            // LOCATE with a single element also gets the element's own sub-menu entries.
            if (action == ActionType.LOCATE && elements.size() == 1) {
                ((ToggleSubMenuEntry) sub).setEnabled(true);
                SubMenuEntry dynamic;
                if ((dynamic = ViewMenus.findSubMenu(elements, fragment)) != null) {
                    MenuFactory2.addEntries(list, dynamic.asVisible());
                }
            }

            // If any valid entries were added, append them to the sub-menu and the main list.
            if (!list.isEmpty()) {
                sub.addItems(list);
                entries.add(sub);
                hasSupport = true;
            }
        }

        // Insert a separator to distinguish between different groups of menu actions.
        entries.add(new SeparatorMenuItem());
        return hasSupport;
    }

    /**
     * Determines if a given view mode is supported for a specific action.
     *
     * @param action  The action type to check.
     * @param view    The specific view mode to evaluate support for.
     * @param current The current {@link ViewMode}.
     * @return {@code true} if the view is supported for the action, otherwise {@code false}.
     */
    public static boolean isViewSupported(final ActionType action, final ViewMode view, final ViewMode current) {
        final boolean IS = action == ActionType.LOCATE;
        final boolean IG = !IS && (current == ViewMode.GROUP_BROWSER || current == ViewMode.UNKNOWN);
        final boolean IA = IS || (!IG && current == ViewMode.POV);
        switch (view) {
            case POV:
                return IA;

            case TOP_VIEW:
            case VIEW3D:
                return current == view && !IA && !IG;

            case GROUP_BROWSER:
                return false;

            case ALL:
                return IG;

            default:
                return false;
        }
    }

    /**
     * Adds a menu entry for the given element.
     *
     * @param element  The {@link Element3} for which to add an entry.
     * @param entries  The list to hold collected menu entries.
     * @param icon     The icon to associate with the menu item.
     * @param title    The title of the menu item.
     * @param enabled  A flag indicating whether the menu item should be enabled or disabled.
     * @return {@code true} if the entry is added successfully.
     */
    protected static boolean addElementItem(@NonNull final Element3 element,
                                            @NonNull final List<MenuEntry> entries,
                                            final String icon,
                                            final String title,
                                            final boolean enabled) {
        int controlFlag = ViewMenus.controlFlag();
        final Application2 app = app();

        final WalkView3D walk; // Retrieve the current walk at the beginning of the method.
        if ((walk = app.getCurrentWalk()) == null) {
            return false;
        }

        // Add handling for RouteSource elements.
        if (element instanceof RouteSource) {
            final RouteSource source = (RouteSource) element;
            if (!source.isLocked()) {
                final SubMenuEntry sub = MenuFactory2.newSubMenu(new Messages(title), icon);
                addVertexItems(source, walk, sub);

                // Add the nested submenu entry if non-empty.
                if (sub.isEmpty()) {
                    return true;
                }
                entries.add(sub);

                if (controlFlag != 0) {
                    return true;
                }
            }
        }
        final Runnable task = () -> app.placeElement(element, walk, null);

        // Add the menu item for the given element with its specific action.
        entries.add(new SizedActionEntry(new Messages(title),
                enabled, icon, task));
        return true;
    }

    /**
     * Adds menu items for the points of a {@link RouteSource}.
     * If the route has two or more points, three menu entries are created:
     * one without a point, one at the first point and one at the last point.
     *
     * @param source The {@link RouteSource} whose points determine the menu items.
     * @param walk The current walk.
     * @param entry The {@link SubMenuEntry} where menu items will be added.
     */
    protected static void addVertexItems(@NonNull final RouteSource source,
                                         @Nullable2 WalkView3D walk,
                                         @NonNull final SubMenuEntry entry) {
        final List<?> pos = source.getPoints(false);

        if (CollectionChecks.isEmpty(pos) || pos.size() < 2) {
            return;
        }

        final List<MenuEntry> list = new ArrayList<>();
        final Application2 app = app();
        final String icon = strings[36];

        // Create and add menu items for route navigation options.
        list.add(new SizedActionEntry(
                new Messages(strings[29]),
                true,
                icon,
                () -> app.placeElement(source, walk, null)));

        final DispatchEvent first = new DispatchEvent((Tuple3f) pos.get(0));
        list.add(new SizedActionEntry(
                new Messages(strings[9]),
                false,
                icon,
                () -> app.placeElement(source, walk, first)));

        final DispatchEvent last = new DispatchEvent((Tuple3f) pos.get(pos.size() - 1));
        list.add(new SizedActionEntry(
                new Messages(strings[34]),
                false,
                icon,
                () -> app.placeElement(source, walk, last)));

        // Add the collected entries to the submenu.
        entry.addItems(list);
    }

    /**
     * Adds the entry that opens the elements.
     * With several elements a single entry focuses all of them;
     * a single {@link Element3} gets its own entry; any other single element
     * gets a generic open entry.
     *
     * @return {@code true} if the action was processed successfully; otherwise, {@code false}.
     */
    protected boolean canEdit() {
        final String openMsg = strings[23];

        return elements.size() > 1 ?
                addItem(openMsg, strings[22],
                        () -> app().focusElements(elements, elements.get(0).getViewKey()))
                : elements.get(0) instanceof Element3
                ? addGroupItem((Element3) elements.get(0), entries, openMsg, strings[22], enabled)
                : addItem(openMsg, strings[22],
                () -> app().openElement(elements.get(0), null, false, OpenMode.DEFAULT));
    }

    /**
     * Adds a menu entry for the given element, allowing the user to interact with it.
     *
     * @param element  The {@link Element3} for which to add an entry.
     * @param entries  The list to hold collected menu entries.
     * @param title    The title of the menu item.
     * @param icon     The icon to associate with the menu item.
     * @param enabled  A flag indicating whether the menu item should be enabled or disabled.
     * @return {@code true} if the element was successfully added; otherwise, {@code false}.
     */
    protected static boolean addGroupItem(final Element3 element, final List<MenuEntry> entries, final String title, final String icon, final boolean enabled) {
        final Application2 app = app();

        // Handle RouteSource separately for nested menu structure
        if (element instanceof RouteSource) {
            final RouteSource route = (RouteSource) element;
            if (!route.isLocked()) {
                return addVertexEntries(route, entries, MenuFactory2.newSubMenu(new Messages(title), icon));
            }
        }

        // Create menu item for general elements
        final Runnable task = () -> app.openElement(element, null, false, OpenMode.DEFAULT);
        entries.add(new SizedActionEntry(new Messages(title), enabled, icon, task));
        return true;
    }

    /**
     * Adds submenu entries for a RouteSource with predefined actions.
     *
     * @param source    The {@link RouteSource} whose points determine the menu items.
     * @param entries   The list to hold collected menu entries.
     * @param entry     The {@link SubMenuEntry} where the navigation items will be added.
     * @return  {@code true} if menu entries were successfully added.
     */
    protected static boolean addVertexEntries(final RouteSource source, final List<MenuEntry> entries, final SubMenuEntry entry) {
        final List<?> pos = source.getPoints(false);

        if (CollectionChecks.isEmpty(pos) || pos.size() < 2) {
            return false;
        }

        // Retrieve application instance
        final Application2 app = app();

        // Prepare list to hold menu entries
        final List<MenuEntry> list = new ArrayList<>();

        // Enable submenu for interaction
        ((ToggleSubMenuEntry) entry).setEnabled(true);

        // Define the default icon for menu actions
        final String icon = strings[19];

        // Add entries without a point, at the first point and at the last point
        list.add(new SizedActionEntry(
                new Messages(strings[11]),
                true,
                icon,
                () -> app.openElement(source, null, false, OpenMode.DEFAULT)));

        final DispatchEvent first = new DispatchEvent((Tuple3f) pos.get(0));
        list.add(new SizedActionEntry(
                new Messages(strings[35]),
                false,
                icon,
                () -> app.openElement(source, first, false, OpenMode.DEFAULT)));

        final DispatchEvent last = new DispatchEvent((Tuple3f) pos.get(pos.size() - 1));
        list.add(new SizedActionEntry(
                new Messages(strings[6]),
                false,
                icon,
                () -> app.openElement(source, last, false, OpenMode.DEFAULT)));

        // Append all collected menu items to the submenu entry
        entry.addItems(list);
        entries.add(entry);
        return true;
    }

    public ViewMode view() { return view; }

    public ActionType action() { return action; }

    public List<MenuEntry> entries() { return entries; }

    public List<Action2> elements() { return elements; }

    public Component component() { return component; }

    public boolean enabled() { return enabled; }

    @Nullable2
    public AppContext2 owner() { return owner; }
}
