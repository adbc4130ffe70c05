package unnamed;

public class VectorEditor {
}
