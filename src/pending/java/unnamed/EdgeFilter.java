package unnamed;

public interface EdgeFilter {
}
