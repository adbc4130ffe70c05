package unnamed;

public enum PanelCommand {
}
