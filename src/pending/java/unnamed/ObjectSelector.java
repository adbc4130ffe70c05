package unnamed;

public class ObjectSelector {
}
