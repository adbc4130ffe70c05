package unnamed;

public class UIAdapter {
}
