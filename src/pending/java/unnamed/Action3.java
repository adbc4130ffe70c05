package unnamed;

public interface Action3 {
}
