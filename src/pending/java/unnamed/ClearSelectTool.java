package unnamed;

public class ClearSelectTool {
}
