package unnamed;

public class ColorEditor {
}
