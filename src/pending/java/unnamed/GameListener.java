package unnamed;

public interface GameListener {
}
