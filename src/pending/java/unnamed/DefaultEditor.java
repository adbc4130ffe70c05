package unnamed;

public class DefaultEditor {
}
