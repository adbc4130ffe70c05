package unnamed;

public class Highlighter {
}
