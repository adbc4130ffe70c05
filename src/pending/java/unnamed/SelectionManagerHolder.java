package unnamed;

public class SelectionManagerHolder {
}
