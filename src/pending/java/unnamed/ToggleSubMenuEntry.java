package unnamed;

public class ToggleSubMenuEntry {
}
