package unnamed;

public class ZComboListener {
}
