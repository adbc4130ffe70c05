package unnamed;

public class ToolBinding {
}
