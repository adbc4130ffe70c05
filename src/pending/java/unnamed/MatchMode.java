package unnamed;

public class MatchMode {
}
