package unnamed;

public interface Toggleable {
}
