package unnamed;

public class YComboListener {
}
