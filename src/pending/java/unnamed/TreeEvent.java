package unnamed;

public class TreeEvent {
}
