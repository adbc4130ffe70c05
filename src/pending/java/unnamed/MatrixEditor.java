package unnamed;

public class MatrixEditor {
}
