package unnamed;

public class RouteSolver {
}
