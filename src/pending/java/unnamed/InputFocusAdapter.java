package unnamed;

public class InputFocusAdapter {
}
