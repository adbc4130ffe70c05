package unnamed;

public class ValueEditor {
}
