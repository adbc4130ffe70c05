package unnamed;

public interface ColumnBindingHost {
}
