package unnamed;

public class TreeRenderer {
}
