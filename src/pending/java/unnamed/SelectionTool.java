package unnamed;

public class SelectionTool {
}
