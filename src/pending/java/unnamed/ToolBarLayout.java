package unnamed;

public class ToolBarLayout {
}
