package unnamed;

public interface Building {
}
