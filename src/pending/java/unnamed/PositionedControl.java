package unnamed;

public class PositionedControl {
}
