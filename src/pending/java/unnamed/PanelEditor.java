package unnamed;

public class PanelEditor {
}
