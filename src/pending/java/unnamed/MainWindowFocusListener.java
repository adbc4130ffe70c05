package unnamed;

public class MainWindowFocusListener {
}
