package unnamed;

public interface MediaEntry {
}
