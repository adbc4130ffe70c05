package unnamed;

public interface Grouping {
}
