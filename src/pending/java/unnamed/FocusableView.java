package unnamed;

public class FocusableView {
}
