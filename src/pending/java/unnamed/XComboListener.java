package unnamed;

public class XComboListener {
}
