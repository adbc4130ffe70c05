package unnamed;

public interface MenuSource {
}
