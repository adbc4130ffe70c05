package unnamed;

public class Drawing {
}
