package unnamed;

public class BoundEditor {
}
