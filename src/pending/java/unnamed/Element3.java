package unnamed;

public class Element3 {
}
