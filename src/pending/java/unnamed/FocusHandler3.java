package unnamed;

public class FocusHandler3 {
}
