package unnamed;

public class VertexListEditor {
}
