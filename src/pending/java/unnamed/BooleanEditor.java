package unnamed;

public class BooleanEditor {
}
