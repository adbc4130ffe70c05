package unnamed;

public interface DialogModelListener {
}
