package unnamed;

public class Displayable {
}
