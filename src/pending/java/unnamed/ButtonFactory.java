package unnamed;

public class ButtonFactory {
}
