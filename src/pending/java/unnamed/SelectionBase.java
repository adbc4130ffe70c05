package unnamed;

public class SelectionBase {
}
