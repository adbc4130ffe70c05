package unnamed;

public class TreeOwner {
}
