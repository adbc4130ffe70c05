package unnamed;

public class EditorHost {
}
