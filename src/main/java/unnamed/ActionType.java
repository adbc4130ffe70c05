package unnamed;

/**
 * Actions that the application dispatches between its views and panels, also listed as view sub-menus.
 */
public enum ActionType implements Column2 {
    UNKNOWN,
    LOCATE,
    ISOLATE,
    HIDE,
    SHOW,
    SHARE,
    LIST_ASSEMBLY,
    PROPAGATE,
    TRANPARENCY,
    SET_ITEM_CREATE_MODE_CLASS,
    APPLY_NODE_IN_SITE_LEVEL_COMPONENT,
    SET_POV_PANEL,
    BEFORE_SET_POV_PANEL,
    CLOSE_POV_WINDOW,
    BEFORE_CLOSE_POV_WINDOW,
    AFTER_CHANGE_LOCATOR_IN_CURRENT_WINDOW,
    SWITCH_LOCATOR_SCANUHDMODE;

    /** As the key of a value, an action is known by its constant's name. */
    @Override
    public boolean hasName(String name) {
        return name().equals(name);
    }

    public Messages getTitle() {
        return new Messages("actionType." + name().toLowerCase());
    }

    /** Name of the action's menu icon. */
    public String getIconPath() {
        return "action_" + name().toLowerCase();
    }
}
