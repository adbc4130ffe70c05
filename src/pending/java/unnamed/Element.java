package unnamed;

public class Element {
}
