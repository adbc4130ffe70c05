package unnamed;

public class InputKeyListener {
}
