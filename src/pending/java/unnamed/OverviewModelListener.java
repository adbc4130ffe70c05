package unnamed;

public interface OverviewModelListener {
}
